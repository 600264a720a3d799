/*
 * Pages through an app's pictures in full-screen zoomable views loaded with Glide, and also
 * listens for page changes and photo taps. When the app has a video, page 0 shows the video's
 * preview picture and each later page shows the picture one index lower. Selecting a page updates
 * the activity's position and its counter text. Tapping a photo goes back.
 */
package com.talsatra.market.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.lite.R;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

final class PicturePagerAdapter extends PagerAdapter implements
		OnPageChangeListener, OnPhotoTapListener {

	final AppDetailPictureActivity activity;
	private LayoutInflater inflater;

	public PicturePagerAdapter(AppDetailPictureActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		return activity.totalPics;
	}

	@Override
	public final Object instantiateItem(ViewGroup view, int position) {
		// The layout is inflated without a parent and added below at MATCH_PARENT size. It is also
		// returned as the page key, which isViewFromObject compares by identity.
		View imageLayout = inflater.inflate(R.layout.app_detail_picture_item,
				null);
		PhotoView imageView = (PhotoView) imageLayout
				.findViewById(R.id.imageView);
		imageLayout.findViewById(R.id.picture_loading_layout);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnPhotoTapListener(this);
		// with a video, the first page shows its preview picture
		if (activity.hasVideo && (position == 0)) {
			Glide
					.with(activity)
					.load(activity.appBean.getVideoPic())
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		} else {
			if (activity.hasVideo) {
				// Shift past the video page, e.g. page 3 with a video loads picture index 2.
				position--;
			}
			Glide
					.with(activity)
					.load(activity.appBean.getPics().get(position))
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(imageView);
		}

		view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return imageLayout;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position,
			Object object) {
		// The key is the page layout itself, so removing it from the container releases the page.
		container.removeView((View) object);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public final void onPageSelected(int position) {
		activity.position = position;
		// The counter is one-based: position 0 shows "1/N", with N taken from totalPics.
		activity.picNumView.setText((1 + position) + "/" + activity.totalPics);
	}

	@Override
	public final void onPhotoTap(View view, float x, float y) {
		activity.onBackPressed();
	}
}
