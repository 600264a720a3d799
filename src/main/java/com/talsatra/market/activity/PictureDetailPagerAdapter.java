/*
 * Drives the full-screen picture pager of PictureDetailActivity. It creates one zoomable page per
 * entry of activity.pictures, showing either a native ad cover or a picture loaded from its
 * downloaded file or its remote URL. It keeps the activity's page counter and download button in
 * step with the selected page. As a download observer, it copies task progress into matching
 * picture beans and switches the button to the downloaded icon when the shown picture finishes. A
 * tap on any photo closes the screen through onBackPressed.
 */
package com.talsatra.market.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.lite.R;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;

import java.io.File;
import java.util.Set;

final class PictureDetailPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
        DownloadObserver, OnPhotoTapListener {

    /**
     * Owning activity. This class reads and writes its pictures list, pictureCount,
     * currentPosition, handler and download button.
     */
    final PictureDetailActivity activity;

    private LayoutInflater inflater;

    PictureDetailPagerAdapter(PictureDetailActivity activity) {
        super();
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        // The page count comes from activity.pictureCount, not from the list size, and the
        // get(position) call in instantiateItem relies on the count not exceeding the list.
        return activity.pictureCount;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated without a parent and is added to the container with full-size
        // layout params at the end of this method.
        View view = inflater.inflate(R.layout.app_detail_picture_item, null);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.imageView);
        view.findViewById(R.id.picture_loading_layout);

        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnPhotoTapListener(this);

        Object object = activity.pictures.get(position);
        if (object instanceof NativeAd) {
            NativeAd ad = (NativeAd) object;
            ad.setAdListener(new AdClickListener(this));

            Glide.with(activity).load(ad.getAdCoverImage().getUrl())
                    .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
            // Registering the photo view for ad clicks is delayed by 1000 ms on the activity
            // handler, after the cover load has started.
            activity.handler.postDelayed(new RegisterAdViewRunnable(this, ad, photoView), 1000);
        } else {
            PictureBean bean = (PictureBean) object;
            // A finished download is shown from its saved file; otherwise the large remote image
            // is loaded. The download button icon is switched to match.
            if (bean.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
                Glide.with(activity).fromFile()
                        .load(new File(bean.getDownloadSavePath())).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(photoView);
                activity.downloadButton.setImageResource(R.drawable.music_icon_downed);
            } else {
                Glide.with(activity)
                        .load(bean.getIconpathL()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(photoView);
                activity.downloadButton.setImageResource(R.drawable.music_icon_down);
            }
        }
        container.addView(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view returned by instantiateItem, so removing it from the container
        // discards the page.
        View view = (View)object;
        container.removeView(view);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        activity.currentPosition = position;
        // The counter is one-based: position 0 of 12 pictures shows 1/12.
        activity.picNumText.setText((position + 1) + "/" + activity.pictureCount);

        if (activity.pictures != null && !activity.pictures.isEmpty()) {
            Object object = activity.pictures.get(activity.currentPosition);
            if (object instanceof PictureBean) {
                PictureBean bean = (PictureBean) object;
                // The download button appears only on picture pages, and only when showDownload is
                // set. Ad pages hide it.
                activity.downloadButton.setVisibility(activity.showDownload ? View.VISIBLE : View.GONE);
                if (bean.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
                    activity.downloadButton.setImageResource(R.drawable.music_icon_downed);
                } else {
                    activity.downloadButton.setImageResource(R.drawable.music_icon_down);
                }
            } else {
                activity.downloadButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void onPhotoTap(View view, float x, float y) {
        activity.onBackPressed();
    }

    @Override
    public final boolean isIgnored(DownloadTask task) {
        // Only non-null tasks of the PICTURE media type reach onTaskChanged.
        return task == null || task.getFileType() != MediaType.PICTURE.code;
    }

    @Override
    public final void onTasksChanged(Set<DownloadTask> tasks) {

    }

    @Override
    public final void onTaskChanged(final DownloadTask task) {
        // 比对数据
        if (task != null && activity.pictures != null) {
            // Every picture with the task's download id receives the task's data, and then the
            // selected page is checked.
            for (Object object : activity.pictures) {
                if (object != null && object instanceof PictureBean) {
                    PictureBean bean = (PictureBean) object;
                    if (TextUtils.equals(bean.getDownloadId(), task.getDownloadId())) {
                        task.copyDownloadDataTo(bean);

                        Object currentObj = activity.pictures.get(activity.currentPosition);
                        if (currentObj != null && currentObj instanceof PictureBean) {
                            PictureBean currentBean = (PictureBean) currentObj;
                            if (TextUtils.equals(currentBean.getDownloadId(), task.getDownloadId())) {
                                // Only a finished task on the currently selected page triggers the
                                // icon change, and that change is posted to the UI thread.
                                if (task.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
                                    activity.runOnUiThread(new ShowDownloadedIconRunnable(this));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
