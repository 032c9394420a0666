/*
 * Shows a full-screen text prompt whose two image buttons pass the current text to a listener,
 * with id 0 for yes and 1 for no. The click handlers are attached in onCreate, so they exist only
 * once the dialog has been shown. Neither button dismisses the dialog; closing it is left to the
 * listener.
 */
package com.evvalor.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalor.maptracker.R;
import com.evvalor.tools.Utils;

public class InputTextDialog extends Dialog {
		
	private TextView titleView;
	private EditText editText;
	private ImageView buttonYes;
	private ImageView buttonNo;
	
	public interface InputTextDialogListener {
		public abstract void onClick(int id, String text);
	}
	private InputTextDialogListener listener = null;

	public InputTextDialog(Context context) {
		super(context, R.style.choose_dialog);
		setContentView(R.layout.dialog_text);
		titleView  = (TextView) findViewById(R.id.alert_title);
		editText   = (EditText) findViewById(R.id.edit_text);
		buttonYes  = (ImageView)findViewById(R.id.alert_button_yes);
		buttonNo   = (ImageView)findViewById(R.id.alert_button_no);
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setGravity(Gravity.CENTER);
		
		buttonYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String txt = editText.getText().toString();
				if (listener != null) listener.onClick(0,txt);
			}
		});
		
		buttonNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The no button also passes the typed text, so the listener receives it whichever
				// button was pressed.
				String txt = editText.getText().toString();
				if (listener != null) listener.onClick(1,txt);
			}
		});
	
		buttonYes.setVisibility(View.VISIBLE);
		buttonNo.setVisibility(View.VISIBLE);
		
		// Posting defers the focus request and the soft keyboard until after onCreate returns and
		// the field is attached to the window.
		editText.post(new Runnable() {
			
			@Override
			public void run() {
				editText.requestFocus();
				Utils.showKeyboard(getContext(), editText);
				
			}
		});
		
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}
	
	public void setListener(InputTextDialogListener lis) {
		listener = lis;
	}
	
}
