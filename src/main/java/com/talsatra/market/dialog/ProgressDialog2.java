package com.talsatra.market.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressDialog2 extends BaseDialog {

	private ProgressBar progressBar ;
	private TextView progressText;
	
	/**
	 * A value of 0 or below changes nothing, so the bar and text stay as they were. A value of 50
	 * shows the bar at 50 and the text "50 % ".
	 */
	public void setProgress(int progress ){
		if(progress>0){
			progressBar.setVisibility(View.VISIBLE);
			progressText.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);
			progressText.setText(progress + " % ");
		}
	}
	protected ProgressDialog2() {
		super(null);
	}

}
