/*
 * Shows one app subject under its title in a SubjectFragment, taking the subject from the intent.
 * When the page came from a push, going back also returns to the main screen if needed.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.bean.AppSubject;
import com.talsatra.market.fragment.SubjectFragment;
import com.talsatra.market.util.CommonUtils;

public class AppSubjectDetailActivity extends BaseCustomTitleFragmentActivity{
  	
	AppSubject subject;
	SubjectFragment subjectFragment;
	private boolean isPush = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getIntent() != null){
			subject = (AppSubject) getIntent().getParcelableExtra("intent_app_subject");
			isPush = getIntent().getBooleanExtra("intent_is_push", false);
			if(isPush){
			}
		}else{
			subject = new AppSubject();
		}
		// The subject must be set first: the base onCreate calls getPageTitle and createFragment,
		// which read it.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		// The normal back handling runs first; only then does a push launch hand the task id to
		// the helper that returns to the main screen.
		super.onBackPressed();
		
		if (isPush) {
			CommonUtils.backToMainIfNeeded(this, getTaskId());
		}
	}

	@Override
	protected final Fragment createFragment() {
		if(subjectFragment == null){
			subjectFragment = new SubjectFragment(subject);
		}
		return subjectFragment;
	}

	@Override
	protected final String getPageTitle() {
		return subject.title;
	}
	
}
