/*
 * Binds a list of string-keyed maps to spinner rows: each row shows the map's "item_content"
 * string, and its background marks the one map whose "item_selected" is true. A row click rewrites
 * "item_selected" across the shared list and reports the click. A delete click removes the map
 * from that same list and redraws. The list is held by reference, so the caller and the adapter
 * see each other's changes.
 */
package com.synono.sdk.openapi.base.open.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;

import java.util.List;
import java.util.Map;

/**
 * XSpinnerView 下拉列表适配器。每行显示 "item_content"，"item_selected" 为 true 的行高亮；
 * 可编辑时显示删除按钮，删除会从传入的同一个列表中移除该行，并回调剩余条数
 */
public class XSpinnerListAdapter extends BaseAdapter {

    public interface OnSpinnerItemSelectedListener {
        void onSpinnerItemSelected(View view, int position, String selectedItem);
    }

    public interface OnDeleteItemClickListener {
        void onSpinnerDeleteClick(int position, String deletedItem, int remainSize);
    }

    public Context context;
    /**
     * Held by reference, not copied: getView and both click handlers change this list in place, so
     * the caller's own changes show up at the next bind.
     */
    public List<Map<String, Object>> items;
    public boolean editable;
    public OnSpinnerItemSelectedListener selectedListener;
    public OnDeleteItemClickListener deleteListener;

    public XSpinnerListAdapter(Context context, List<Map<String, Object>> items, boolean editable,
                               OnSpinnerItemSelectedListener selectedListener, OnDeleteItemClickListener deleteListener) {
        this.context = context;
        this.items = items;
        this.editable = editable;
        this.selectedListener = selectedListener;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the index, so after a delete it shifts for every row below the removed one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is fully rebound below, including both click listeners, so nothing from
        // the row's previous position survives.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutId(context, "jy_sdk_spinner_list_item_layout"), parent, false);
        Map<String, Object> data = items.get(position);
        // The cast throws ClassCastException if a map holds a non-String under this key; a missing
        // key gives null, which setText shows as empty text.
        String content = (String) data.get("item_content");
        TextView contentTv = row.findViewById(ResourcesUtils.getViewID(context, "jy_sdk_spinner_list_item_contentTv"));
        contentTv.setText(content);
        // Only Boolean.TRUE highlights the row; a missing key or the string "true" counts as
        // unselected.
        row.setBackgroundResource(ResourcesUtils.getColorId(context,
                Boolean.TRUE.equals(data.get("item_selected")) ? "jy_sdk_color_f5f5f5" : "jy_sdk_color_ffffff"));
        row.setOnClickListener(v -> {
            for (Map<String, Object> item : items) {
                // Identity comparison marks exactly the clicked map even when two maps hold equal
                // content; with three maps and the second clicked, the flags become false, true,
                // false.
                item.put("item_selected", item == data);
            }
            if (selectedListener != null) {
                selectedListener.onSpinnerItemSelected(v, position, content);
            }
        });
        View deleteIv = row.findViewById(ResourcesUtils.getViewID(context, "jy_sdk_spinner_list_item_deleteIv"));
        deleteIv.setVisibility(editable ? View.VISIBLE : View.GONE);
        deleteIv.setOnClickListener(v -> {
            // Removes by the position captured at bind time; notifyDataSetChanged afterwards
            // rebinds the remaining rows, so their captured positions match the shorter list.
            items.remove(position);
            if (deleteListener != null) {
                // remainSize is read after the removal, so deleting one of three entries reports
                // 2.
                deleteListener.onSpinnerDeleteClick(position, content, items.size());
            }
            notifyDataSetChanged();
        });
        return row;
    }
}
