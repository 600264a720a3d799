/*
 * Builds an ApkActionDialog showing a local APK's file path and formatted modification time, with
 * optional positive and negative buttons. Setters only store texts and listeners; create()
 * inflates a fresh layout on each call and fills it from the given bean. It binds LocalApk
 * listeners that carry the new dialog directly, so several dialogs from one builder each report
 * their own dialog.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

/**
 * 本地应用详情对话框
 *
 */
public final class LocalApkDialogBuilder {
	public LocalApkDialogBuilder(Context context) {
		this.context = context;
	}
	private Context context;
	private String title;
	private String positiveText;
	private String negativeText;
	 DialogInterface.OnClickListener positiveListener;
	 DialogInterface.OnClickListener negativeListener;
	


	public LocalApkDialogBuilder setDefaultTitle() {
		title = (String) context.getText(R.string.local_detail_dialog_title);
		return this;
	}
	 
	public LocalApkDialogBuilder setPositiveButton(int textId,
			DialogInterface.OnClickListener listener) {
		this.positiveText = (String) context.getText(textId);
		this.positiveListener = listener;
		return this;
	}

	/**
	 * The negative button text is a fixed string resource; only the listener comes from the
	 * caller.
	 */
	public LocalApkDialogBuilder setNegativeButton(
			DialogInterface.OnClickListener listener) {
		this.negativeText = (String) context
				.getText(R.string.local_clean_dialog_btn);
		this.negativeListener = listener;
		return this;
	}
 

	/**
	 * apkBean must be non-null, since its path and date are read unconditionally.
	 */
	public ApkActionDialog create(LocalApkBean apkBean) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ApkActionDialog dialog = new ApkActionDialog(context);

		View layout = inflater.inflate(R.layout.local_apk_detail_dialog, null);
		((TextView) layout.findViewById(R.id.title)).setText(title);
		// If setDefaultTitle() was not called, the title is null and the title view shows no text.
		if (positiveText != null) {
			((Button) layout.findViewById(R.id.positiveButton))
					.setText(positiveText);
			// With text but no listener, the button shows yet does nothing when tapped.
			if (positiveListener != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setOnClickListener(new LocalApkPositiveListener(this,
								dialog));
			}
		} else {
			// if no positive button text is provided, hide the positive button
			// since the empty button takes up space even if no text exists
			layout.findViewById(R.id.positiveButton)
					.setVisibility(View.GONE);
		}
		TextView text = (TextView) layout
				.findViewById(R.id.local_apk_location_tv);
		TextView text2 = (TextView) layout
				.findViewById(R.id.local_apk_date_tv);
		// The trailing newline adds an empty line below the path.
		text.setText(apkBean.filePath + "\n");
		text2.setText(CommonUtils.formatDateTime(context,
				apkBean.ModifiedDate));
		
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// set the cancel button
		if (negativeText != null) {
			((Button) layout.findViewById(R.id.negativeButton))
					.setText(negativeText);
			if (negativeListener != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setOnClickListener(new LocalApkNegativeListener(this,
								dialog));
			}
		} else {
			// if no negative button text is provided, hide the negative button
			// since the empty button takes up space even if no text exists
			layout.findViewById(R.id.negativeButton).setVisibility(
					View.GONE);
		}
		dialog.setContentView(layout);

		return dialog;
	}
}
