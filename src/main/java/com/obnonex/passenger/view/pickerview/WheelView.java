/*
 * Draws one column of adapter items around a float position counted in items, and treats the row
 * nearest the middle as selected. Drags move the position directly, while flings run an
 * OverScroller in pixels (position times row height) and computeScroll copies the result back.
 * Every user scroll ends with a short snap onto a whole item, after which the listener gets the
 * current item; setCurrentItem jumps without any of this. A looping wheel lets the position run
 * past both ends and wraps indexes with floorMod.
 */
package com.obnonex.passenger.view.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

/**
 * 滚轮：显示适配器的一列文字，中间一行为选中项，上下拖动或甩动后停在最近的一项上；点击某一行滚动到该行。
 */
public class WheelView extends View {

    /**
     * FILL draws the two divider lines across the whole wheel, WRAP only as wide as the selected
     * text.
     */
    public enum DividerType {
        FILL, WRAP
    }

    /**
     * The wheel is measured seven rows tall. Drawing covers three rows on each side of the middle,
     * plus one more for rows cut at the edges.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Milliseconds for the final snap.
     */
    private static final int SNAP_DURATION = 250;

    private ArrayWheelAdapter adapter;
    private ItemSelectedListener onItemSelectedListener;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Works in pixels: y is position times the row height.
     */
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    private float lineSpacingMultiplier = 1.6f;
    private DividerType dividerType = DividerType.FILL;
    private boolean isLoop = false;
    private boolean isCenterLabel = true;
    private boolean isOptions = false;
    private String label;
    private int textXOffset = 0;

