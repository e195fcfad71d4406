/*
 * Draws a random four-digit code over four random lines. refreshCode stores the line ends as 0–1
 * fractions, and onDraw scales them to the current size, so a resize redraws the same picture
 * without new random values.
 */
package com.synono.sdk.core.base.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图形验证码：随机 4 位数字加干扰线，refreshCode 换一个不同的码
 */
public class VerificationCodeView extends View {

    public final Random random = new Random();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String code;
    /**
     * Four lines of four floats each: startX, startY, endX, endY, stored as fractions of width and
     * height.
     */
    public float[] noiseLines = new float[16];

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        refreshCode();
    }

    public void refreshCode() {
        String old = code;
        do {
            // %04d keeps leading zeros, so 7 becomes "0007". The loop retries only when the new
            // code equals the previous one; on the first call old is null.
            code = String.format("%04d", random.nextInt(10000));
        } while (code.equals(old));
        for (int i = 0; i < noiseLines.length; i++) {
            noiseLines[i] = random.nextFloat();
        }
        invalidate();
    }

    public String getVerificationCode() {
        return code;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2);
        for (int i = 0; i < noiseLines.length; i += 4) {
            canvas.drawLine(noiseLines[i] * w, noiseLines[i + 1] * h, noiseLines[i + 2] * w, noiseLines[i + 3] * h, paint);
        }
        paint.setColor(Color.BLACK);
        paint.setTextSize(h * 0.6f);
        // The width is split into length+1 steps, and digit i starts at step*(i+0.75). For w=200
        // and four digits, step is 40 and x is 30, 70, 110 and 150.
        float step = w / (float) (code.length() + 1);
        for (int i = 0; i < code.length(); i++) {
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.75f), h * 0.7f, paint);
        }
    }
}
