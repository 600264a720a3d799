/*
 * Hosts a YoutubeFragment under a title from the intent. When intent_isfbad is true with a
 * positive intent_fbad_point and a non-empty intent_fbad_id, it shows a long toast built from
 * stay_sec_tip and the point value. It then posts YoutubeLoadTask to run ten seconds later.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsatra.market.fragment.YoutubeFragment;
import com.talsatra.market.lite.R;

public class YoutubeWebViewActivity extends
		BaseCustomTitleDownloadFragmentActivity {

	YoutubeFragment contentFragment;

	String title;

	boolean fbadEnabled = false;
	int fbadPoint = 0;
	String fbadId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent() != null) {
			title = getIntent().getStringExtra("intent_title");
			fbadEnabled = getIntent().getBooleanExtra("intent_isfbad", false);
			fbadPoint = getIntent().getIntExtra("intent_fbad_point", 0);
			fbadId = getIntent().getStringExtra("intent_fbad_id");

		}
		super.onCreate(savedInstanceState);
		if (fbadEnabled) {
			if ((fbadPoint > 0) && !TextUtils.isEmpty(fbadId)) {
				showMsg(getString(R.string.stay_sec_tip, fbadPoint),
						Toast.LENGTH_LONG);
				// The inherited handler is created here only if the base class has not already set
				// one.
				if (handler == null) {
					handler = new Handler();
				}
				handler.postDelayed(new YoutubeLoadTask(this), 10000L);
			}
		}
	}

	@Override
	protected final Fragment createFragment() {
		// The fragment is created once and cached, so repeated calls return the same instance.
		if (contentFragment == null) {
			contentFragment = new YoutubeFragment();
		}
		return contentFragment;
	}

	@Override
	protected final String getPageTitle() {
		return title;
	}
}
