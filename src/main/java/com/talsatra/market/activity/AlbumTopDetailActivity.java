/*
 * Shows one album card's content under the card's own title, reading the card from the launching
 * intent and handing it to a MusicAlbumFragment that is built once and reused.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.fragment.MusicAlbumFragment;
import com.talsatra.market.homepage.data.HomeDataAlbumCard;

public class AlbumTopDetailActivity extends BaseCustomTitleFragmentActivity{
  	
	HomeDataAlbumCard albumCard;
	MusicAlbumFragment albumFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(getIntent() != null){
			albumCard = (HomeDataAlbumCard) getIntent().getParcelableExtra("intent_album_card");
		}else{
			albumCard = new HomeDataAlbumCard();
		}
		// Must stay after albumCard is assigned: the base onCreate calls getPageTitle and
		// createFragment, and both read albumCard.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected final Fragment createFragment() {
		if(albumFragment == null){
			albumFragment = new MusicAlbumFragment(albumCard);
		}
		return albumFragment;
	}

	@Override
	protected final String getPageTitle() {
		return albumCard.title;
	}
	
}
