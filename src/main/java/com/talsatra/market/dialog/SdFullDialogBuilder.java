/*
 * Builds an AppDialog with an optional image, message and button texts, keeping the layout's
 * defaults for any that are unset. Both buttons are always bound to the SdFull listeners, which
 * call the caller's listener if present and then dismiss the dialog, so either button closes it.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.lite.R;

public final class SdFullDialogBuilder {
	private Context context;
	private String message;
	private String positiveText;
	private String negativeText;
	private int imageResId;
	 DialogInterface.OnClickListener positiveListener;
	 DialogInterface.OnClickListener negativeListener;
	/**
	 * Package-private for the SdFull listeners; each create() replaces it.
	 */
	AppDialog dialog;

	public SdFullDialogBuilder(Context context) {
		this.context = context;
	}

	public SdFullDialogBuilder setPositiveButton(
			DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
		return this;
	}

	public SdFullDialogBuilder setNegativeButton(
			DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
		return this;
	}

 

	public AppDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new AppDialog(context);
		View contentView = inflater.inflate(R.layout.dialog_sdfull,
				null);
		dialog.setContentView(contentView);
	

 
		// 0 means no image was chosen, so the layout's own drawable stays.
		if (imageResId!=0) {
			
			((ImageView) contentView
					.findViewById(R.id.dialog_sdfull_iv))
					.setImageDrawable(context.getResources()
							.getDrawable(imageResId));
		}
		// A null or empty message keeps the layout's text.
		if (!TextUtils.isEmpty(message)) {
			((TextView) contentView
					.findViewById(R.id.dialog_sdfull_text))
					.setText(message);
		}
		
	
		// set the confirm button
		if (!TextUtils.isEmpty(positiveText)) {
				((Button) contentView
						.findViewById(R.id.positiveButton)).setText(positiveText);
		}

		// Empty texts keep the button's layout label, and the button stays visible and clickable.
		if (!TextUtils.isEmpty(negativeText)) {
			((Button) contentView
					.findViewById(R.id.negativeButton))
					.setText(negativeText);
		}
		contentView.findViewById(R.id.positiveButton)
		.setOnClickListener(new SdFullPositiveListener(this));
contentView.findViewById(R.id.negativeButton)
		.setOnClickListener(new SdFullNegativeListener(this));
  
		return dialog;
	}
	
	/**
	 * Must be called before create() to take effect, since create() reads the text only once.
	 */
	public void setPositiveTextToClean(){
		positiveText=context.getResources().getString(R.string.clean);
	}
	/**
	 * text is a string resource id, resolved immediately.
	 */
	public void setNegativeText(int text){
		negativeText=context.getResources().getString(text);
	}
}
