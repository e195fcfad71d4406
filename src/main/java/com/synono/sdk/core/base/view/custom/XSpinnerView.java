/*
 * Builds a dropdown control from its own inflated layout, which holds a text label and an arrow
 * icon. Each click builds a fresh PopupWindow containing a ListView, backed by an
 * XSpinnerListAdapter over the items list. Each item is a map with "item_content" and
 * "item_selected" keys, and setItems rebuilds that list and shows the first entry. The adapter
 * reports picks and deletions to the two internal listeners, which update selectedIndex and the
 * label before passing the event to the outside listeners. The popup list is capped at
 * maxVisibleItems rows tall, and the arrow flips up while the popup is open and down once it is
 * dismissed.
 */
package com.synono.sdk.core.base.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.adapter.XSpinnerListAdapter;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XSpinnerView extends LinearLayout {

    public TextView contentText;
    public ImageView arrowImage;

    // 弹窗相关
    public PopupWindow popupWindow = null;
    public View popupContentView;
    public ListView listView;

    /**
     * This list instance is handed to each adapter, and setItems refills it in place so that
     * reference stays valid.
     */
    public List<Map<String, Object>> items = new ArrayList<>();
    public XSpinnerListAdapter adapter;
    public int selectedIndex;
    /**
     * A fractional value shows part of the next row: with 40px rows, 3.5 gives a 140px list.
     */
    public float maxVisibleItems = 3f;
    /**
     * This flag is read only when the adapter is built in createPopup, so a change takes effect at
     * the next popup.
     */
    public boolean editable;

    public XSpinnerListAdapter.OnSpinnerItemSelectedListener itemSelectedListener;
    public XSpinnerListAdapter.OnDeleteItemClickListener itemDeleteListener;

    // 内部监听器
    public XSpinnerListAdapter.OnSpinnerItemSelectedListener adapterSelectedListener =
            this::onItemSelected;
    public XSpinnerListAdapter.OnDeleteItemClickListener adapterDeleteListener =
            this::onItemDeleted;

    public XSpinnerView(Context context) {
        this(context, null);
    }

    public XSpinnerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 初始化界面
     */
    public void initViews() {
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the inflated children.
        View root =
                LayoutInflater.from(getContext())
                        .inflate(
                                ResourcesUtils.getLayoutId(
                                        getContext(), "jy_sdk_spinner_view_layout"),
                                this,
                                true);
        contentText =
                root.findViewById(
                        ResourcesUtils.getViewID(getContext(), "jy_sdk_spinner_view_contentTv"));
        arrowImage =
                root.findViewById(
                        ResourcesUtils.getViewID(getContext(), "jy_sdk_spinner_view_arrowIv"));
        setOnClickListener(this::onContentClick);
    }

    /**
     * 设置最大可见条目数
     */
    public XSpinnerView setMaxVisibleItems(float max) {
        // Values below 1 are ignored, keeping the previous setting (3 by default).
        if (max >= 1) {
            maxVisibleItems = max;
        }
        return this;
    }

    /**
     * 设置数据源
     */
    public XSpinnerView setItems(List<String> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }
        for (String item : items) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("item_content", item);
            // The size is 0 only before the first add, so only the first entry is flagged: for
            // ["a","b"], a is true and b is false.
            data.put("item_selected", this.items.size() == 0);
            this.items.add(data);
        }
        // The index resets even for an empty list, and in that case the label keeps its previous
        // text.
        selectedIndex = 0;
        if (this.items.size() > 0) {
            Map<String, Object> data = this.items.get(selectedIndex);
            if (contentText != null && data != null) {
                contentText.setText((CharSequence) data.get("item_content"));
            }
        }
        return this;
    }

    /**
     * 设置是否可编辑
     */
    public XSpinnerView setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    /**
     * 设置条目选中监听器
     */
    public XSpinnerView setOnItemSelectedListener(
            XSpinnerListAdapter.OnSpinnerItemSelectedListener listener) {
        itemSelectedListener = listener;
        return this;
    }

    /**
     * 设置条目删除监听器
     */
    public XSpinnerView setOnDeleteItemClickListener(
            XSpinnerListAdapter.OnDeleteItemClickListener listener) {
        itemDeleteListener = listener;
        return this;
    }

    /**
     * 更新列表高度
     */
    private void updateListHeight() {
        // Before the first popup is built there is no list or adapter to size.
        if (listView == null || adapter == null) return;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The list width follows the spinner's current width, which is 0 before the spinner has
        // been laid out.
        params.width = getWidth();
        int itemCount = adapter.getCount();
        if (itemCount > 0) {
            // Only the first row is measured, at its unconstrained natural size, and that height
            // is used for every row.
            View view = adapter.getView(0, null, this);
            if (view != null) {
                view.measure(
                        View.MeasureSpec.makeMeasureSpec(
                                0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int itemHeight = view.getMeasuredHeight();
                // For example, 3 items with a maximum of 3 wrap their content, while 5 rows of
                // 48px with a maximum of 3 give 144px.
                if (itemCount <= maxVisibleItems) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = (int) (itemHeight * maxVisibleItems);
                }
            }
        }
        listView.setLayoutParams(params);
    }

    // 弹窗列表相关
    private void onContentClick(View view) {
        showPopup();
    }

    /**
     * 创建弹窗
     */
    private void createPopup() {
        // The view is inflated without a parent because the PopupWindow hosts it.
        popupContentView =
                LayoutInflater.from(getContext())
                        .inflate(
                                ResourcesUtils.getLayoutId(
                                        getContext(),
                                        "jy_sdk_spinner_view_listview_layout"),
                                null,
                                false);
        listView =
                popupContentView.findViewById(
                        ResourcesUtils.getViewID(getContext(), "jy_sdk_spinner_view_listview"));
        // A new adapter is built on every open, picking up the current items and editable flag.
        adapter =
                new XSpinnerListAdapter(
                        getContext(), items, editable, adapterSelectedListener, adapterDeleteListener);
        listView.setAdapter(adapter);
        updateListHeight();
        // The WRAP_CONTENT window size follows the list size set in updateListHeight.
        popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Together with focusable, this lets a tap outside the popup dismiss it, which runs
        // onPopupDismissed.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(
                ResourcesUtils.getStyleId(getContext(), "jy_sdk_popupwindow_animation"));
        popupWindow.setOnDismissListener(this::onPopupDismissed);
    }

    private void onPopupDismissed() {
        // Clearing the reference makes dismissPopup a no-op once the popup is gone.
        popupWindow = null;
        if (arrowImage != null) {
            arrowImage.setImageResource(
                    ResourcesUtils.getDrawableId(getContext(), "jy_sdk_icon_arrow_down"));
        }
    }

    private void showPopup() {
        // Every open rebuilds the popup rather than reusing the dismissed one.
        createPopup();
        if (popupWindow != null) {
            popupWindow.showAsDropDown(XSpinnerView.this);
        }
        if (arrowImage != null) {
            arrowImage.setImageResource(
                    ResourcesUtils.getDrawableId(getContext(), "jy_sdk_icon_arrow_up"));
        }
    }

    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void onItemSelected(View view, int index, String content) {
        // Dismissing fires onPopupDismissed, which turns the arrow back down before the selection
        // is applied.
        dismissPopup();
        selectedIndex = index;
        if (contentText != null) {
            contentText.setText(content);
        }
        if (itemSelectedListener != null) {
            itemSelectedListener.onSpinnerItemSelected(view, index, content);
        }
    }

    /**
     * Height is recomputed for the shrunken list. If the selected row was deleted, selection falls
     * back to the first remaining item; a row deleted above it moves the index up with it. When
     * no items remain, the popup closes and the text is cleared.
     */
    private void onItemDeleted(int position, String content, int remainSize) {
        updateListHeight();
        // This branch tests the shared items list, not the remainSize argument.
        if (items.size() > 0) {
            if (selectedIndex == position) {
                // For example, when selectedIndex is 2 and row 2 is deleted, the selection becomes
                // row 0.
                selectedIndex = 0;
                Map<String, Object> data = items.get(0);
                if (contentText != null && data != null) {
                    // The new first row is flagged as selected in its map only when the label view
                    // exists.
                    data.put("item_selected", true);
                    contentText.setText((CharSequence) data.get("item_content"));
                }
            } else if (selectedIndex > position) {
                // For example, when selectedIndex is 3 and row 1 is deleted, the index becomes 2
                // and the same item stays selected.
                selectedIndex--;
            }
        } else {
            dismissPopup();
            if (contentText != null) {
                contentText.setText("");
            }
        }
        // The outside listener is called after the internal state has been updated, in every case.
        if (itemDeleteListener != null) {
            itemDeleteListener.onSpinnerDeleteClick(position, content, remainSize);
        }
    }
}
