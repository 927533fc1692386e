/*
 * Collects picker settings in package-private fields that TimePickerView reads directly. Most are
 * read once, in the TimePickerView constructor that build() calls, so changes made after build()
 * are not seen. The exceptions are outSideCancelable, which is read at each outside tap, and the
 * listener, which is read at each submit.
 */
package com.obnonex.passenger.view.pickerview;

import android.content.Context;

import com.obnonex.passenger.R;

/**
 * 选择器的设置，build() 得到选择器。标题、按钮的设置只用于默认布局；自定义布局由 {@link OnLayoutListener} 自己绑定按钮。
 */
public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener timeSelectListener;

    /**
     * The default layout, whose btnSubmit, btnCancel, tvTitle and rv_topbar views are bound by
     * TimePickerView.
     */
    int layoutRes = R.layout.pickerview_options;
    OnLayoutListener layoutListener;

    String titleText = "";
    /**
     * Colours are ARGB ints; these defaults are fully opaque.
     */
    int titleColor = 0xFF000000;
    int titleBgColor = 0xFFF5F5F5;
    int bgColor = 0xFFFFFFFF;
    int buttonTextSize = 17;
    /**
     * 0 means no resource, so the layout's own button backgrounds stay.
     */
    int submitBackground = 0;
    int cancelBackground = 0;

    /**
     * Size in dp; the wheel defaults here match WheelView's own.
     */
    int contentTextSize = 18;
    int dividerColor = 0xFFD5D5D5;
    int textColorCenter = 0xFF2A2A2A;
    int textColorOut = 0xFFA8A8A8;
    boolean centerLabel = true;
    boolean outSideCancelable = true;

    /**
     * context must be the Activity the picker is shown over.
     */
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        // The context is later cast to Activity to reach the window content, so any other Context
        // throws a ClassCastException when build() runs.
        this.context = context;
        this.timeSelectListener = listener;
    }

    /**
     * The layout needs the wheels options1, options2 and options3 inside optionspicker; listener
     * binds its own buttons.
     */
    public TimePickerBuilder setLayoutRes(int res, OnLayoutListener listener) {
        // With a listener set, the title, button size and button background settings are not
        // applied; bgColor still is.
        this.layoutRes = res;
        this.layoutListener = listener;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public TimePickerBuilder setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return this;
    }

    /**
     * Background of the wheels.
     */
    public TimePickerBuilder setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * Size in sp.
     */
    public TimePickerBuilder setButtonTextSize(int buttonTextSize) {
        this.buttonTextSize = buttonTextSize;
        return this;
    }

    public TimePickerBuilder setSubmitBackground(int submitBackground) {
        this.submitBackground = submitBackground;
        return this;
    }

    public TimePickerBuilder setCancelBackground(int cancelBackground) {
        this.cancelBackground = cancelBackground;
        return this;
    }

    /**
     * Size in dp.
     */
    public TimePickerBuilder setContentTextSize(int contentTextSize) {
        this.contentTextSize = contentTextSize;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        return this;
    }

    /**
     * true: a wheel's unit is written only after the selected item.
     */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    /**
     * true: a tap on the dimmed area around the picker closes it.
     */
    public TimePickerBuilder setOutSideCancelable(boolean outSideCancelable) {
        this.outSideCancelable = outSideCancelable;
        return this;
    }

    /**
     * Inflates the layout and sets up the wheels at once but does not show the picker; call show()
     * on the result.
     */
    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
