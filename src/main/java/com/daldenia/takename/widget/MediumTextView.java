/*
 * A TextView that draws its text with a fill-and-stroke paint of width 1, so glyphs look heavier
 * than the set typeface.
 */
package com.daldenia.takename.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字加粗
 */
public class MediumTextView extends TextView {
    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    public void onDraw(Canvas canvas) {

        TextPaint paint = this.getPaint();
        /* 文字加粗 */
        paint.setStrokeWidth(1f);
        // The paint is set on every draw before super.onDraw, so the stroke applies to all text
        // this view renders.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);

    }
}
