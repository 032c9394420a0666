/*
 * Shows a full-screen dialog for one recorded path: setData fills the name field and the
 * point-count and length labels from a PathModel. Each of the five buttons reports an integer code
 * to the listener and then dismisses the dialog: 0 cancel, 1 confirm, 3 delete, 4 export, 5
 * import. Only confirm writes the edited name back into the PathModel, so setData must run before
 * that button is tapped.
 */
package com.evvalor.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.maptracker.PathModel;
import com.evvalor.maptracker.R;

public class EditDialog extends Dialog {

	private Context context;
	private PathModel curpath;
	private TextView titleView;
	private EditText nameEdit;
	private TextView countLabel;
	private TextView lenLabel;
	private final Button btDel;
	private final Button btExport;
	private final Button btImport;
	private final ImageView btnYes;
	private final ImageView btnNo;
	
	/**
	 * Optional; with no listener each button still dismisses the dialog, so the choice goes
	 * unreported.
	 */
	private EditDialogListener dl = null;
	
	public EditDialog(Context context) {
		super(context, R.style.choose_dialog);
		setContentView(R.layout.dialog_edit);
		titleView = (TextView)findViewById(R.id.choose_title);
		nameEdit  = (EditText)findViewById(R.id.edit_name);
		countLabel  = (TextView)findViewById(R.id.edit_count);
		lenLabel  = (TextView)findViewById(R.id.edit_len);
		btDel = (Button)findViewById(R.id.bt_delpath);
		btExport = (Button)findViewById(R.id.bt_exportpath);
		btImport = (Button)findViewById(R.id.bt_importpath);
		btnYes = (ImageView)findViewById(R.id.edit_yes);
		btnNo = (ImageView)findViewById(R.id.edit_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dl != null) dl.onClick(0);
				dismiss();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is stored in the shared PathModel before the listener fires, so code
				// handling id 1 already sees the new name.
				curpath.name = nameEdit.getText().toString();
				if (dl != null) dl.onClick(1);
				dismiss();
			}
		});		
		btDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dl != null) dl.onClick(3);
				dismiss();
			}
		});	
		btExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dl != null) dl.onClick(4);
				dismiss();
			}
		});
		btImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dl != null) dl.onClick(5);
				dismiss();
			}
		});
		
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.CENTER);

	}
   
	public void setTitle(String text) {
    	titleView.setText(text);
    }

	public void setData(PathModel path) {
		curpath = path;
    	// A null name shows as an empty field, so confirming without typing stores an empty string
    	// rather than null.
    	nameEdit.setText((path.name == null) ? "" : path.name);
    	countLabel.setText(path.count+" points");
    	String dist = null;
		// Lengths under 1000 are truncated to whole metres, others shown in kilometres with two
		// decimals: 850.7 gives "850 m", 12340 gives "12.34 km"; String.format uses the default
		// locale's decimal separator.
		if (path.len < 1000) dist = ((int)path.len) + " m"; 
		else dist  = String.format("%.2f km", path.len/1000);
    	lenLabel.setText(dist);
    }
	
	public interface EditDialogListener {
		public abstract void onClick(int id);
	}
	
	public void setListener(EditDialogListener dl) {
		this.dl = dl;
	}
	
}
