/*
 * Shows a music subject as a titled page holding one SubjectMusicFragment, with the mini player
 * attached. Back handling can return to the main screen when the page was opened from a push.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.account.MiniPlayer;
import com.talsatra.market.bean.MusicSubject;
import com.talsatra.market.fragment.SubjectMusicFragment;
import com.talsatra.market.util.CommonUtils;

public class MusicSubjectDetailActivity
		extends BaseCustomTitleFragmentActivity
{

	MusicSubject subject;
	SubjectMusicFragment subjectFragment;
	private MiniPlayer animController;
	private boolean isPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The subject and push flag are read before super.onCreate, so they are already set if the
		// base class calls getPageTitle or createFragment during its own setup.
		if (getIntent() != null)
		{
			subject = getIntent().getParcelableExtra(
					"intent_music_subject");
			isPush = getIntent().getBooleanExtra("intent_is_push",
					false);
			if (isPush)
			{
			}
		} else
		{
			subject = new MusicSubject();
		}
		super.onCreate(savedInstanceState);
		
		animController = new MiniPlayer(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		animController.updateMusicAnim();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (animController != null)
		{
			animController.release();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		if (animController != null && animController.closePlaylistIfShown())
		{
		} else
		{
			super.onBackPressed();
			// Only after a normal back press from a push launch is the task id handed to
			// backToMainIfNeeded.
			if (isPush)
			{
				CommonUtils.backToMainIfNeeded(this, getTaskId());
			}
		}
	}
	

	@Override
	protected final String getPageTitle()
	{
		return subject.title;
	}

	@Override
	protected final Fragment createFragment()
	{
		// Creates the fragment once and returns the same instance on later calls.
		if (subjectFragment == null)
		{
			subjectFragment = new SubjectMusicFragment(subject);
		}
		return subjectFragment;
	}

}
