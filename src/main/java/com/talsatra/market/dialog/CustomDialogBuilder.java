/*
 * Fluent builder for a CustomDialog: setters only store title, body and button settings, and
 * create() turns them into one inflated layout. create() also stores the dialog in a package field
 * that the Custom click listeners read at click time to hand it, with the button constant, to the
 * caller's listener, so a builder should create only one dialog.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsatra.market.lite.R;

public final class CustomDialogBuilder {
	private Context context;
	private String title;
	private CharSequence message;
	private int positiveTextColor;
	private int negativeTextColor;
	private String positiveText;
	private String negativeText;
	private View customView;
	private boolean cancelable = true;
	private Button positiveButton;
	private Button negativeButton;

	/**
	 * Package-private so the Custom listeners can reach the dialog and the caller's listeners;
	 * create() sets the dialog.
	 */
	CustomDialog dialog;
	 DialogInterface.OnClickListener positiveListener;
	 DialogInterface.OnClickListener negativeListener;
	 View contentView;
	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	

	public CustomDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}

	/**
	 * Resolves the resource at once and keeps it as a CharSequence, so styled text survives,
	 * unlike the String casts used for the title and buttons.
	 */
	public CustomDialogBuilder setMessage(int message) {
		this.message = context.getText(message);
		return this;
	}

	public CustomDialogBuilder setDefaultTitle() {
		this.title = (String) context.getText(R.string.app_name);
		return this;
	}
	
	public CustomDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	public CustomDialogBuilder setCustomView(View customView) {
		this.customView = customView;
		return this;
	}
	
	/**
	 * A null listener leaves the button shown but with no click handler.
	 */
	public CustomDialogBuilder setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(textId);
		this.positiveListener = listener;
		return this;
	}

	public CustomDialogBuilder setNegativeButton(int textId,
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context.getText(textId);
		this.negativeListener = listener;
		return this;
	}

 

	public CustomDialog create() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new CustomDialog(context);
		 dialog.setCancelable(cancelable);
		contentView = inflater.inflate(R.layout.custom_dialog_layout, null);
		View line =  contentView.findViewById(R.id.line);
		positiveButton=(Button) contentView.findViewById(R.id.positiveButton);
		negativeButton=(Button) contentView.findViewById(R.id.negativeButton);
		
		dialog.setContentView(contentView);

		// Lets callers hide the button row later through hideButtonLayout().
		dialog.setButtonLayout(contentView.findViewById(R.id.button_layout));
		
	
		((TextView) contentView.findViewById(R.id.title)).setText(title);
		// set the confirm button
		if (positiveText != null) {
			positiveButton
					.setText(positiveText);
			if (positiveListener != null) {
				positiveButton
						.setOnClickListener(new CustomPositiveListener(
								this));
			}
		} else {
			// if no positive button text is provided, hide the positive button
			// since the empty button takes up space even if no text exists
		positiveButton.setVisibility(View.GONE);
		// The divider goes whenever either button is missing, so it shows only when both texts are
		// set.
		line.setVisibility(View.GONE);
		}

		// set the cancel button
		if (negativeText != null) {
			negativeButton.setText(negativeText);
			if (negativeListener != null) {
				negativeButton
						.setOnClickListener(new CustomNegativeListener(this));
			}
		} else {
			// if no negative button text is provided, hide the negative button
			// since the empty button takes up space even if no text exists
			negativeButton.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		// Empty strings count as absent here but pass the null checks above, so a positive text of
		// "" with a negative text set leaves a blank button visible.
		if(TextUtils.isEmpty(positiveText)&&TextUtils.isEmpty(negativeText)){
			contentView.findViewById(R.id.button_layout).setVisibility(View.GONE);
		}
		// 0 means no color was chosen, so the layout's own text color stays.
		if(positiveTextColor!=0){
			positiveButton.setTextColor(positiveTextColor);
		}
		if(negativeTextColor!=0){
			negativeButton.setTextColor(negativeTextColor);
		}
		// A message wins: when both are set the custom view is ignored; otherwise the custom view
		// replaces everything in the content container at full width.
		if (message != null) {
			((TextView) contentView.findViewById(R.id.message))
					.setText(message);
		} else if (customView != null) {
			((LinearLayout) contentView.findViewById(R.id.content))
					.removeAllViews();
			((LinearLayout) contentView.findViewById(R.id.content))
					.addView(customView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return dialog;
	}
}
