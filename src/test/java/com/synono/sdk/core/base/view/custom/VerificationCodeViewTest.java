/*
 * Checks that VerificationCodeView, once measured, laid out and drawn onto a 96x40 bitmap canvas,
 * holds a four-digit code, and that refreshCode replaces it with a different four-digit code.
 */
package com.synono.sdk.core.base.view.custom;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VerificationCodeViewTest {

    @Test
    public void drawsAndRefreshesTheCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView view = new VerificationCodeView(activity, null);
        // Exact 96x40 specs plus a matching layout give the unattached view a real size before
        // draw, so the code is drawn on a nonzero area.
        view.measure(View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 96, 40);
        view.draw(new Canvas(Bitmap.createBitmap(96, 40, Bitmap.Config.ARGB_8888)));
        String code = view.getVerificationCode();
        assertTrue(code, code.matches("\\d{4}"));
        view.refreshCode();
        assertNotEquals(code, view.getVerificationCode());
        assertTrue(view.getVerificationCode().matches("\\d{4}"));
    }
}
