/*
 * Shows a swipeable set of pictures with optional download and share buttons. The picture list
 * comes from the intent, or else from the list held by TopWallpaperFragment.instance, and the
 * pager starts at the intent's position. PictureDetailPagerAdapter supplies the pages and also
 * listens for page changes and download events. Its DownloadManager2 registration lasts from
 * onCreate to onDestroy.
 */
package com.talsatra.market.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.fragment.TopWallpaperFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureDetailActivity extends BaseActivity implements
		OnClickListener {
	private ViewPager picViewPager;

	TextView picNumText;
	/**
	 * Holds Object rather than PictureBean because it may be the wallpaper fragment's item list,
	 * so the click handlers check the type before casting.
	 */
	List<Object> pictures;
	ImageView downloadButton;
	private ImageView shareButton;
	/**
	 * Index into pictures that the download and share buttons act on.
	 */
	int currentPosition;

	private PictureDetailPagerAdapter pagerAdapter;

	ProgressDialog progressDialog;
	int pictureCount;
	boolean showDownload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_detail);

		picNumText = (TextView) findViewById(R.id.pic_num);
		picNumText.setVisibility(View.GONE);
		picViewPager = (ViewPager) findViewById(R.id.app_detail_picviewpager);
		downloadButton = (ImageView) findViewById(R.id.picture_download_iv);
		shareButton = (ImageView) findViewById(R.id.picture_share_iv);
		Intent startIntent = getIntent();

		ArrayList<PictureBean> list = startIntent.getParcelableArrayListExtra("intent_picture_list");
		if (list != null) {
			// The intent's beans are copied into a new list; the fallback branch uses the
			// fragment's own list object instead of a copy.
			pictures = new ArrayList<Object>();
			pictures.addAll(list);
		} else if (TopWallpaperFragment.instance != null) {
			pictures = TopWallpaperFragment.instance.items;
		} else {
			pictures = new ArrayList<Object>();
		}

		showDownload = getIntent().getBooleanExtra("intent_image_download",
				false);

		if(showDownload){
			downloadButton.setVisibility(View.VISIBLE);
		} else {
			downloadButton.setVisibility(View.GONE);
		}
		downloadButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		pictureCount = pictures.size();

		int position = startIntent.getIntExtra("intent_position", 0);
		// The counter is one-based: position 2 of 5 pictures reads 3/5. The view is hidden above,
		// but the text is still filled in.
		picNumText.setText((position + 1) + "/" + pictureCount);

		pagerAdapter = new PictureDetailPagerAdapter(this);

		picViewPager.setAdapter(pagerAdapter);
		picViewPager.setOnPageChangeListener(pagerAdapter);
		picViewPager.setCurrentItem(position);

		DownloadManager2.getInstance(this).addListener(pagerAdapter);

		// handler is created only when none exists yet, so any handler already set is kept.
		if (handler == null) {
			handler = new Handler();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.picture_download_iv:
			if (pictures == null || pictures.isEmpty()) {
				return;
			}
			Object bean = pictures.get(currentPosition);
			if (bean == null || !(bean instanceof PictureBean)) {
				return;
			}
			PictureBean wall = (PictureBean) bean;
			CommonUtils.startDownload(PictureDetailActivity.this, wall);
			break;
		case R.id.picture_share_iv:
			if (pictures == null || pictures.isEmpty()) {
				return;
			}
			Object obj = pictures.get(currentPosition);
			if (obj == null || !(obj instanceof PictureBean)) {
				return;
			}
			// Sharing needs a signed-in user; with no user info the click does nothing.
			if (UserSession.getInstance().getUserInfo() == null) {
			} else {
				final PictureBean wallpaper = (PictureBean) obj;
				// Cleared before the call, so showProgressDialog is passed null rather than an
				// earlier dialog.
				progressDialog = null;
				progressDialog = CommonUtils.showProgressDialog(this, false,
						progressDialog);
				// The large icon is fetched as a bitmap fitted to an 80 dp square and handed,
				// together with the wallpaper, to ShareImageListener, which receives the load
				// result.
				Glide.with(getApplicationContext())
						.load(wallpaper.getIconpathL())
						.asBitmap().fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL).listener(new ShareImageListener(this, wallpaper))
						.into(CommonUtils.dpToPx(80f), CommonUtils.dpToPx(80f));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DownloadManager2.getInstance(this).removeListener(pagerAdapter);
	}

}
