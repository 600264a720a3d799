/*
 * Shows a music album's detail page. The album is read from the launch intent before
 * super.onCreate, so createFragment and getPageTitle already have it when the base class runs. A
 * MiniPlayer created after super refreshes its music animation on every resume and is released on
 * destroy. It also gets first claim on Back, to close its playlist.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.account.MiniPlayer;
import com.talsatra.market.bean.MusicAlbum;
import com.talsatra.market.fragment.MusicAlbumDetailFragment;

public class MusicAlbumDetailActivity extends BaseCustomTitleFragmentActivity {
	
	MusicAlbum album;
	MusicAlbumDetailFragment albumFragment;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        album = intent.getParcelableExtra("intent_album_bean");
        
        super.onCreate(savedInstanceState);
        
        titleBarHelper = new MiniPlayer(this);
		
    }
    
    private MiniPlayer titleBarHelper; 
	
    @Override
    protected void onResume(){
    	super.onResume();
    	titleBarHelper.updateMusicAnim();
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	
		if(titleBarHelper != null){
			titleBarHelper.release();
		}
		
	}
    
    @Override
	protected final Fragment createFragment() {
    	// Cached so that repeated calls return the same fragment built from the same album.
    	if(albumFragment == null){
    		albumFragment = new MusicAlbumDetailFragment(album);
    	}
        return albumFragment;
    }

    @Override
    protected final String getPageTitle() {
    
        // Needs the intent_album_bean extra; without it album is null and this call throws.
        return album.getName();
    }
    
    @Override
    public void onBackPressed(){
    	// Back leaves the screen only when there is no helper or closePlaylistIfShown returns
    	// false.
    	if(titleBarHelper == null || !titleBarHelper.closePlaylistIfShown()){
    		super.onBackPressed();
    	}
    }
    
    
}
