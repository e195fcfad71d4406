/*
 * Tests the side menu that SlideMenuManager shows and the XSlideView behind it. setUp starts a
 * bare Activity, passes it to JYSDK.onCreate and clears the manager's cached view, so each test
 * builds its own. The listener appends every open and close callback to heard, and the tests
 * compare the whole sequence as one string. The slide is driven by a scroller that only advances
 * when drawn, so idle both moves the main looper clock forward and draws the decor view. open()
 * shows the menu and lets 500 ms of that pass.
 */
package com.synono.sdk.core.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.synono.sdk.core.base.view.slideview.XSlideView;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuManagerTest {

    /**
     * Records "open" and "close" in the order the view reports them. Its toString is compared
     * against expected sequences.
     */
    private final List<String> heard = new ArrayList<>();
    private final XSlideView.SlideListener listener = new XSlideView.SlideListener() {
        @Override
        public void onOpen() {
            heard.add("open");
        }

        @Override
        public void onClose() {
            heard.add("close");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        JYSDK.getInstance().onCreate(activity, null);
        // getInstance returns the same manager in every test, so its view is cleared here to keep
        // an earlier test's view out of this one.
        SlideMenuManager.getInstance().slideView = null;
    }

    @After
    public void tearDown() {
        AuthTestSupport.closeTip();
    }

    /** Lets the slide run: time passes and a frame is drawn (the scroller moves on draw). */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        View decor = activity.getWindow().getDecorView();
        // createBitmap needs a non-zero width and height, which holds here because setup() has
        // already laid out the decor view.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private XSlideView open() {
        SlideMenuManager.getInstance().showSlideMenu(activity, listener);
        idle(500);
        // Returns the manager's cached view, so tests can check whether a later open reuses it.
        return SlideMenuManager.getInstance().slideView;
    }

    @Test
    public void opensClosesAndRebuildsPortrait() {
        XSlideView view = open();
        assertTrue(SlideMenuManager.getInstance().isSlideMenuOpened());
        // Portrait menu width is five-sixths of the screen, with integer division: a 1080 px
        // screen gives 1080 * 5 / 6 = 900.
        assertEquals(view.screenWidth * 5 / 6, view.menuWidth);
        assertEquals(View.VISIBLE, view.getVisibility());
        // A scrollX of 0 means fully open. When closed, the view is scrolled by menuWidth, as the
        // check after the mask click shows.
        assertEquals(0, view.getScrollX());
        assertEquals(View.VISIBLE, view.maskView.getVisibility());
        assertTrue(activity.getFragmentManager().findFragmentById(ResourcesUtils.getViewID(activity, "jy_sdk_slide_menu_main_fragment")) != null);

        // Tapping the mask outside the menu closes it.
        view.maskView.performClick();
        idle(500);
        assertFalse(view.isOpen());
        assertEquals(view.menuWidth, view.getScrollX());

        // While the view still exists, opening again reuses the same instance.
        assertSame(view, open());
        // Back pressed through JYSDK closes an open menu.
        JYSDK.getInstance().onBackPressed(activity);
        idle(500);
        assertFalse(view.isOpen());
        assertEquals("[open, close, open, close]", heard.toString());

        open();
        // After closeSlideMenu(true), heard gains no "close" (see the next asserts), and the view
        // and the menu fragment are dropped.
        SlideMenuManager.getInstance().closeSlideMenu(true);
        idle(500);
        assertNull(SlideMenuManager.getInstance().slideView);
        assertEquals("[open, close, open, close, open]", heard.toString());
        assertNull(activity.getFragmentManager().findFragmentById(ResourcesUtils.getViewID(activity, "jy_sdk_slide_menu_main_fragment")));
        // With the cached view gone, the next open builds a new one.
        XSlideView next = open();
        assertNotSame(view, next);
        assertTrue(next.isOpen());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeWidth() {
        XSlideView view = open();
        // Landscape width is two-thirds of the screen: for example, 1920 * 2 / 3 = 1280.
        assertEquals(view.screenWidth * 2 / 3, view.menuWidth);
        assertTrue(view.isOpen());
    }

    @Test
    public void keyboardHidesOnlyOutsideTheField() {
        // The later origin[1] > 0 check confirms the view sits below the top of the screen. That
        // way tap's subtraction of the origin changes y, and mixing up screen and view coordinates
        // would make the test fail.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        LinearLayout menu = new LinearLayout(activity);
        EditText field = new EditText(activity);
        menu.addView(field, new LinearLayout.LayoutParams(200, 60));
        // Built directly through the Builder rather than the manager, with a 300 px menu holding a
        // 200 x 60 px field.
        XSlideView view = XSlideView.Builder.create(activity).withMenuView(menu).withMenuWidth(300).build();
        view.open();
        idle(500);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        imm.showSoftInput(field, 0);
        int[] at = new int[2];
        int[] origin = new int[2];
        field.getLocationOnScreen(at);
        view.getLocationOnScreen(origin);
        assertTrue(origin[1] > 0);

        // 20 px right and 5 px down from the field's corner lies inside the 60 px tall field, so
        // the keyboard stays up.
        tap(view, origin, at[0] + 20, at[1] + 5);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // 100 px down is below the 60 px field, so this tap is outside it and must hide the
        // keyboard.
        tap(view, origin, at[0] + 20, at[1] + 100);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Only an ACTION_DOWN is sent. It is built at screen coordinates and then shifted by the
     * view's screen origin, because dispatchTouchEvent takes coordinates relative to the view.
     */
    private static void tap(View view, int[] origin, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        ev.offsetLocation(-origin[0], -origin[1]);
        view.dispatchTouchEvent(ev);
    }
}
