/*
 * Supplies the rows of a MenuDialog list, each showing an item's text and optional icon from one
 * item layout. Row views are reused through a ViewHolder kept in the view tag. The list comes by
 * reference through setList or is built with addItem, and a null list reads as empty.
 */
package com.evvalor.dialogs;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalor.dialogs.MenuDialog.MenuDialogItem;
import com.evvalor.maptracker.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialogAdapter extends BaseAdapter {

	private int item_layout;
	private LayoutInflater mLayoutInflater;
	private List<MenuDialogItem> list;
	private Context mContext;
	private int iconW = -1;
	private int iconH = -1;
	
    public MenuDialogAdapter(Context context, int layout) {
		mContext = context;
	    mLayoutInflater = LayoutInflater.from(mContext);
	    item_layout = layout;
    }

    @Override
    public int getCount() {
        return (list == null)?0:list.size();
    }

    @Override
    public MenuDialogItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; MenuDialogItem.id plays no part here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	if (convertView == null) {
    		// Icon size is applied only when a row is first inflated, and only when both sides are
    		// positive; a recycled row keeps the size it was built with, so setIconSize should
    		// come before the first getView.
    		convertView = mLayoutInflater.inflate(item_layout, null);
    		holder = new ViewHolder();
    		holder.tvName = (TextView) convertView.findViewById(R.id.choose_item_text);
    		holder.ivPicture = (ImageView) convertView.findViewById(R.id.choose_item_picture);
		if ((iconW > 0) && (iconH > 0)) {
			// The cast requires the icon's parent in the item layout to be a LinearLayout.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)holder.ivPicture.getLayoutParams();
			lp.width  = iconW;
			lp.height = iconH;
			holder.ivPicture.setLayoutParams(lp);
    		}
    		convertView.setTag(holder);
    	} else  {
    		holder = (ViewHolder) convertView.getTag();
    	}
    	MenuDialogItem item = getItem(position);
    	holder.tvName.setText(item.text);
    	// A pic_id of 0 clears the image, so a recycled row does not keep the previous item's
    	// icon.
    	if (item.pic_id == 0) {
    		holder.ivPicture.setImageBitmap(null);
    	} else {
    	    holder.ivPicture.setImageResource(item.pic_id);
        }
    	// Both branches set size and colour, so a recycled row never keeps another item's style:
    	// id -1 items get 13dp at alpha 0xDD, all others 17dp fully opaque.
    	if (item.id == -1) {
    		holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
    	    holder.tvName.setTextColor(0xDD000000);
    	} else {
    		holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
    	    holder.tvName.setTextColor(0xFF000000);
    	}
    	return convertView;
    }

    public void addItem(MenuDialogItem item) {
    	if (list == null) list = new ArrayList<MenuDialogItem>();
    	list.add(item);
    }

    public void setList(List<MenuDialogItem> l) {
    	list = l;
    }

    public void setIconSize(int w, int h) {
	iconW = w;
	iconH = h;
	Log.i("+++","setIconSize:"+iconW+"x"+iconH);
    }

	static class ViewHolder {
        TextView tvName;
        ImageView ivPicture;
        
    }
	
	public abstract class ExternalListener {
		abstract public void onClick(MenuDialogItem item);
	}
	
}
