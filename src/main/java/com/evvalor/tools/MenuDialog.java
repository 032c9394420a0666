/*
 * Modal chooser that shows a title and a list of icon-and-text items, then closes itself and
 * reports the tapped item to one listener. Items are gathered with addItem before the dialog is
 * shown, and onCreate hands that list to a MenuDialogAdapter built on the item layout.
 */
package com.evvalor.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvalor.maptracker.R;

import java.util.ArrayList;
import java.util.List;

public class MenuDialog extends Dialog {
    private MenuDialogListener listener = null;
    private MenuDialogAdapter adapter;
    private Context context;
    private List<MenuDialogItem> list;
    private TextView titleView;
    private ListView listView;

    /**
     * Views are looked up right after setContentView, so setTitle works even before the dialog is
     * shown.
     */
    public MenuDialog(Context aContext) {
        super(aContext, R.style.choose_dialog);
        setContentView(R.layout.dialog_choose);
        titleView = (TextView) this.findViewById(R.id.choose_title);
        listView = (ListView) this.findViewById(R.id.choose_list);
    }

    public void addItem(MenuDialogItem item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);

        // onCreate runs once, so items added later are not pushed to the adapter here; a list
        // still null at this point shows as zero rows.
        adapter = new MenuDialogAdapter(context, R.layout.item_choose);
        listView.setAdapter(adapter);
        adapter.setList(list);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (listener != null) {
                    MenuDialogAdapter adapter = (MenuDialogAdapter) parent.getAdapter();
                    MenuDialogItem item = adapter.getItem(pos);
                    // The dialog is dismissed before the listener is called, so whatever the
                    // listener shows next is not covered by this dialog.
                    MenuDialog.this.dismiss();
                    if (listener != null) listener.onClick(item);
                }
            }

        });
    }

    /**
     * Inner, non-static class: each item must be created through a dialog instance, as dialog.new
     * MenuDialogItem(id, iconRes, text); pic_id is an image resource that the adapter draws.
     */
    public class MenuDialogItem {
        public int id;
        int pic_id;
        public String text;

        public MenuDialogItem(int aid, int picid, String atext) {
            id = aid;
            pic_id = picid;
            text = atext;
        }
    }

    public interface MenuDialogListener {
        void onClick(MenuDialogItem item);
    }

    public void setTitle(String text) {
        titleView.setText(text);
    }

    public void setListener(MenuDialogListener l) {
        this.listener = l;
    }
}
