/*
 * Custom-drawn wheel in which every item has a fixed row height, scrollOffset says how far the
 * list has moved, and onDraw paints rows around the centre from that offset. Drags change
 * scrollOffset directly. On release a Scroller flings or snaps, and scrollRunnable feeds its
 * positions back each frame until it stops. select then fixes currentPosition and tells the
 * listener. setDataList and setCurrentPosition drive the same state from code.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列绘制数据，中间一项为选中项（可在其下绘制幕布），拖动滚动，松手后停在某一项上。
 */
public class WheelPicker<T> extends View {

    public interface OnWheelChangeListener {
        void onWheelSelected(Object data, int position);
    }

    /**
     * setDataList keeps the caller's list reference, not a copy.
     */
    public List<T> dataList = new ArrayList<>();
    public Format dataFormat;
    /**
     * When set, its width is the minimum used in onMeasure, so narrow data does not shrink the
     * wheel.
     */
    public String itemMaximumWidthText;
    public OnWheelChangeListener onWheelChangeListener;

    public int textColor = 0xFF999999;
    public int selectedItemTextColor = 0xFF333333;
    /**
     * Fully transparent by default, so the curtain shows nothing until a colour is set.
     */
    public int curtainColor = 0x00000000;
    public boolean showCurtain;
    /**
     * 中间一项上下各显示的项数
     */
    public int halfVisibleItemCount = 2;
    /**
     * Fixed in the constructor from the 16sp font: text height plus 20dp.
     */
    public int itemHeight;
    /**
     * Index of the last settled item; during a drag the highlighted row follows scrollOffset
     * instead.
     */
    public int currentPosition;
    /**
     * 滚动距离：第 i 项居中时为 i * itemHeight
     */
    public int scrollOffset;

    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint curtainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Scroller scroller;
    public VelocityTracker velocityTracker;
    public float lastY;
    public int minFlingVelocity, maxFlingVelocity;

    /**
     * 逐帧推进 scroller，停下后选中最近的一项
     */
    public Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = scroller.getCurrY();
                invalidate();
            }
            if (scroller.isFinished()) {
                // Rounds to the nearest row: with itemHeight 100, an offset of 249 settles on item
                // 2 and 251 on item 3.
                select(Math.round(scrollOffset / (float) itemHeight), false, false);
            } else {
                postDelayed(this, 16);
            }
        }
    };

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Example: ascent -38 and descent 10 px, with 20dp as 40 px, give 48 + 40 = 88 px.
        itemHeight = (int) (fm.descent - fm.ascent + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        // 保留原位置，超出新数据时取最后一项
        currentPosition = Math.max(0, Math.min(currentPosition, dataList.size() - 1));
        // A still-pending scrollRunnable then finds the scroller finished and only re-selects the
        // row the new offset points at.
        scroller.forceFinished(true);
        scrollOffset = currentPosition * itemHeight;
        // Width depends on the widest item, so the size is measured again.
        requestLayout();
        invalidate();
    }

    public void setDataFormat(Format dataFormat) {
        this.dataFormat = dataFormat;
        invalidate();
    }

    public void setItemMaximumWidthText(String text) {
        itemMaximumWidthText = text;
        requestLayout();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        onWheelChangeListener = listener;
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setCurtainColor(int color) {
        curtainColor = color;
        invalidate();
    }

    public void setShowCurtain(boolean showCurtain) {
        this.showCurtain = showCurtain;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position, boolean smoothScroll) {
        select(position, smoothScroll, false);
    }

    /**
     * 选中 position；位置改变（或 notifyAlways）时通知监听。smoothScroll 时滚动结束再选中。
     */
    void select(int position, boolean smoothScroll, boolean notifyAlways) {
        // With no data nothing changes and no listener is called.
        if (dataList.isEmpty()) return;
        position = Math.max(0, Math.min(position, dataList.size() - 1));
        // Dropping any queued frame keeps two animations from fighting over scrollOffset.
        removeCallbacks(scrollRunnable);
        if (smoothScroll) {
            scroller.startScroll(0, scrollOffset, 0, position * itemHeight - scrollOffset, 250);
            post(scrollRunnable);
            // Selection and notification wait for scrollRunnable, which calls select with
            // notifyAlways false.
            return;
        }
        scroller.forceFinished(true);
        scrollOffset = position * itemHeight;
        boolean changed = position != currentPosition;
        currentPosition = position;
        invalidate();
        // State and redraw are updated first, so the listener already sees the new
        // currentPosition.
        if ((changed || notifyAlways) && onWheelChangeListener != null) {
            onWheelChangeListener.onWheelSelected(dataList.get(position), position);
        }
    }

    public String format(T data) {
        return dataFormat != null ? dataFormat.format(data) : String.valueOf(data);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = itemMaximumWidthText != null ? textPaint.measureText(itemMaximumWidthText) : 0;
        for (T data : dataList) {
            textWidth = Math.max(textWidth, textPaint.measureText(format(data)));
        }
        // itemHeight doubles as horizontal margin: text 120 px wide with itemHeight 88 and no
        // padding asks for 208 px.
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * (halfVisibleItemCount * 2 + 1) + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps an exact parent size and caps the wanted size at an at-most limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (showCurtain) {
            curtainPaint.setColor(curtainColor);
            canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, curtainPaint);
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Highlights the row nearest the centre, which can differ from currentPosition during a
        // drag.
        int middle = Math.round(scrollOffset / (float) itemHeight);
        // Starts one row above the visible half and draws halfVisibleItemCount * 2 + 4 rows,
        // covering partly shown rows at both edges. With offset 250, itemHeight 100 and 2 half
        // rows, it runs from -1 to 6 and skips -1.
        int first = scrollOffset / itemHeight - halfVisibleItemCount - 1;
        for (int i = first; i <= first + halfVisibleItemCount * 2 + 3; i++) {
            if (i < 0 || i >= dataList.size()) continue;
            float itemCenter = centerY + i * itemHeight - scrollOffset;
            textPaint.setColor(i == middle ? selectedItemTextColor : textColor);
            // Subtracting half of ascent plus descent puts the text's vertical middle, not its
            // baseline, on itemCenter.
            canvas.drawText(format(dataList.get(i)), centerX, itemCenter - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an empty wheel pass touches on to its parent.
        if (dataList.isEmpty()) return false;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        int maxOffset = (dataList.size() - 1) * itemHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(scrollRunnable);
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down lowers the offset to show earlier items; the offset is
                // clamped to 0..maxOffset, so there is no overscroll.
                scrollOffset = Math.max(0, Math.min(maxOffset, scrollOffset - (int) (event.getY() - lastY)));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Pixels per second, capped at the system maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // Velocity is negated because a downward fling must lower the offset, and the
                    // range stops at the first and last items.
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, maxOffset);
                    // 惯性滚动的终点对齐到某一项
                    scroller.setFinalY(Math.round(scroller.getFinalY() / (float) itemHeight) * itemHeight);
                } else {
                    // Slow releases snap to the nearest row in 200 ms.
                    int target = Math.round(scrollOffset / (float) itemHeight) * itemHeight;
                    scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
                }
                post(scrollRunnable);
                break;
        }
        return true;
    }
}
