/*
 * Its constructor builds a dimmed full-size frame that holds the inflated picker layout at the
 * bottom. It then binds either the default title bar and buttons or hands the layout to the custom
 * listener. The wheels are driven by a WheelOptions that receives the builder's text and colour
 * settings, and setPicker fills it. show() and dismiss() add and remove the frame on the
 * Activity's content view, and a submit reads the wheels' current items and passes them to the
 * listener.
 */
package com.obnonex.passenger.view.pickerview;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnonex.passenger.R;

import java.util.List;

/**
 * 底部弹出的一到三级联动选择器，盖在 Activity 内容之上；确认时把各级选中位置交给 {@link OnTimeSelectListener}。
 */
public class TimePickerView implements View.OnClickListener {
    private final TimePickerBuilder builder;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    @SuppressWarnings("rawtypes")
    private final WheelOptions wheelOptions;

    TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        // The picker is added over the Activity's content frame, which is why the context must be
        // an Activity.
        decorView = ((Activity) builder.context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(builder.context);
        // Translucent black, drawn behind the picker as the dimmed area.
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on each tap, so a later change to the builder still applies.
                if (TimePickerView.this.builder.outSideCancelable) {
                    dismiss();
                }
            }
        });
        // attachToRoot is false because the view is added just below with MATCH_PARENT width,
        // wrapped height and bottom gravity.
        View content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, rootView, false);
        // Taps on the picker itself must not reach the dimmed area behind it.
        content.setClickable(true);
        rootView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (builder.layoutListener == null) {
            initDefaultLayout(content);
        } else {
            builder.layoutListener.customLayout(content);
        }
        // Every layout, default or custom, must contain an optionspicker view.
        content.findViewById(R.id.optionspicker).setBackgroundColor(builder.bgColor);

        wheelOptions = new WheelOptions(content, false);
        wheelOptions.setTextSize(builder.contentTextSize);
        wheelOptions.setDividerColor(builder.dividerColor);
        wheelOptions.setTextColorCenter(builder.textColorCenter);
        wheelOptions.setTextColorOut(builder.textColorOut);
        wheelOptions.setCyclicAll(builder.centerLabel);
    }

    private void initDefaultLayout(View content) {
        TextView btnSubmit = content.findViewById(R.id.btnSubmit);
        TextView btnCancel = content.findViewById(R.id.btnCancel);
        TextView tvTitle = content.findViewById(R.id.tvTitle);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonTextSize);
        if (builder.submitBackground != 0) {
            btnSubmit.setBackgroundResource(builder.submitBackground);
        }
        if (builder.cancelBackground != 0) {
            btnCancel.setBackgroundResource(builder.cancelBackground);
        }
        tvTitle.setText(builder.titleText);
        tvTitle.setTextColor(builder.titleColor);
        content.findViewById(R.id.rv_topbar).setBackgroundColor(builder.titleBgColor);
    }

    /**
     * 一级选择
     */
    @SuppressWarnings("unchecked")
    public void setPicker(List<?> optionsItems) {
        // One level only: the second and third levels get null.
        wheelOptions.setPicker(optionsItems, null, null);
    }

    /**
     * 三级联动：options2Items.get(i) 是第一级第 i 项的下一级，options3Items.get(i).get(j) 同理
     */
    @SuppressWarnings("unchecked")
    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items);
    }

    /**
     * Adding it a second time while shown does nothing.
     */
    public void show() {
        // Guarded by the parent check because adding a view that already has a parent throws.
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
    }

    public void dismiss() {
        // The picker stays built, so show() can bring it back with the same wheels.
        decorView.removeView(rootView);
    }

    /**
     * Hands the current positions to the listener; the picker stays open.
     */
    public void returnData() {
        returnData(null);
    }

    private void returnData(View v) {
        // Indexes 0 to 2 are read, so three entries are needed even for a one-level picker.
        int[] optionsCurrentItems = wheelOptions.getCurrentItems();
        builder.timeSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2], v);
    }

    /**
     * 默认布局的确定、取消按钮
     */
    @Override
    public void onClick(View v) {
        // Submit reports the positions and then closes; any other bound view only closes.
        if (v.getId() == R.id.btnSubmit) {
            returnData(v);
        }
        dismiss();
    }
}
