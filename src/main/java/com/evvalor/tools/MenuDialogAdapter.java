/*
 * ListView adapter that draws MenuDialog items, one inflated row per item with text and image,
 * from a list the dialog hands over through setList.
 */
package com.evvalor.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.maptracker.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialogAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<MenuDialog.MenuDialogItem> list;
    private int item_layout;

    public MenuDialogAdapter(Context context, int lay) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        item_layout = lay;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the ListView asks for no rows and getItem
        // is not reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public MenuDialog.MenuDialogItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions, not the items' own id field.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when the ListView has none to recycle; the holder kept in the tag
        // spares repeated findViewById calls on reused rows.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(item_layout, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.choose_item_text);
            holder.ivPicture = (ImageView) convertView.findViewById(R.id.choose_item_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuDialog.MenuDialogItem item = getItem(position);
        // Both views are set on every call, because a recycled row still shows the previous item.
        holder.tvName.setText(item.text);
        holder.ivPicture.setImageResource(item.pic_id);
        return convertView;
    }

    public void addItem(MenuDialog.MenuDialogItem item) {
        if (list == null) {
            list = new ArrayList<MenuDialog.MenuDialogItem>();
        }
        list.add(item);
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public void setList(List<MenuDialog.MenuDialogItem> list) {
        this.list = list;

    }

    static class ViewHolder {
        TextView tvName;
        ImageView ivPicture;
    }

    public abstract class ExternalListener {
        public abstract void onClick(MenuDialog.MenuDialogItem item);
    }

}
