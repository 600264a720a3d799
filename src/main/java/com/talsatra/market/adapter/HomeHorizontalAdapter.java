/*
 * Adapts a mixed list into tiles for a horizontal HListView. The tiles are apps (AppBean), singers
 * (MusicSinger), native ads, and a trailing "more" marker string. Every tile is sized from
 * screenSize and columnCount when it is first inflated, and recycled views reuse the holder kept
 * in their tag. The adapter is its own click listener: app and singer tiles open detail
 * activities, while the "more" tile uses the caller's moreClickListener. refreshDownloadStates
 * restyles the download bars of visible app tiles from each bean's download status and
 * installed-version comparison, but only after setListView has supplied the list.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.view.TextProgressBar;
import com.talsatra.market.view.horizontallistview.widget.AbsHListView;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public final class HomeHorizontalAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Base length in pixels for all tile sizing, fixed at construction.
     */
    public final int screenSize;
    /**
     * Assigned by the caller and attached to the "more" tile on every bind. While it is null, that
     * tile has no click handler.
     */
    public View.OnClickListener moreClickListener;
    /**
     * Internal copy of the displayed items. After setItems it always holds exactly one "more"
     * marker, at the end, or at index 0 in RTL.
     */
    private List<Object> items = new ArrayList();
    /**
     * Number of whole tiles the width is split into: 4 when StoragePaths.initialized is true, else
     * 3. It is read only in the constructor, so a later change to that flag doesn't resize tiles.
     */
    private int columnCount;
    /**
     * Used only by refreshDownloadStates, and null until setListView is called.
     */
    private HListView listView;
    private Activity activity;

    public HomeHorizontalAdapter(Activity activity, List<Object> list) {
        this.columnCount = StoragePaths.initialized?4:3;
        this.activity = activity;
        // Orientation value 1 is portrait. Width is taken in portrait and height otherwise, so
        // tile size follows the portrait width even after rotation.
        if(this.activity.getResources().getConfiguration().orientation == 1) {
            this.screenSize = this.activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            this.screenSize = this.activity.getResources().getDisplayMetrics().heightPixels;
        }

        this.setItems(list);
    }

    /**
     * Copies the element references into the internal list, so later edits to the caller's list
     * don't show until setItems runs again. A null argument throws at addAll. notifyDataSetChanged
     * is not called here.
     */
    public final void setItems(List<Object> items) {
        this.items.clear();
        this.items.addAll(items);
        // The "more" marker is rendered as the trailing (or leading) "more" tile
        if(DeviceInfo.getInstance(this.activity).isRtl()) {
            this.items.add(0, "more");
        } else {
            this.items.add("more");
        }

    }

    /**
     * The count includes the "more" marker, so an empty input list still yields 1.
     */
    public final int getCount() {
        return this.items != null?this.items.size():0;
    }

    /**
     * Returns null for positions past the end instead of throwing.
     */
    public final Object getItem(int position) {
        return this.items != null && position < this.items.size()?this.items.get(position):null;
    }

    /**
     * Maps item classes to view types: AppBean 0, MusicSinger 1, NativeAd 3, anything else 2. Type
     * 2 covers the "more" String and any null item. Every value must stay below getViewTypeCount.
     */
    public final int getItemViewType(int position) {
        Object item = this.getItem(position);
        return item instanceof AppBean?0: (item instanceof MusicSinger?1: (item instanceof NativeAd?3:2));
    }

    @Override
    public final int getViewTypeCount() {
        // Four types, 0 to 3, matching getItemViewType. The list recycles views per type, which is
        // why the getTag casts in getView match the branch.
        return 4;
    }

    public final long getItemId(int position) {
        return (long)position;
    }

    /**
     * Each branch inflates, sizes and builds a holder only when convertView is null. It then binds
     * the item at position every time, because recycled views still carry the previous item's
     * data.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup.LayoutParams layoutParams = null;

        AdItemHolder singerHolder;

        switch(this.getItemViewType(position)) {

            case 0:
                ProgressItemHolder appHolder;
                if(convertView == null) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.home_app_item, parent, false);
                    (appHolder = new ProgressItemHolder(this)).contentView = convertView.findViewById(R.id.app_item_content);
                    appHolder.iconView = (ImageView)convertView.findViewById(R.id.home_id_image);
                    appHolder.titleView = (TextView)convertView.findViewById(R.id.app_name);
                    appHolder.progressBar = (TextProgressBar)convertView.findViewById(R.id.app_install_icon);

                    // The icon is made square with side (screenSize - dpToPx(92)) / columnCount.
                    // For example, screenSize 1080, columnCount 4 and dpToPx giving 276 yield
                    // (1080 - 276) / 4 = 201 px. The cast requires the icon's parent in
                    // home_app_item to be a RelativeLayout.
                    layoutParams = appHolder.iconView.getLayoutParams();
                    ((RelativeLayout.LayoutParams)layoutParams).width = (this.screenSize - CommonUtils.dpToPx(92.0F)) / this.columnCount;
                    ((RelativeLayout.LayoutParams)layoutParams).height = ((RelativeLayout.LayoutParams)layoutParams).width;
                    appHolder.iconView.setLayoutParams(layoutParams);
                    // Tile width is screenSize / (columnCount + 0.5). For example, 1080 / 4.5 =
                    // 240 px, so four and a half tiles span screenSize and the next tile is cut in
                    // half. The cast requires the tile's params to come from the HListView.
                    AbsHListView.LayoutParams appListParams;
                    (appListParams = (AbsHListView.LayoutParams)appHolder.contentView.getLayoutParams()).width = (int)((float)this.screenSize / ((float)this.columnCount + 0.5F));
                    appHolder.contentView.setLayoutParams(appListParams);
                    // 8 dp of side padding sits inside the tile width computed above, so it
                    // doesn't change how many tiles fit.
                    appHolder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    convertView.setTag(appHolder);
                } else {
                    appHolder = (ProgressItemHolder)convertView.getTag();
                }

                AppBean bean = (AppBean)this.items.get(position);

                // Clears the recycled icon so the previous tile's image isn't shown while Glide
                // loads the new one.
                appHolder.iconView.setImageBitmap(null);
                // Glide is bound to the application context, so the load isn't tied to the
                // activity's lifecycle.
                Glide.with(this.activity.getApplicationContext()).load(bean.getIconpathBig()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(appHolder.iconView);
                appHolder.titleView.setText(bean.getName());
                // onClick reads the bean back from this tag to decide which app detail to open.
                appHolder.contentView.setTag(R.id.tag_data, bean);
                appHolder.contentView.setOnClickListener(this);
                // App tiles keep their download bar hidden here; only refreshDownloadStates
                // restyles it.
                appHolder.progressBar.setVisibility(View.GONE);
                break;
            case 1:
                if(convertView == null) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.home_singer_item, parent, false);
                    // Singer tiles use AdItemHolder for their content, icon, title and subtitle
                    // views.
                    singerHolder = new AdItemHolder(this);
                    singerHolder.contentView = convertView.findViewById(R.id.singer_item_content);
                    singerHolder.iconView = (ImageView)convertView.findViewById(R.id.singer_iv);
                    singerHolder.titleView = (TextView)convertView.findViewById(R.id.singer_name);
                    singerHolder.subtitleView = (TextView)convertView.findViewById(R.id.singer_audience_times);
                    // The audience text is still bound below but stays invisible, and it keeps its
                    // layout space.
                    singerHolder.subtitleView.setVisibility(View.INVISIBLE);
                    // Same square icon sizing as app tiles, but this layout's icon parent must be
                    // a LinearLayout.
                    layoutParams = singerHolder.iconView.getLayoutParams();
                    ((LinearLayout.LayoutParams)layoutParams).width = (this.screenSize - CommonUtils.dpToPx(92.0F)) / this.columnCount;
                    ((LinearLayout.LayoutParams)layoutParams).height = ((LinearLayout.LayoutParams)layoutParams).width;
                    singerHolder.iconView.setLayoutParams(layoutParams);
                    // Same tile width as app tiles: screenSize / (columnCount + 0.5).
                    AbsHListView.LayoutParams singerListParams;
                    (singerListParams = (AbsHListView.LayoutParams)singerHolder.contentView.getLayoutParams()).width = (int)((float)this.screenSize / ((float)this.columnCount + 0.5F));
                    singerHolder.contentView.setLayoutParams(singerListParams);
                    singerHolder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    convertView.setTag(singerHolder);
                } else {
                    singerHolder = (AdItemHolder)convertView.getTag();
                }

                MusicSinger singer = (MusicSinger)this.items.get(position);
                singerHolder.iconView.setImageBitmap(null);
                Glide.with(this.activity.getApplicationContext()).load(singer.getImgPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(singerHolder.iconView);
                singerHolder.titleView.setText(singer.getName());
                singerHolder.subtitleView.setText(singer.getAudienceNum());
                singerHolder.contentView.setTag(R.id.tag_data, singer);
                singerHolder.contentView.setOnClickListener(this);
                break;
            // The "more" tile binds no data; only its square inner layout and tile width are set.
            case 2:
                LayoutItemHolder moreHolder;
                if(convertView == null) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.home_more_music_item, parent, false);
                    moreHolder = new LayoutItemHolder(this);
                    moreHolder.contentView = convertView.findViewById(R.id.app_item_content);
                    moreHolder.layout = (RelativeLayout)convertView.findViewById(R.id.more_rl);
                    layoutParams = moreHolder.layout.getLayoutParams();
                    ((RelativeLayout.LayoutParams)layoutParams).width = (this.screenSize - CommonUtils.dpToPx(92.0F)) / this.columnCount;
                    ((RelativeLayout.LayoutParams)layoutParams).height = ((RelativeLayout.LayoutParams)layoutParams).width;
                    moreHolder.layout.setLayoutParams(layoutParams);
                    AbsHListView.LayoutParams moreListParams;
                    (moreListParams = (AbsHListView.LayoutParams)moreHolder.contentView.getLayoutParams()).width = (int)((float)this.screenSize / ((float)this.columnCount + 0.5F));
                    moreHolder.contentView.setLayoutParams(moreListParams);
                    moreHolder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    convertView.setTag(moreHolder);
                } else {
                    moreHolder = (LayoutItemHolder)convertView.getTag();
                }

                // The listener is set on every bind, so a moreClickListener assigned after the
                // tile was created takes effect at the next getView.
                moreHolder.layout.setOnClickListener(this.moreClickListener);
                break;
            // Ad tiles reuse the app tile layout and holder type, with the same sizing.
            case 3:
                ProgressItemHolder adHolder;
                if(convertView == null) {
                    convertView = LayoutInflater.from(this.activity).inflate(R.layout.home_app_item, parent, false);
                    adHolder = new ProgressItemHolder(this);
                    adHolder.contentView = convertView.findViewById(R.id.app_item_content);
                    adHolder.iconView = (ImageView)convertView.findViewById(R.id.home_id_image);
                    adHolder.titleView = (TextView)convertView.findViewById(R.id.app_name);
                    adHolder.progressBar = (TextProgressBar)convertView.findViewById(R.id.app_install_icon);

                    layoutParams = adHolder.iconView.getLayoutParams();
                    ((RelativeLayout.LayoutParams)layoutParams).width = (this.screenSize - CommonUtils.dpToPx(92.0F)) / this.columnCount;
                    ((RelativeLayout.LayoutParams)layoutParams).height = ((RelativeLayout.LayoutParams)layoutParams).width;
                    adHolder.iconView.setLayoutParams(layoutParams);
                    AbsHListView.LayoutParams adListParams;
                    (adListParams = (AbsHListView.LayoutParams)adHolder.contentView.getLayoutParams()).width = (int)((float)this.screenSize / ((float)this.columnCount + 0.5F));
                    adHolder.contentView.setLayoutParams(adListParams);
                    adHolder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    convertView.setTag(adHolder);
                } else {
                    adHolder = (ProgressItemHolder)convertView.getTag();
                }

                NativeAd ad = (NativeAd)this.items.get(position);
                adHolder.iconView.setImageBitmap(null);
                // The icon is loaded only when the ad has an icon with a non-empty URL; otherwise
                // the tile stays blank after the clear above.
                if(ad.getAdIcon() != null && !TextUtils.isEmpty(ad.getAdIcon().getUrl())) {
                    Glide.with(this.activity.getApplicationContext()).load(ad.getAdIcon().getUrl()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(adHolder.iconView);
                }

                adHolder.titleView.setText(ad.getAdTitle());

                // The bar is filled and labelled with points text, but its final visibility here
                // is GONE.
                adHolder.progressBar.setProgress(100);
                adHolder.progressBar.setTextColor(this.activity.getResources().getColor(R.color.white));
                adHolder.progressBar.setText("+100 PTS");
                adHolder.progressBar.setProgressDrawable(this.activity.getResources().getDrawable(R.drawable.blue_selector));
                adHolder.progressBar.setVisibility(View.GONE);
                ad.setAdListener(new NativeAdClickListener2(this));
                // Registers the whole tile with the ad. A recycled tile is registered again for
                // the ad now at this position.
                ad.registerViewForInteraction(adHolder.contentView);
        }

        return convertView;
    }

    // Updates the download button of every visible app item from its download status
    public final void refreshDownloadStates(String apkid) {
        // Nothing happens when apkid is empty or setListView hasn't been called. Beyond that
        // check, apkid is not compared, so every visible app tile is refreshed.
        if(!TextUtils.isEmpty(apkid) && this.listView != null) {
            // Only children currently attached to the list, meaning the visible tiles, are
            // updated.
            for(int i = 0; i < this.listView.getChildCount(); ++i) {
                View child;
                if((child = this.listView.getChildAt(i)) != null) {
                    Object tag = child.getTag(R.id.tag_data);
                    if(tag != null && tag instanceof AppBean) {
                        AppBean bean = (AppBean)tag;
                        // Assumes any child tagged with an AppBean has a ProgressItemHolder as its
                        // view tag.
                        TextProgressBar progressBar = ((ProgressItemHolder)child.getTag()).progressBar;

                        if(bean != null && progressBar != null) {
                            // Charged apps use the orange drawable, background and text color;
                            // others use blue. textColor is applied only in the
                            // finished-and-versionState-0 case.
                            int progressDrawable = bean.isCharge()?R.drawable.orange_selector:R.drawable.blue_selector;
                            int background = bean.isCharge()?R.drawable.orange_stroken_selector:R.drawable.blue_stroken_selector;
                            int textColor = bean.isCharge()?R.color.orange_color:R.color.blue_nav;


                            progressBar.setBackgroundResource(background);
                            progressBar.setProgressDrawable(this.activity.getResources().getDrawable(progressDrawable));
                            // versionState selects the label: -1 gives free_download, 0 gives
                            // open, 1 gives update. Any other value leaves the bar's previous
                            // text.
                            int versionState = CommonUtils.compareAppVersion(this.activity, bean.getApkid(), bean.getVersCode());
                            switch(bean.getDownloadStatus()) {
                                // Pending downloads show an empty bar labelled "waiting".
                                case DownloadTask.STATUS_PENDING:
                                    progressBar.setProgress(0);
                                    progressBar.setTextColor(this.activity.getResources().getColor(R.color.black));
                                    progressBar.setText(R.string.waiting);
                                    break;
                                // A running download shows its progress labelled "pause", matching
                                // onClick, which pauses a running download.
                                case DownloadTask.STATUS_RUNNING:
                                    progressBar.setTextColor(this.activity.getResources().getColor(R.color.black));
                                    progressBar.setProgress(bean.getDownloadProgress());
                                    progressBar.setText(R.string.pause);
                                    break;
                                // A paused download keeps its progress and is labelled "Continue";
                                // onClick resumes it.
                                case DownloadTask.STATUS_PAUSED:
                                    progressBar.setTextColor(this.activity.getResources().getColor(R.color.black));
                                    progressBar.setProgress(bean.getDownloadProgress());
                                    progressBar.setText(R.string.Continue);
                                    break;
                                // Idle and failed downloads show a full bar with white text,
                                // labelled by versionState.
                                case DownloadTask.STATUS_INIT:
                                case DownloadTask.STATUS_ERROR:
                                    progressBar.setTextColor(this.activity.getResources().getColor(R.color.white));
                                    progressBar.setProgress(100);
                                    if (versionState == -1) {
                                        progressBar.setText(R.string.free_download);
                                    } else if (versionState == 0) {
                                        progressBar.setText(R.string.open);
                                    } else if (versionState == 1) {
                                        progressBar.setText(R.string.update);
                                    }
                                    break;
                                // A finished download defaults to a full bar labelled "install".
                                // For example, a finished app with versionState 0 instead gets an
                                // empty bar, orange or blue text by charge, and the label "open".
                                case DownloadTask.STATUS_FINISHED:
                                    progressBar.setTextColor(this.activity.getResources().getColor(R.color.white));
                                    progressBar.setProgress(100);
                                    progressBar.setText(R.string.install);
                                    if (versionState == -1) {
                                        progressBar.setText(R.string.install);
                                    } else if (versionState == 0) {
                                        progressBar.setProgress(0);
                                        progressBar.setTextColor(this.activity.getResources().getColor(textColor));
                                        progressBar.setText(R.string.open);
                                    } else if (versionState == 1) {
                                        progressBar.setText(R.string.install);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Dispatches by the clicked view's id and reads the bound item from its tag_data. Ad tiles
     * have no case here; their taps are handled through registerViewForInteraction.
     */
    @Override
    public final void onClick(View v) {
        Object tag;
        switch(v.getId()) {
            // The tag is cast without a check, so this branch needs an AppBean in tag_data; a null
            // tag throws at the getApkid call.
            case R.id.app_install_icon:
                tag = v.getTag(R.id.tag_data);
                AppBean appBean = (AppBean)tag;

                // versionState 0 launches the app whatever the download status is, so the switch
                // below runs only for other values.
                int versionState = CommonUtils.compareAppVersion(this.activity, appBean.getApkid(), appBean.getVersCode());
                if (versionState == 0) {
                    CommonUtils.launchApp(activity, appBean.getApkid());
                } else {
                    // Idle or failed downloads start, running ones pause, and paused ones resume.
                    // Pending and any other status do nothing.
                    switch (appBean.getDownloadStatus()) {
                        case DownloadTask.STATUS_INIT:
                        case DownloadTask.STATUS_ERROR:
                            CommonUtils.startDownload(activity, appBean);
                            break;
                        case DownloadTask.STATUS_RUNNING:
                            DownloadManager2.getInstance(activity).pauseDownload(appBean);
                            break;
                        case DownloadTask.STATUS_PAUSED:
                            DownloadManager2.getInstance(activity).resumeDownload(appBean);
                            break;
                        // Since versionState is never 0 here, a finished download always goes to
                        // handleAppClick.
                        case DownloadTask.STATUS_FINISHED:
                            if (versionState == 0) {
                                CommonUtils.launchApp(activity, appBean.getApkid());
                            } else {
                                CommonUtils.handleAppClick(activity, appBean);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // The app tile passes its AppBean to AppDetailActivity under the "intent_appbean"
            // extra.
            case R.id.app_item_content:
                tag = v.getTag(R.id.tag_data);
                if(tag != null && tag instanceof AppBean) {
                    AppBean bean = (AppBean)tag;
                    Intent intent;
                    (intent = new Intent(this.activity, AppDetailActivity.class)).putExtra("intent_appbean", bean);
                    this.activity.startActivity(intent);
                }
                break;
            // A singer tile passes its MusicSinger to MusicSingerDetailActivity under the
            // "intent_singer_bean" extra.
            case R.id.singer_item_content:
                tag = v.getTag(R.id.tag_data);
                if(tag != null && tag instanceof MusicSinger) {
                    MusicSinger singer = (MusicSinger)tag;
                    Intent intent;
                    (intent = new Intent(this.activity, MusicSingerDetailActivity.class)).putExtra("intent_singer_bean", singer);
                    this.activity.startActivity(intent);
                }
        }
    }

    /**
     * Must be called with the list that shows this adapter before refreshDownloadStates can do
     * anything.
     */
    public final void setListView(HListView listView) {
        this.listView = listView;
    }
}
