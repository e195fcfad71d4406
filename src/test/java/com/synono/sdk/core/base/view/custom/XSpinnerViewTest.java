/*
 * Exercises XSpinnerView as an editable drop-down holding three items. Items are picked and
 * deleted through rows built straight from its adapter. A clicked row closes the popup, updates
 * the shown text and flips the arrow icon. Deleting rows moves the shown text to an item that is
 * left, or blanks it once none is left. The listeners append each pick and delete to heard, so the
 * final string checks both the order and the arguments of the callbacks.
 */
package com.synono.sdk.core.base.view.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XSpinnerViewTest {

    private Activity activity;
    private XSpinnerView spinner;
    private final List<String> heard = new ArrayList<>();

    /**
     * The click posts the popup's show; idling the main looper runs it before popupWindow is
     * returned.
     */
    private PopupWindow open() {
        spinner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return spinner.popupWindow;
    }

    private View row(int position) {
        // A row is built with a null convertView, so the test can click rows without the popup's
        // list being laid out.
        return spinner.adapter.getView(position, null, spinner.listView);
    }

    private void delete(int position) {
        row(position).findViewById(ResourcesUtils.getViewID(activity, "jy_sdk_spinner_list_item_deleteIv")).performClick();
    }

    private int arrow() {
        // Reads which drawable resource the arrow image was created from, telling the up icon from
        // the down icon.
        return shadowOf(spinner.arrowImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pickAndDelete() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        spinner = new XSpinnerView(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(spinner, new FrameLayout.LayoutParams(300, 44));
        // Each listener writes a compact record to heard: "pick" with position and content, or
        // "del" with position, content and the count of items remaining.
        spinner.setMaxVisibleItems(3.8f).setItems(Arrays.asList("A", "B", "C")).setEditable(true)
                .setOnItemSelectedListener((view, position, content) -> heard.add("pick " + position + content))
                .setOnDeleteItemClickListener((position, content, remain) -> heard.add("del " + position + content + remain));
        // With nothing picked yet, the first item is the one shown.
        assertEquals("A", spinner.contentText.getText().toString());

        PopupWindow popup = open();
        assertTrue(popup.isShowing());
        assertEquals(ResourcesUtils.getDrawableId(activity, "jy_sdk_icon_arrow_up"), arrow());
        assertEquals(3, spinner.adapter.getCount());
        // Picking row 2 shows "C", dismisses the popup and turns the arrow back down.
        row(2).performClick();
        assertFalse(popup.isShowing());
        assertEquals("C", spinner.contentText.getText().toString());
        assertEquals(ResourcesUtils.getDrawableId(activity, "jy_sdk_icon_arrow_down"), arrow());

        open();
        // Trace: the items are [A,B,C] with C shown. Deleting A logs "del 0A2" and C stays shown.
        // In [B,C], deleting C logs "del 1C1" and the text falls back to B. Deleting B logs "del
        // 0B0", blanks the text and drops the popup.
        delete(0);
        assertEquals("C", spinner.contentText.getText().toString());
        delete(1);
        assertEquals("B", spinner.contentText.getText().toString());
        assertEquals(1, spinner.adapter.getCount());
        delete(0);
        assertEquals("", spinner.contentText.getText().toString());
        assertNull(spinner.popupWindow);
        assertEquals("[pick 2C, del 0A2, del 1C1, del 0B0]", heard.toString());
    }
}
