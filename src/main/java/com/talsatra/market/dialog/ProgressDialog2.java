/*
 * Dialog showing a download progress bar and percentage text, both looked up once in the
 * constructor after the content view is set.
 */
package com.talsatra.market.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsatra.market.lite.R;

public final class ProgressDialog2 extends BaseDialog {

	private ProgressBar progressBar ;
	private TextView progressText;
	
	/**
	 * Only positive values reveal and update the views; 0 or negative calls change nothing, while
	 * 42 sets the bar to 42 and the text to "42 % ".
	 */
	public void setProgress(int progress ){
		if(progress>0){
			progressBar.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
			progressText.setText(progress + " % ");
		}
	}
	public ProgressDialog2(Context context) {
		super(context);
		setContentView(R.layout.dialog_download_progress);
		progressBar = (ProgressBar) findViewById(R.id.dialog_progress_bar);
		progressText = (TextView) findViewById(R.id.dialog_progress_text);
	}

}