    /**
     * Scroll position counted in items: 0 puts item 0 in the middle, 1.5 is halfway between items 1
     * and 2.
     */
    private float position = 0;
    /** A user scroll is still moving; the listener hears when it stops. */
    private boolean settling = false;
    /** The running scroll is the last one, ending exactly on snapTarget. */
    private boolean snapping = false;
    /**
     * Raw target; on a looping wheel it may lie outside 0..count-1 until the snap ends.
     */
    private int snapTarget = 0;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
        setTextSize(18);
        setTextColorOut(0xFFA8A8A8);
        setTextColorCenter(0xFF2A2A2A);
        setDividerColor(0xFFD5D5D5);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // A new, shorter list pulls the position back into range, for example 9 becomes 4 with
        // five items.
        position = clamp(position);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(ItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Jumps to the item without telling the listener.
     */
    public void setCurrentItem(int currentItem) {
        // Stopping the scroller and clearing both flags keeps computeScroll from reporting a
        // selection later.
        scroller.forceFinished(true);
        settling = false;
        snapping = false;
        position = clamp(currentItem);
        invalidate();
    }

    /**
     * The item in the middle, 0 when the wheel is empty.
     */
    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position);
        // Rounding picks the nearest row: 2.4 gives 2 and 2.5 gives 3. On a looping wheel of five,
        // -1 gives 4; otherwise out-of-range indexes clamp.
        return isLoop ? floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        // Turning looping off can clamp the position, for example -3 to 0.
        position = clamp(position);
        invalidate();
    }

    /**
     * Size in dp.
     */
    public void setTextSize(float size) {
        if (size > 0) {
            // Density 3 and size 18 give 54px text.
            float px = getResources().getDisplayMetrics().density * size;
            paintOuterText.setTextSize(px);
            paintCenterText.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorOut(int textColorOut) {
        paintOuterText.setColor(textColorOut);
        invalidate();
    }

    public void setTextColorCenter(int textColorCenter) {
        paintCenterText.setColor(textColorCenter);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        paintIndicator.setColor(dividerColor);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    /**
     * Row height as a multiple of the text height.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
        invalidate();
    }

    /**
     * Unit written after the items, e.g. "点".
     */
    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * true: the label follows only the selected item; false: every item.
     */
    public void setCenterLabel(boolean isCenterLabel) {
        this.isCenterLabel = isCenterLabel;
        invalidate();
    }

    /**
     * An options wheel shows numbers as they are; otherwise they are shown with two digits
     * (9 as 09), as on a clock.
     */
    public void setIsOptions(boolean isOptions) {
        this.isOptions = isOptions;
        invalidate();
    }

    /**
     * Moves the text sideways by this many pixels.
     */
    public void setTextXOffset(int textXOffset) {
        this.textXOffset = textXOffset;
        invalidate();
    }

    public void setTypeface(Typeface font) {
        paintOuterText.setTypeface(font);
        paintCenterText.setTypeface(font);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            // Measured with isCenter true, so the label is included in the widest text.
            maxTextWidth = Math.max(maxTextWidth, paintCenterText.measureText(getDrawText(i, true)));
        }
        int width = (int) Math.ceil(maxTextWidth) + Math.abs(textXOffset) + getPaddingLeft() + getPaddingRight();
        // Seven rows: 54px text with 1.6 spacing gives 86.4px rows, 605px in all before padding.
        int height = (int) Math.ceil(getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        int count = getItemsCount();

        float lineStart = 0;
        float lineEnd = getWidth();
        if (dividerType == DividerType.WRAP && count > 0) {
            float textWidth = paintCenterText.measureText(getDrawText(getCurrentItem(), true));
            // WRAP lines run half a row past the selected text on each side and are moved by
            // textXOffset like the text.
            lineStart = (getWidth() - textWidth) / 2f - itemHeight / 2f + textXOffset;
            lineEnd = (getWidth() + textWidth) / 2f + itemHeight / 2f + textXOffset;
        }
        canvas.drawLine(lineStart, centerY - itemHeight / 2f, lineEnd, centerY - itemHeight / 2f, paintIndicator);
        canvas.drawLine(lineStart, centerY + itemHeight / 2f, lineEnd, centerY + itemHeight / 2f, paintIndicator);
        // The two dividers are drawn even when there are no items.
        if (count == 0) {
            return;
        }

        // At position 2.3 this draws rows -2 to 7; the non-looping check below skips those before
        // 0 and from count on.
        int first = (int) Math.floor(position) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(position) + VISIBLE_ITEMS / 2 + 1;
        for (int i = first; i <= last; i++) {
            if (!isLoop && (i < 0 || i >= count)) {
                continue;
            }
            // At most one row, the one within half an item of the position, gets the centre paint
            // and the centred label.
            boolean isCenter = Math.abs(i - position) < 0.5f;
            Paint paint = isCenter ? paintCenterText : paintOuterText;
            String text = getDrawText(isLoop ? floorMod(i, count) : i, isCenter);
            float x = (getWidth() - paint.measureText(text)) / 2f + textXOffset;
            float rowCenterY = centerY + (i - position) * itemHeight;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // ascent is negative, so subtracting the mean of ascent and descent puts the glyphs'
            // vertical middle on the row centre.
            canvas.drawText(text, x, rowCenterY - (fontMetrics.ascent + fontMetrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so a fling or tap has already started the scroller when the
        // check below looks at it.
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release without a fling or a tap leaves the wheel between items: it settles on the
        // nearest one.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            scrollToItem(Math.round(position));
        }
        // Returning true keeps the gesture's later events coming here.
        return true;
    }

    /**
     * A fling ends with a short scroll onto the nearest item; then the listener hears of it.
     */
    @Override
    public void computeScroll() {
        if (!settling) {
            // Nothing moves or is reported unless a user scroll or snap is running.
            return;
        }
        if (scroller.computeScrollOffset()) {
            // The position follows the scroller each frame; clamp holds a non-looping wheel at its
            // ends.
            position = clamp(scroller.getCurrY() / getItemHeight());
            postInvalidateOnAnimation();
            return;
        }
        if (!snapping) {
            // A fling has ended between items: start the snap, and report only when it finishes.
            scrollToItem(Math.round(position));
            return;
        }
        settling = false;
        snapping = false;
        // A looping wheel is brought back into 0..count-1 here; for example, a snap to 5 on five
        // items leaves position 0.
        position = isLoop ? floorMod(snapTarget, getItemsCount()) : snapTarget;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    private void scrollToItem(int target) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        // Non-looping targets clamp to the list. Looping ones stay raw, so from 4.6 the wheel
        // scrolls on to 5 rather than back to 0.
        snapTarget = isLoop ? target : Math.max(0, Math.min(target, count - 1));
        // Start and distance are rounded to pixels because startScroll takes ints.
        int startY = Math.round(position * itemHeight);
        scroller.startScroll(0, startY, 0, Math.round(snapTarget * itemHeight) - startY, SNAP_DURATION);
        snapping = true;
        settling = true;
        postInvalidateOnAnimation();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Row height from the text size, so it does not depend on the font's measurements.
     */
    private float getItemHeight() {
        return paintCenterText.getTextSize() * lineSpacingMultiplier;
    }

    private String getDrawText(int index, boolean isCenter) {
        // Only called with an adapter set, since every caller first has a non-zero item count.
        Object item = adapter.getItem(index);
        String text;
        // A null item draws as empty text, plus the label where one applies.
        if (item == null) {
            text = "";
        } else if (item instanceof Integer && !isOptions) {
            text = String.format("%02d", (Integer) item);
        } else {
            text = item.toString();
        }
        if (label != null && (isCenter || !isCenterLabel)) {
            text += label;
        }
        return text;
    }

    /**
     * Keeps a wheel that does not loop between its first and last item.
     */
    private float clamp(float value) {
        if (isLoop) {
            return value;
        }
        // An empty non-looping wheel clamps every value to 0.
        return Math.max(0, Math.min(value, Math.max(0, getItemsCount() - 1)));
    }

    private static int floorMod(int value, int count) {
        // The extra + count turns Java's negative remainders positive: -1 with 5 gives -1 + 5 = 4,
        // then 4.
        return ((value % count) + count) % count;
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch stops any fling or snap and cancels the pending report, so the wheel reports
            // only after the user lets go.
            scroller.forceFinished(true);
            settling = false;
            snapping = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the last y minus the new y, so moving the finger up raises the position
            // and brings later items into the middle.
            position = clamp(position + distanceY / getItemHeight());
            invalidate();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float itemHeight = getItemHeight();
            int startY = Math.round(position * itemHeight);
            // A looping wheel gets near-unbounded limits; otherwise the fling stops at item 0 or
            // the last item, in pixels.
            int minY = isLoop ? Integer.MIN_VALUE / 2 : 0;
            int maxY = isLoop ? Integer.MAX_VALUE / 2 : Math.round(Math.max(0, getItemsCount() - 1) * itemHeight);
            // Negated because a downward fling has positive velocity but must lower y, towards
            // earlier items.
            scroller.fling(0, startY, 0, Math.round(-velocityY), 0, 0, minY, maxY);
            // With snapping false, computeScroll snaps once the fling ends.
            snapping = false;
            settling = true;
            postInvalidateOnAnimation();
            return true;
        }

        /**
         * A tap on a row above or below the middle scrolls that row to the middle.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // With height 605 and 86.4px rows, a tap at y 130 is (130 - 302.5) / 86.4 ≈ -2 rows,
            // so at position 3 the wheel scrolls to item 1.
            scrollToItem(Math.round(position + (e.getY() - getHeight() / 2f) / getItemHeight()));
            return true;
        }
    }
}
