/*
 * onPageSelected builds a rectangle from the given title view's left and right edges and this
 * view's height, then invalidates; onDraw fills that rectangle as a rounded rect with the paint.
 * The setters only store values, which take effect at the next onPageSelected.
 */
package com.synono.sdk.core.base.view.tablayout.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.synono.sdk.core.union.PagerIndicator;

/**
 * 选中标题下方的圆角线。mode 1：与标题文字等宽；其余：与标题等宽
 */
public class LinePagerIndicator extends View implements PagerIndicator {

    public int mode;
    public float lineHeight;
    public float roundRadius;
    public float yOffset;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF lineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Only the first color is used, so at least one must be passed.
     */
    public void setColors(Integer... colors) {
        paint.setColor(colors[0]);
    }

    @Override
    public void onPageSelected(View titleView) {
        float left = titleView.getLeft();
        float right = titleView.getRight();
        // Text-width mode centres the line on the title. For a title spanning 100..200 with 60px
        // of text, the line spans 120..180.
        if (mode == 1 && titleView instanceof TextView) {
            TextView textView = (TextView) titleView;
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            float center = (left + right) / 2f;
            left = center - textWidth / 2f;
            right = center + textWidth / 2f;
        }
        // Measured up from this view's bottom: yOffset lifts the line and lineHeight is its
        // thickness. The title's edges are used as they are, which matches the title row when both
        // fill the same parent.
        lineRect.set(left, getHeight() - yOffset - lineHeight, right, getHeight() - yOffset);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }
}
