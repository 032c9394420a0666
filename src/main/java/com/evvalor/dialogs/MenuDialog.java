/*
 * Shows a full-screen list of menu items and hands the tapped item to a listener. Items and icon
 * size are collected before the dialog is shown; onCreate then builds a MenuDialogAdapter over
 * that same list. Items whose id is -1 keep the dialog open when tapped, and the adapter draws
 * them smaller and lighter.
 */
package com.evvalor.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.maptracker.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends Dialog {

	private TextView titleView;
	private ListView listView;
	private List<MenuDialogItem> list;
	private MenuDialogAdapter adapter;
	private Context context;
	private int iconW = -1;
	private int iconH = -1;
	
	public MenuDialog(Context context) {
		super(context, R.style.choose_dialog);
		setContentView(R.layout.dialog_choose);
		titleView = (TextView)findViewById(R.id.choose_title);
		listView  = (ListView)findViewById(R.id.choose_list);
	}
	
	public void addItem(MenuDialogItem item) {
		// The list is created lazily, so a dialog shown with no items passes null to the adapter,
		// which then reports a count of zero.
		if (list == null) list = new ArrayList<MenuDialogItem>();
		list.add(item);
	}
	
	/**
	 * Call this before the dialog is first shown, because the size reaches the adapter only in
	 * onCreate; -1 keeps the layout's own icon size.
	 */
	public void setIconSize(int w, int h) {
		iconW = w;
		iconH = h;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.CENTER);


		adapter = new MenuDialogAdapter(context, R.layout.item_choose);
		adapter.setIconSize(iconW, iconH);
		listView.setAdapter(adapter);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While no listener is set a tap does nothing, not even dismissal.
				if (listener != null) {
					MenuDialogAdapter adapter = (MenuDialogAdapter)parent.getAdapter();
					MenuDialogItem item = adapter.getItem(position);
					// The dialog is dismissed before the listener runs, except for id -1 items,
					// which leave it open.
					if (item.id != -1) dismiss();
					if (listener != null) listener.onClick(item);
				}
			}
		});
	}

	public void setTitle(String text) {
    	titleView.setText(text);
    }
	
	@Override
	public void setTitle(int id) {
		titleView.setText(id);
	}
	
	public static class MenuDialogItem {
		public long id;
		public int pic_id;
		public String text; 
		public MenuDialogItem(long id, int pic, String text) {
			this.id = id;
			this.pic_id = pic;
			this.text = text;
		}
	}
	
	public interface MenuDialogListener {
		public abstract void onClick(MenuDialogItem item);
	}
	
	private MenuDialogListener listener = null;
	
	public void setListener(MenuDialogListener lis) {
		this.listener = lis;
	}
	
	
}
