/*
 * Shows a music chart card as a titled page with one MusicTopFragment, reading the
 * HomeDataMusicCard from the intent and attaching the mini player for its animation and playlist.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.account.MiniPlayer;
import com.talsatra.market.fragment.MusicTopFragment;
import com.talsatra.market.homepage.data.HomeDataMusicCard;

public class MusicTopDetailActivity
		extends BaseCustomTitleFragmentActivity
{

	HomeDataMusicCard card;
	MusicTopFragment topFragment;
	private MiniPlayer animController;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The card is set before super.onCreate, so getPageTitle and createFragment can use it if
		// the base class calls them during setup.
		if (getIntent() != null)
		{
			card = getIntent().getParcelableExtra(
					"intent_music_card");
		} else
		{
			card = new HomeDataMusicCard();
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
	protected final String getPageTitle()
	{
		return card.title;
	}

	@Override
	protected final Fragment createFragment()
	{
		// Built once and reused on later calls.
		if (topFragment == null)
		{
			topFragment = new MusicTopFragment(card);
		}
		return topFragment;
	}
	
	@Override
	public void onBackPressed()
	{
		if (animController != null && animController.closePlaylistIfShown())
		{
		} else
		{
			super.onBackPressed();
		}
	}

}
