/*
 * Walks the float ball through its whole life on a test activity. It covers the first placement,
 * dragging and snapping to an edge, and the stored position. A tap opens the slide menu, and
 * closing it brings the ball back. Dropping the ball on the close area shows the shake dialog,
 * whose choices either rebuild the ball or destroy it for good. A shake while logged in brings the
 * ball back. Touches are synthesized with a private clock and dispatched straight to the view, and
 * singleton state is reset in setUp and cleaned up in tearDown.
 */
package com.synono.sdk.core.base.view.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.synono.sdk.core.union.AuthTestSupport;
import com.synono.sdk.core.union.FloatViewManager;
import com.synono.sdk.core.union.SlideMenuManager;
import com.synono.sdk.core.union.UnionCallbackManager;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.SPUtils;
import com.synono.sdk.openapi.base.open.utils.ShakeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    /**
     * Preference key under which the ball's snapped position is saved as "x-y", as the assertions
     * below read it.
     */
    private static final String PLACE = "jy_sdk_float_view_location_on_window";
    /**
     * Preference key for the shake dialog's never-remind choice.
     */
    private static final String NEVER_REMIND = "jy_sdk_show_float_window_shake_never_remind";
    private Activity activity;
    /**
     * Clock for synthesized events; each touch advances it 20 ms, so successive events have
     * increasing times.
     */
    private long t;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JYSDK.getInstance().onCreate(activity, null);
        // Both managers are singletons; clearing their views keeps balls or menus from another
        // test out of this one.
        FloatViewManager.getInstance().floatView = null;
        SlideMenuManager.getInstance().slideView = null;
        t = SystemClock.uptimeMillis();
    }

    @After
    public void tearDown() {
        FloatViewManager.getInstance().destroyFloatView(activity);
        AuthTestSupport.closeTip();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FloatView ball() {
        return FloatViewManager.getInstance().floatView;
    }

    /** A touch on the ball at screen point (x, y), the view's own coordinates made relative. */
    private void touch(int action, int x, int y) {
        FloatView fv = ball();
        // The down time is t before the increment and the event time is t + 20, so each call moves
        // the clock forward.
        MotionEvent ev = MotionEvent.obtain(t, t += 20, action, x, y, 0);
        ev.offsetLocation(-fv.layoutParams.x, -fv.layoutParams.y);
        fv.dispatchTouchEvent(ev);
        idle();
    }

    private void dragOntoCloseArea() {
        FloatView fv = ball();
        int x = fv.layoutParams.x + 10, y = fv.layoutParams.y + 10;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The first move starts a drag, which brings up the hide tip view; the close icon can only
        // be located once that view exists.
        touch(MotionEvent.ACTION_MOVE, x + 60, y + 60);
        int[] close = new int[2];
        fv.hideTipView.findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_hide_float_window_closeIv")).getLocationOnScreen(close);
        // Two moves over the close icon, the second 2 px further on, leave inHideArea set, and the
        // tip text changes to the release-to-hide prompt.
        touch(MotionEvent.ACTION_MOVE, close[0] + 10, close[1] + 10);
        touch(MotionEvent.ACTION_MOVE, close[0] + 12, close[1] + 12);
        assertTrue(fv.inHideArea);
        TextView tip = fv.hideTipView.findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_hide_float_window_tipTv"));
        assertEquals("松手即可隐藏悬浮球", tip.getText().toString());
        // Releasing over the close area removes the ball from the window.
        touch(MotionEvent.ACTION_UP, close[0] + 12, close[1] + 12);
        assertFalse(fv.isAttachedToWindow());
    }

    @Test
    public void placeDragTapAndCloseArea() throws Exception {
        FloatViewManager.getInstance().rebuildFloatView(activity);
        idle();
        FloatView fv = ball();
        assertTrue(fv.isShown());
        assertEquals(0, fv.layoutParams.x);
        // A first placement with nothing saved puts the ball on the left edge at half the screen
        // height.
        assertEquals(fv.screenHeight / 2, fv.layoutParams.y);

        // drag to the right half: follows the finger, then snaps right and stores the place
        touch(MotionEvent.ACTION_DOWN, 10, fv.layoutParams.y + 10);
        // The finger went down 10 px into the ball, so a move to (210, 310) places the ball at
        // (200, 300); the ball keeps the finger's offset.
        touch(MotionEvent.ACTION_MOVE, 210, 310);
        assertEquals(200, fv.layoutParams.x);
        assertEquals(300, fv.layoutParams.y);
        assertNotNull(fv.hideTipView);
        touch(MotionEvent.ACTION_UP, 210, 310);
        // Releasing removes the hide tip shown during the drag.
        assertNull(fv.hideTipView);
        // The snap and the save finish later; this polls for up to 250 rounds of 20 ms, about 5 s,
        // until the position is stored.
        for (int i = 0; i < 250 && SPUtils.getInstance(activity).getString(PLACE).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Past mid-screen the ball snaps to the right edge, at screen width minus its own width,
        // and the stored string pairs that x with y 300.
        assertEquals(fv.screenWidth - fv.getMeasuredWidth(), fv.layoutParams.x);
        assertEquals(fv.layoutParams.x + "-300", SPUtils.getInstance(activity).getString(PLACE));

        // tap: slide menu opens, ball hides; the menu closing brings a ball back at the saved place
        touch(MotionEvent.ACTION_DOWN, fv.layoutParams.x + 5, 305);
        // A down and up at the same point count as a tap: the slide menu opens and the ball is
        // only set to GONE.
        touch(MotionEvent.ACTION_UP, fv.layoutParams.x + 5, 305);
        assertTrue(SlideMenuManager.getInstance().isSlideMenuOpened());
        assertEquals(View.GONE, fv.getVisibility());
        // Closing the menu builds a new ball instance rather than showing the old one, and it
        // appears at the saved x and y.
        SlideMenuManager.getInstance().closeSlideMenu(false);
        idle();
        assertNotSame(fv, ball());
        assertTrue(ball().isShown());
        assertEquals(fv.layoutParams.x, ball().layoutParams.x);
        assertEquals(300, ball().layoutParams.y);

        // dropped on the close area: shake dialog; its cancel rebuilds the ball
        dragOntoCloseArea();
        // The never-remind preference is still unset, so dropping on the close area asks through
        // the shake dialog; cancel keeps the ball.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_shake_dialog_cancelBtn")).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(ball().isShown());

        // again: "never remind" + hide destroys it; next time it goes without a dialog
        dragOntoCloseArea();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_shake_dialog_neverRemindCb")).performClick();
        dialog.findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_shake_dialog_hideBtn")).performClick();
        idle();
        // Checking never-remind and choosing hide stores the preference and destroys the ball.
        assertTrue(SPUtils.getInstance(activity).getBoolean(NEVER_REMIND, false));
        assertNull(ball());
        FloatViewManager.getInstance().rebuildFloatView(activity);
        idle();
        dragOntoCloseArea();
        // With never-remind stored, the drop shows no new dialog: the latest dialog is still the
        // old one, and the ball is gone at once.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(ball());

        // a shake while logged in rebuilds the missing ball
        Field loggedIn = UnionCallbackManager.class.getDeclaredField("loggedIn");
        loggedIn.setAccessible(true);
        loggedIn.setBoolean(UnionCallbackManager.getInstance(), true);
        // An accelerometer reading of 30 on the x axis is fed straight to ShakeUtils; handled as a
        // shake while logged in, it rebuilds the ball.
        ShakeUtils.getInstance(activity).onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 0f}).build());
        idle();
        assertTrue(ball().isShown());
        loggedIn.setBoolean(UnionCallbackManager.getInstance(), false);
    }

    /**
     * Delegates to JUnit's assertSame, which is not among the static imports.
     */
    private static void assertSame(Object a, Object b) {
        org.junit.Assert.assertSame(a, b);
    }
}
