/*
 * Robolectric tests of the static methods of c. A Recorder stands in for the c.a callback, and
 * each test checks which of its methods were reached, and how often, as a string of letters.
 */
package com.bytedance.sdk.openadsdk.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;


import com.bytedance.sdk.openadsdk.activity.base.TTDelegateActivity;
import com.bytedance.sdk.openadsdk.core.f.m;
import com.bytedance.sdk.openadsdk.downloadnew.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class cTest {

    /**
     * Each method appends its own letter, so one string shows both the order and the count of
     * calls.
     */
    static class Recorder implements c.a {
        final StringBuilder calls = new StringBuilder();

        public void a() { calls.append('a'); }

        public void b() { calls.append('b'); }

        public void c() { calls.append('c'); }
    }

    /**
     * r is registered under three ids; "abc" means the repeated a("one") reached r only once and
     * each one-argument call reached its own letter.
     */
    @Test
    public void eachTypeReachesItsButtonOnce() {
        Recorder r = new Recorder();
        c.a("one", r);
        c.a("one");
        c.a("one");
        c.a("two", r);
        c.b("two");
        c.a("three", r);
        c.c("three");
        assertEquals("abc", r.calls.toString());
    }

    /**
     * An empty id or a null callback must leave nothing behind: d("x") stays null and no activity
     * is started for the empty id.
     */
    @Test
    public void emptyIdOrNullCallbackRegistersNothing() {
        Recorder r = new Recorder();
        c.a("", r);
        // The cast picks the overload that takes the callback interface.
        c.a("x", (c.a) null);
        assertNull(c.d("x"));
        Application app = RuntimeEnvironment.getApplication();
        c.a(app, "", "title", "message", r);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    /**
     * The seven-argument call is expected to start TTDelegateActivity with "dlg" in the "id" extra
     * and keep r registered, so b("dlg") then records 'b'.
     */
    @Test
    public void openerRegistersThenOpensTheDelegateDialog() {
        Application app = RuntimeEnvironment.getApplication();
        Recorder r = new Recorder();
        c.a(app, "dlg", "title", "message", "left", "right", r);
        Intent opened = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(TTDelegateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("dlg", opened.getStringExtra("id"));
        c.b("dlg");
        assertEquals("b", r.calls.toString());
    }

    @Test
    public void downloadConfirmStartsOnlyForMaterialType4() {
        Application app = RuntimeEnvironment.getApplication();
        // a_2.last is reset so that only instances created by this test count.
        a_2.last = null;
        c.a(new m("Game", "1.0", 3, "m3"), app, "user");
        c.a("m3");
        // The 3 in m's third argument starts nothing; the 4 below leaves a started instance with
        // ask false.
        assertNull(a_2.last);

        c.a(new m("Game", "1.0", 4, "m4"), app, "user");
        c.a("m4");
        assertTrue(a_2.last.started);
        assertFalse(a_2.last.ask);
    }
}
