/*
 * Shows one singer's page: a header with the singer's name and picture, and a two-page pager with
 * the singer's songs and albums. Two tab labels stay in step with the visible page. onCreate reads
 * the MusicSinger from the intent, builds both fragments from the singer's name and orders them by
 * layout direction, so every tab-to-page mapping below depends on the RTL check. The MiniPlayer
 * follows the lifecycle through onStart, onResume, onStop and onDestroy. Download path changes
 * from DownloadManager2 are forwarded to handler5 until onDestroy unregisters the activity.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.MiniPlayer;
import com.talsatra.market.adapter.MainPagerAdapter;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.PathListener;
import com.talsatra.market.fragment.SingerAlbumFragment;
import com.talsatra.market.fragment.SingerMusicFragment;
import com.talsatra.market.interfaces.MusicLoadingController;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.AppViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicSingerDetailActivity extends BaseFragmentActivity implements OnPageChangeListener, OnClickListener,
		PathListener, MusicLoadingController {

	private LinearLayout backLayout;
	private ImageView searchButton, downloadButton;
	private TextView titleText;

	ImageView singerImage;
	RelativeLayout headerLayout;
	private TextView singerNameText;
	public TextView singlesTv, albumTv;
	public ImageView singlesTriggle, albumTriggle;
	TextView downloadNumText;
	protected MainPagerAdapter pagerAdapter;
	private AppViewPager viewPager;
	private SingerMusicFragment songsFragment;
	private SingerAlbumFragment albumsFragment;

	private MusicSinger singer;
	private SingerDetailHandler handler5;
	/**
	 * Mini player controller created in onCreate; the lifecycle methods, back handling and the
	 * MusicLoadingController methods all delegate to it.
	 */
	private MiniPlayer animController;

	/**
	 * Pager pages in display order: songs then albums, or albums then songs after the RTL
	 * reversal.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle
		savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_singer_detail);

		singer = getIntent().getParcelableExtra("intent_singer_bean");

		backLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		searchButton = (ImageView) findViewById(R.id.search_iv);
		downloadButton = (ImageView) findViewById(R.id.download_iv);
		downloadNumText = (TextView) findViewById(R.id.download_num_tv);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText("");
		backLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		headerLayout = (RelativeLayout) findViewById(R.id.singer_header_rl);
		singerImage = (ImageView) findViewById(R.id.singer_iv);
		singerNameText = (TextView) findViewById(R.id.singer_name_tv);

		singlesTv = (TextView) findViewById(R.id.singles_tv);
		albumTv = (TextView) findViewById(R.id.album_tv);
		singlesTriggle = (ImageView) findViewById(R.id.single_triggle);
		albumTriggle = (ImageView) findViewById(R.id.album_triggle);
		viewPager = (AppViewPager) findViewById(R.id.singer_fragment_vp);

		songsFragment = new SingerMusicFragment(singer.getName());
		albumsFragment = new SingerAlbumFragment(singer.getName());
		fragments.add(songsFragment);
		fragments.add(albumsFragment);
		// right-to-left layouts show the pages in reverse order
		if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
			Collections.reverse(fragments);
		}

		// The adapter gets the list already ordered, so page index 0 is the songs page in LTR and
		// the albums page in RTL.
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), MusicSingerDetailActivity.this, fragments,
				null);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// The initial tab state highlights Singles with white text and a visible marker, and shows
		// Albums grey with its marker hidden; this matches the songs page that is current after
		// the RTL jump below.
		singlesTv.setTextColor(getResources().getColor(R.color.white));
		albumTv.setTextColor(getResources().getColor(R.color.music_grey_color));
		singlesTriggle.setVisibility(View.VISIBLE);
		albumTriggle.setVisibility(View.INVISIBLE);
		singlesTv.setOnClickListener(this);
		albumTv.setOnClickListener(this);
		
		// With the reversed list the songs page sits at index 1, so RTL starts there; LTR stays on
		// index 0, which is already songs.
		if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
			viewPager.setCurrentItem(1);
		}

		animController = new MiniPlayer(this);

		singerNameText.setText(singer.getName());

		handler5 = new SingerDetailHandler(this);
		// Registered here and removed in onDestroy; onPathChanged is the callback it receives.
		DownloadManager2.getInstance(MusicSingerDetailActivity.this).addStatusListener((PathListener) (MusicSingerDetailActivity.this));
		// The singer image is requested as a bitmap, scaled to fit an 80 dp square, with both
		// source and result cached on disk; the result goes to SingerImageLoadListener rather than
		// straight into singerImage.
		Glide.with(MusicSingerDetailActivity.this).load(singer.getImgPath())
				.asBitmap().fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.listener(new SingerImageLoadListener(this))
				.into(CommonUtils.dpToPx(80f), CommonUtils.dpToPx(80f));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with onViewPause in onStop, so the mini player is told the view is visible between
		// start and stop.
		onViewResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		animController.updateMusicAnim();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onViewPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (animController != null) {
			animController.release();
		}
		// Unregisters the listener added in onCreate so the download manager stops calling
		// onPathChanged on a destroyed activity.
		DownloadManager2.getInstance(MusicSingerDetailActivity.this).removeStatusListener(MusicSingerDetailActivity.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_layout:
			onBackPressed();
			break;
		case R.id.search_iv:
			Intent searchIntent = new Intent(MusicSingerDetailActivity.this, SearchActivity.class);
			searchIntent.putExtra("intent_search_type", 0);
			startActivity(searchIntent);
			break;
		case R.id.download_iv:
			Intent intent = new Intent(MusicSingerDetailActivity.this, DownloadManagerActivity.class);
			startActivity(intent);
			break;
		// Singles tab: the songs page is index 0 in LTR and index 1 in RTL, mirroring the list
		// reversal in onCreate.
		case R.id.singles_tv:
			if (!DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(1);
			}
			break;
		// Albums tab: the albums page is index 1 in LTR and index 0 in RTL.
		case R.id.album_tv:
			if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Works out which page is showing from the index and the direction. The two early returns
		// cover the songs page, for example RTL position 1. Every other case, such as RTL position
		// 0, falls through and highlights Albums.
		if (position == 0) {
			if (!DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				singlesTv.setTextColor(getResources().getColor(R.color.white));
				albumTv.setTextColor(getResources().getColor(R.color.music_grey_color));
				singlesTriggle.setVisibility(View.VISIBLE);
				albumTriggle.setVisibility(View.INVISIBLE);
				return;
			}
		} else {
			if (DeviceInfo.getInstance(getApplicationContext()).isRtl()) {
				singlesTv.setTextColor(getResources().getColor(R.color.white));
				albumTv.setTextColor(getResources().getColor(R.color.music_grey_color));
				singlesTriggle.setVisibility(View.VISIBLE);
				albumTriggle.setVisibility(View.INVISIBLE);
				return;
			}
		}

		singlesTv.setTextColor(getResources().getColor(R.color.music_grey_color));
		albumTv.setTextColor(getResources().getColor(R.color.white));
		singlesTriggle.setVisibility(View.INVISIBLE);
		albumTriggle.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onBackPressed() {
		// If the mini player had its playlist open, closing it uses up the back press and the
		// activity stays.
		if (animController != null && animController.closePlaylistIfShown()) {
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void startMusicAnim() {
		animController.startMusicAnim();
	}

	@Override
	public void stopMusicAnim() {
		animController.stopMusicAnim();
	}

	@Override
	public void onViewResume() {
		animController.onViewResume();
	}

	@Override
	public void onViewPause() {
		animController.onViewPause();
	}

	@Override
	public final void onPathChanged(String type) {
		// Forwards the path type to handler5 as a message with what 0 and the type as its object,
		// so it is processed through the handler instead of inside the download manager's
		// callback.
		if (handler5 != null) {
			handler5.sendMessage(handler5.obtainMessage(0, type));
		}
	}
}
