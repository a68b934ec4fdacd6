/*
 * Draws a TextView's text twice: first as an outline in STROKE_COLOR using the view's own layout,
 * then normally in white on top. setStrokeWidth stores the width and redraws. A width of zero or
 * less, or no layout yet, skips the outline pass.
 */
package com.weltetor.sdk.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

/** White text with a dark outline. */
public class StrokeWhiteTextView extends TextView {
    private static final int STROKE_COLOR = 0xFF333333;
    private float strokeWidth;

    public StrokeWhiteTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (strokeWidth > 0 && layout != null) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(STROKE_COLOR);
            int dy = 0;
            // For vertically centred text, the outline is shifted down by half the spare height.
            // For example, a 100 px view with 10 px extended padding top and bottom and a 40 px
            // layout gives dy = 20; the shift never goes below 0.
            if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                dy = Math.max(0, (getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom() - layout.getHeight()) / 2);
            }
            canvas.save();
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + dy);
            layout.draw(canvas);
            canvas.restore();
            // The fill pass in super.onDraw reuses this same paint object, so its style is set
            // back to FILL first.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
