/*
 * Builds a single-choice BasicDialog: create() fills a RadioGroup with one inflated radio button
 * per item, giving each button its item index as view id, then sets up OK and Cancel buttons. The
 * Select listeners read the checked id back from the radioGroup field and pass it to the caller's
 * listener as the which argument, so the caller gets the chosen index instead of a button
 * constant. Title and items must be set before create().
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

/**
 * 单选对话框
 *
 */
public final class SelectDialogBuilder {
	private Context context;
	private String title;
	private String positiveText;
	private String negativeText;
	private Button positiveButton;
	private Button negativeButton;
	private boolean cancelable = true;
	private CharSequence[] items;
	private int checkedItem;
	/**
	 * Package-private so the Select listeners can read the dialog and the radio group at click
	 * time; create() overwrites them.
	 */
	BasicDialog dialog;
	 DialogInterface.OnClickListener positiveListener;
	 DialogInterface.OnClickListener negativeListener;
	 View contentView;
	 RadioGroup radioGroup;
	public SelectDialogBuilder(Context context) {
		this.context = context;
	}

	

	public SelectDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

 
	public SelectDialogBuilder setPositiveButton( 
			DialogInterface.OnClickListener listener) {
		// Button text is fixed to the OK string resource; only the listener comes from the caller.
		this.positiveText = (String) context.getText(R.string.Ok);
		this.positiveListener = listener;
		return this;
	}

	public SelectDialogBuilder setNegativeButton( 
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(R.string.Cancel);
		this.negativeListener = listener;
		return this;
	}

 
	/**
	 * checkedItem is an index into items; a value outside 0..length-1 leaves every button
	 * unchecked, so -1 on three items checks none.
	 */
	public SelectDialogBuilder setItems(CharSequence[] items, int checkedItem) {
		this.items = items;
		this.checkedItem = checkedItem;
		return this;
	}

	public BasicDialog create() {
		RadioGroup.LayoutParams params;
		LinearLayout.LayoutParams params2;
		LayoutInflater inflater = LayoutInflater.from(context);
		dialog = new BasicDialog(context);
		contentView = inflater.inflate(R.layout.select_dialog_layout, null);
	    dialog.setContentView(contentView);
		
	
		((TextView) contentView.findViewById(R.id.title_tv)).setText(title);
		
		radioGroup=(RadioGroup) contentView.findViewById(R.id.radio_group);
		RadioButton  radioBtn;
		
		// With no group, null items or an empty array, the group keeps whatever the layout defined
		// and no item is added.
		if(radioGroup!=null&&items!=null&&items.length>0){
			radioGroup.removeAllViews();
			// Each button fills the width at 48dp height with a 16dp left margin, and all buttons
			// share this one LayoutParams object.
			params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(48.0F));
			params.setMargins(CommonUtils.dpToPx(16.0F), 0, 0, 0);
			
			int size=CommonUtils.dpToPx(32.0F);
			int size2=CommonUtils.dpToPx(8.0F);
		 
		params2=new LinearLayout.LayoutParams(size,size);
		params2.setMargins(CommonUtils.dpToPx(13.0F), size2, size2, size2);
		for(int i=0;i<items.length;i++){
			CharSequence chanelName=items[i];
			radioBtn=(RadioButton) inflater
					.inflate(R.layout.site_radio_btn, null);
		if(i==checkedItem){
			radioBtn.setChecked(true);
		}
			// The id equals the item index, so getCheckedRadioButtonId() returns it directly;
			// items {"A","B","C"} with B chosen give 1.
			radioBtn.setId(i);
			radioBtn.setLayoutParams(params);
			radioBtn.setText(chanelName);
			radioGroup.addView(radioBtn);
		}
		}
		 
		positiveButton = (Button) contentView.findViewById(R.id.positiveButton);
		negativeButton = (Button) contentView.findViewById(R.id.negativeButton);

		// set the confirm button
		if (positiveText != null) {
		
			positiveButton.setText(positiveText);
			if (positiveListener != null) {
				positiveButton
						.setOnClickListener(new SelectPositiveListener(this));
			}
		} else {
			// if no positive button text is provided, hide the positive button
			// since the empty button takes up space even if no text exists
			positiveButton.setVisibility(View.GONE);
		}

		// set the cancel button
		if (negativeText != null) {
			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton
						.setOnClickListener(new SelectNegativeListener(this));
			}
		} else {
			// if no negative button text is provided, hide the negative button
			// since the empty button takes up space even if no text exists
			negativeButton.setVisibility(View.GONE);
		}
		 
		 
		return dialog;
	}
}
