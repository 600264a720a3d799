/*
 * Shows apps as video rows. Each row has a banner image scaled to the display, an icon, the name,
 * size and download count, and the download state drawn by the shared bindViewHolder. The banner
 * width is fixed once in the constructor, and getView sizes each newly inflated banner from it.
 * Tapping the row opens the detail screen, tapping the download button opens the app or its market
 * page, and tapping the banner starts YoutubeWebViewActivity with the bean's video path.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;

import java.util.List;

/**
 * @function 视频列表适配器
 *
 */
public final class VideoListAdapter extends BaseAppListAdapter implements View.OnClickListener {

    /**
     * Display width in portrait and display height in any other orientation. It is read once at
     * construction, so banners keep that size for as long as this adapter is used.
     */
    public final int screenSize;

    public VideoListAdapter(List<AppBean> items, Activity activity) {
        this.activity = activity;
        // The orientation is checked so the banner spans the side that runs across the screen.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            screenSize = this.activity.getResources().getDisplayMetrics().widthPixels;

        } else {
            screenSize = this.activity.getResources().getDisplayMetrics().heightPixels;
        }
        // Created after activity is set and before setItems, so the handler exists by the time any
        // callback can post to it.
        handler = new AdapterHandler(activity.getMainLooper(), this);
        setItems(items);
    }

    /**
     * Copies the given beans into the inherited list and replaces its previous contents; the
     * caller's list itself is not kept.
     */
    public final void setItems(List<AppBean> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        VideoViewHolder viewHolder = null;
        if (convertView == null) {
            convertView =
                    LayoutInflater.from(activity).inflate(R.layout.app_video_list_item, parent,
                                                          false);
            viewHolder = new VideoViewHolder(this);

            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_ll);
            viewHolder.bannerView = (ImageView) convertView.findViewById(R.id.app_banner);

            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.app_root);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
            viewHolder.downloadNumView =
                    (TextView) convertView.findViewById(R.id.app_download_num);
            viewHolder.downSpeedView =
                    (TextView) convertView.findViewById(R.id.app_down_speed_tv);
            viewHolder.downProgressView =
                    (TextView) convertView.findViewById(R.id.app_down_progress_tv);
            viewHolder.downProgressBar =
                    (ProgressBar) convertView.findViewById(R.id.app_down_progress);
            viewHolder.downloadButton =
                    (TextView) convertView.findViewById(R.id.download_tv);
            viewHolder.chargeView = (TextView) convertView.findViewById(R.id.google_charge_tv);

            int bannerWidth = screenSize;
            // Keeps a 512:250 aspect ratio with integer division; a 1080 pixel width gives 1080 *
            // 250 / 512 = 527 pixels.
            int bannerHeight = bannerWidth * 250 / 512;

            // Set only when the row is inflated, since a recycled row already carries this size.
            viewHolder.bannerView.getLayoutParams().width = bannerWidth;
            viewHolder.bannerView.getLayoutParams().height = bannerHeight;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoViewHolder) convertView.getTag();
        }
        // Each item is cast to AppBean, as setItems adds only beans.
        AppBean appbean = (AppBean) items.get(position);

        // The banner and the icon are loaded separately, and each load targets the view of this
        // holder, so a recycled row is given the current bean's images.
        Glide.with(activity).load(appbean.getIconpathBanner())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.bannerView);
        Glide.with(activity).load(appbean.getIconpath())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.iconView);

        viewHolder.nameView.setText(appbean.getName());
        viewHolder.sizeView.setText(appbean.getApksize());
        viewHolder.downloadNumView.setText("" + appbean.getDownloadTotalNum());

        viewHolder.rootLayout.setTag(R.id.tag_data, appbean);

        viewHolder.rootView.setTag(R.id.tag_data, appbean);
        viewHolder.rootView.setOnClickListener(this);

        viewHolder.downloadButton.setTag(R.id.tag_data, appbean);
        viewHolder.downloadButton.setOnClickListener(this);

        // The banner gets its own tag and listener so that a tap on it plays the video rather than
        // opening the detail screen.
        viewHolder.bannerView.setTag(R.id.tag_data, appbean);
        viewHolder.bannerView.setOnClickListener(this);
        bindViewHolder(activity, appbean, viewHolder);
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.app_root:
            Object tag = v.getTag(R.id.tag_data);
            if (tag != null && tag instanceof AppBean) {
                AppBean appBean = (AppBean) tag;
                startDetailActivity(activity, appBean);

            }

            break;
        case R.id.download_tv:
            Object tag_data = v.getTag(R.id.tag_data);
            if (tag_data != null && tag_data instanceof AppBean) {
                AppBean appBean = (AppBean) tag_data;
                openOrInstall(activity, appBean);
            }
            break;
        case R.id.app_banner:
            Object banner = v.getTag(R.id.tag_data);
            if (banner != null && banner instanceof AppBean) {
                AppBean appBean = (AppBean) banner;

                // Without a video path, the tap does nothing.
                if (TextUtils.isEmpty(appBean.getVideoPath())) {
                    return;
                }
                try {
                    Intent intent_video =
                            new Intent(activity, YoutubeWebViewActivity.class);
                    // The viewer receives the app name as its title and the video path as its URL.
                    intent_video.putExtra("intent_title", appBean.getName());
                    intent_video.putExtra("intent_url", appBean.getVideoPath());

                    activity.startActivity(intent_video);
                } catch (Exception ex) {}
            }

            break;

        default:
            break;
        }
    }

}
