/*
 * Feeds a horizontal HListView with a row of app, music and native ad cells, plus one "more" cell.
 * setData copies the caller's list, gathers its MusicBean entries into a separate play list, and
 * adds a "more" sentinel string: it goes first for right-to-left layouts and last otherwise.
 * getItemViewType maps each entry to one of four cell types, which getView inflates, sizes against
 * the screen and binds. The adapter is its own click listener: taps read the bean stored under
 * R.id.tag_data, then open detail screens, drive MusicPlayer, or start, pause and resume
 * downloads. updateDownloadState needs setListView to have been called first, and redraws download
 * state on the visible music cells.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.view.MusicProgressBar;
import com.talsatra.market.view.horizontallistview.widget.AbsHListView;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public final class HomeAdapter2 extends BaseAdapter implements View.OnClickListener{

    /**
     * Holds the caller's entries plus the one "more" string; getView casts each entry by position,
     * so an entry's index and its type from getItemViewType must stay in step.
     */
    private List<Object> items = new ArrayList<>();
    private HListView listView;
    private Activity activity;
    /**
     * Read on every bind of the "more" cell, so a listener assigned after the first draw still
     * reaches cells bound later.
     */
    public View.OnClickListener moreClickListener;
    /**
     * Only the MusicBean entries, in list order; it is handed whole to MusicPlayer as the play
     * list when a music cell is tapped.
     */
    private List<MusicBean> musicItems = new ArrayList<>();
    /**
     * Read once when the adapter is built: 4 cells per screen if StoragePaths.initialized is
     * already true, otherwise 3. The field is never reassigned afterwards.
     */
    private int columnCount = StoragePaths.initialized ? 4 : 3;
    /**
     * Width in pixels when the activity is in portrait, height otherwise; every size set in
     * getView is derived from it.
     */
    public final int screenSize;
    protected Animation rotateAnimation;
    public HomeAdapter2(Activity activity, List<Object> homeItems) {
        this.activity = activity;
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenSize = this.activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            screenSize = this.activity.getResources().getDisplayMetrics().heightPixels;
        }
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate);
        setData(homeItems);
    }

    /**
     * Replaces the contents rather than the list object, and does not call notifyDataSetChanged,
     * so a list already showing this adapter is not redrawn by this call alone.
     */
    public final void setData(List<Object> homeItems) {
        items.clear();
        items.addAll(homeItems);
        musicItems.clear();
        // Scans before the sentinel is added, so the play list never contains the "more" string.
        for(Object object : items){
            if(object != null && object instanceof MusicBean){
                musicItems.add((MusicBean)object);
            }
        }
        //判断布局
        if (DeviceInfo.getInstance(activity).isRtl()) {
            items.add(0, "more");
        } else {
            items.add("more");
        }
    }

    @Override
    public final int getCount() {
        // At least 1 after any setData call, because the "more" entry is added even to an empty
        // list.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // A position past the end yields null, which getItemViewType treats as type 2.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final int getItemViewType(int position) {
        final Object item = getItem(position);
        // Anything that is not an AppBean, MusicBean or NativeAd falls to type 2, including the
        // "more" string, so any other object in the caller's list is drawn as a "more" cell.
        return item instanceof AppBean ? 0 : item instanceof MusicBean ? 1 : item instanceof NativeAd ? 3 : 2;
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover the values 0 to 3 returned above; the list recycles a convertView only within
        // its own type, which keeps the holder casts in getView valid.
        return 4;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * Each branch inflates on first use, stores its holder as the view's plain tag and sizes the
     * cell once; a recycled view skips all of that and is only rebound with the new position's
     * data.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final int type = getItemViewType(position);
        switch (type) {
            case 0: {// app item
                final MusicItemHolder2 holder;
                if (view == null) {
                    // App cells have their own layout but the same view ids as music cells, so
                    // they share MusicItemHolder2 and their taps land in the music_item_content
                    // branch of onClick.
                    view = LayoutInflater.from(activity).inflate(R.layout.home_top_app_item, parent, false);
                    holder = new MusicItemHolder2(this);
                    holder.contentView = view.findViewById(R.id.music_item_content);
                    holder.iconView = (ImageView) view.findViewById(R.id.music_iv);
                    holder.nameView = (TextView) view.findViewById(R.id.music_name);
                    holder.singerView = (TextView) view.findViewById(R.id.singer_name);
                    holder.playTimesView = (TextView) view.findViewById(R.id.music_play_times);
                    holder.progressBar = (MusicProgressBar) view.findViewById(R.id.download_iv);
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
                    // Example with screenSize 1080, columnCount 4 and dpToPx(92) giving 276: the
                    // icon side is (1080 - 276) / 4 = 201 px, with integer division dropping any
                    // remainder.
                    lp.width = (screenSize - CommonUtils.dpToPx(92.0F)) / columnCount;
                    lp.height = lp.width;
                    holder.iconView.setLayoutParams(lp);
                    // The cast only succeeds because contentView is the inflated root, whose
                    // params come from the list; so the bean tag set on it below is what
                    // updateDownloadState finds on each list child.
                    AbsHListView.LayoutParams layoutParams = (AbsHListView.LayoutParams) holder.contentView.getLayoutParams();
                    // Cell width is screenSize / (columnCount + 0.5), so columnCount and a half
                    // cells span the screen. For example, 1080 / 4.5 = 240 px, or 1080 / 3.5 =
                    // 308.57, which the cast truncates to 308.
                    layoutParams.width = (int) (screenSize / (columnCount + 0.5f));
                    holder.contentView.setLayoutParams(layoutParams);
                    holder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    view.setTag(holder);
                } else {
                    holder = (MusicItemHolder2) view.getTag();
                }

                final AppBean appBean = (AppBean) items.get(position);
                holder.iconView.setTag(R.id.tag_data, appBean.getIconpath());
                // Clears the previous bean's image from a recycled view, so it does not show while
                // Glide loads the new icon.
                holder.iconView.setImageBitmap(null);
                // Loaded through the application context, so the request is not tied to this
                // activity's lifecycle; DiskCacheStrategy.ALL keeps both the fetched and the
                // transformed image on disk.
                Glide.with(activity.getApplicationContext()).load(appBean.getIconpath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
                holder.nameView.setText(appBean.getName());
                holder.singerView.setText(appBean.getWebfrom());
                holder.playTimesView.setText(appBean.getApksize());
                // onClick reads this bean back to decide which detail screen to open.
                holder.contentView.setTag(R.id.tag_data, appBean);
                holder.contentView.setOnClickListener(this);
                break;
            }
            case 1: {// music item
                final MusicItemHolder2 holder;
                if (view == null) {
                    // Same holder setup and sizing as the app branch, but with the music layout,
                    // whose progress bar is also wired for download taps.
                    view = LayoutInflater.from(activity).inflate(R.layout.home_top_music_item, parent, false);
                    holder = new MusicItemHolder2(this);
                    holder.contentView = view.findViewById(R.id.music_item_content);
                    holder.iconView = (ImageView) view.findViewById(R.id.music_iv);
                    holder.nameView = (TextView) view.findViewById(R.id.music_name);
                    holder.singerView = (TextView) view.findViewById(R.id.singer_name);
                    holder.playTimesView = (TextView) view.findViewById(R.id.music_play_times);
                    holder.progressBar = (MusicProgressBar) view.findViewById(R.id.download_iv);
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
                    lp.width = (screenSize - CommonUtils.dpToPx(92.0F)) / columnCount;
                    lp.height = lp.width;
                    holder.iconView.setLayoutParams(lp);
                    AbsHListView.LayoutParams layoutParams = (AbsHListView.LayoutParams) holder.contentView.getLayoutParams();
                    layoutParams.width = (int) (screenSize / (columnCount + 0.5f));
                    holder.contentView.setLayoutParams(layoutParams);
                    holder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    view.setTag(holder);
                } else {
                    holder = (MusicItemHolder2) view.getTag();
                }

                final MusicBean musicBean = (MusicBean) items.get(position);
                holder.iconView.setTag(R.id.tag_data, musicBean.getIconPathBig());
                holder.iconView.setImageBitmap(null);
                Glide.with(activity.getApplicationContext()).load(musicBean.getIconPathBig()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
                holder.nameView.setText(musicBean.getName());
                holder.singerView.setText(musicBean.getSingerName());
                holder.playTimesView.setText(musicBean.getDownloadTotalNum());
                holder.contentView.setTag(R.id.tag_data, musicBean);
                holder.contentView.setOnClickListener(this);
                // The download button carries its own bean tag, which the download_iv branch of
                // onClick reads.
                holder.progressBar.setTag(R.id.tag_data, musicBean);
                holder.progressBar.setOnClickListener(this);
                // Rebuilt from the bean's current download fields on every bind, so a recycled
                // cell shows this track's state, not the previous one's.
                bindDownloadState(musicBean, holder);
                break;
            }
            case 2: {//moreitem
                final MoreItemHolder holder;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.home_more_music_item, parent, false);
                    holder = new MoreItemHolder(this);
                    holder.contentView = view.findViewById(R.id.app_item_content);
                    holder.layout = (RelativeLayout) view.findViewById(R.id.more_rl);
                    // Squares the inner layout to the same side as the icons in the other cells:
                    // 201 px in the example above.
                    final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.layout.getLayoutParams();
                    lp.width = (screenSize - CommonUtils.dpToPx(92.0F)) / columnCount;
                    lp.height = lp.width;
                    holder.layout.setLayoutParams(lp);
                    AbsHListView.LayoutParams layoutParams = (AbsHListView.LayoutParams)holder.contentView.getLayoutParams();
                    layoutParams.width = ( int ) (screenSize / (columnCount + 0.5f));
                    holder.contentView.setLayoutParams(layoutParams);
                    holder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    view.setTag(holder);
                } else {
                    holder = (MoreItemHolder) view.getTag();
                }
                holder.layout.setOnClickListener(moreClickListener);
                break;
            }
            case 3: {//app adItem
                final MusicItemHolder2 holder;
                if (view == null) {
                    // Ad cells reuse the music layout but put no bean tag or click listener on
                    // contentView, so onClick and updateDownloadState both pass over them.
                    view = LayoutInflater.from(activity).inflate(R.layout.home_top_music_item, parent, false);
                    holder = new MusicItemHolder2(this);
                    holder.contentView = view.findViewById(R.id.music_item_content);
                    holder.iconView = (ImageView) view.findViewById(R.id.music_iv);
                    holder.nameView = (TextView) view.findViewById(R.id.music_name);
                    holder.singerView = (TextView) view.findViewById(R.id.singer_name);
                    holder.playTimesView = (TextView) view.findViewById(R.id.music_play_times);
                    holder.progressBar = (MusicProgressBar) view.findViewById(R.id.download_iv);
                    final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iconView.getLayoutParams();
                    lp.width = (screenSize - CommonUtils.dpToPx(92.0F)) / columnCount;
                    lp.height = lp.width;
                    holder.iconView.setLayoutParams(lp);
                    AbsHListView.LayoutParams layoutParams = (AbsHListView.LayoutParams) holder.contentView.getLayoutParams();
                    layoutParams.width = (int) (screenSize / (columnCount + 0.5f));
                    holder.contentView.setLayoutParams(layoutParams);
                    holder.contentView.setPadding(CommonUtils.dpToPx(8.0F), 0, CommonUtils.dpToPx(8.0F), 0);
                    view.setTag(holder);
                } else {
                    holder = (MusicItemHolder2) view.getTag();
                }

                final NativeAd adItem = (NativeAd) items.get(position);
                holder.iconView.setImageBitmap(null);
                // The icon is fetched only when the ad supplies one with a non-empty URL;
                // otherwise the cell stays blank after the clear above.
                if(adItem.getAdIcon() != null && !TextUtils.isEmpty(adItem.getAdIcon().getUrl())) {
                    Glide.with(activity.getApplicationContext()).load(adItem.getAdIcon().getUrl()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
                }
                holder.nameView.setText(adItem.getAdTitle());
                holder.singerView.setText(adItem.getAdSubtitle());
                holder.playTimesView.setText(adItem.getAdCallToAction());
                // The button gets a fixed points icon here instead of going through
                // bindDownloadState.
                holder.progressBar.setImageResource(R.drawable.points_music);
                // A new listener is attached on every bind; its click callback records this ad in
                // AdAwareContext.currentAd.
                adItem.setAdListener(new AdapterNativeAdListener(this));
                // Hands the cell to the ad SDK, which then handles taps and impression tracking on
                // it.
                adItem.registerViewForInteraction(holder.contentView);
                break;
            }
        }
        return view;
    }

    /**
     * Walks only the children currently attached to listView and rebinds download state for those
     * holding a MusicBean; off-screen cells pick up new state when getView binds them. The package
     * name is only checked for emptiness, not matched, so every visible music cell is refreshed.
     * Does nothing until setListView has been called.
     */
    public final void updateDownloadState(String packageName) {
        if (TextUtils.isEmpty(packageName)) return;
        if (listView == null) return;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (view == null) continue;
            Object tag = view.getTag(R.id.tag_data);
            if (tag == null) continue;
            // App cells carry an AppBean tag, and ad and "more" cells carry none, so only music
            // cells pass this test.
            if (tag instanceof MusicBean) {
                MusicBean musicBean = (MusicBean) tag;
                MusicItemHolder2 holder = (MusicItemHolder2) view.getTag();
                bindDownloadState(musicBean, holder);
            }
        }
    }

    /**
     * Icon priority: a positive points value wins over a positive price, and only a bean with
     * neither gets the plain download icon. For example, points 10 with price 2.0 shows
     * points_music.
     */
    private static void bindDownloadState(MusicBean appBean, MusicItemHolder2 holder) {
        if(appBean.getDeMerIntegral() > 0){
            holder.progressBar.iconRes = R.drawable.points_music;
        }else if(appBean.getMerPrice() > 0.0){
            holder.progressBar.iconRes = R.drawable.pay_music;
        }else{
            holder.progressBar.iconRes = R.drawable.home_download_music;
        }
        // Pending and running both map to state 3 and paused and error to state 2, each with the
        // stored progress; INIT maps to 1 and FINISHED to 4. Any other status leaves the bar's
        // previous state in place, which on a recycled view is the prior bean's.
        switch (appBean.getDownloadStatus()) {
            case DownloadTask.STATUS_PENDING:
            case DownloadTask.STATUS_RUNNING:
                holder.progressBar.setState(3);
                holder.progressBar.setDownloadProgress(appBean.getDownloadProgress());
                break;
            case DownloadTask.STATUS_PAUSED:
            case DownloadTask.STATUS_ERROR:
                holder.progressBar.setState(2);
                holder.progressBar.setDownloadProgress(appBean.getDownloadProgress());
                break;
            case DownloadTask.STATUS_INIT:
                holder.progressBar.setState(1);
                break;
            case DownloadTask.STATUS_FINISHED:
                holder.progressBar.setState(4);
                break;
        }
    }

    /**
     * The branch is chosen by the tapped view's id, and the bean is read from that view's
     * R.id.tag_data tag.
     */
    @Override
    public final void onClick(View view) {
        final Object tag = view.getTag(R.id.tag_data);
        switch (view.getId()) {
            case R.id.app_item_content: {//打开appdetail
                if (tag != null && tag instanceof AppBean) {
                    final AppBean appBean = (AppBean) tag;
                    Intent intent = new Intent(activity, AppDetailActivity.class);
                    intent.putExtra("intent_appbean", appBean);
                    activity.startActivity(intent);
                }
                break;
            }
            case R.id.app_install_icon: {
                final Object tagState = view.getTag(R.id.tag_data);
                if (tagState instanceof AppBean) {
                    final AppBean appBean = (AppBean) tagState;
                    // A result of 0 from compareAppVersion launches the installed app; any other
                    // result drives the download instead.
                    int appState = CommonUtils.compareAppVersion(activity, appBean.getApkid(), appBean.getVersCode());
                    if (appState == 0) {//打开
                        CommonUtils.launchApp(activity, appBean.getApkid());
                    } else {
                        // INIT or ERROR starts a download, RUNNING pauses it and PAUSED resumes
                        // it; a finished download is handed to CommonUtils.handleAppClick, and
                        // PENDING does nothing.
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
                            case DownloadTask.STATUS_FINISHED:
                                if (appState == 0) {
                                    CommonUtils.launchApp(activity, appBean.getApkid());
                                }else {
                                    CommonUtils.handleAppClick(activity, appBean);
                                }
                                break;
                        }
                    }
                }
                break;
            }
            // App cells also reach this branch because their layout reuses this id; the tag's type
            // decides which detail screen opens.
            case R.id.music_item_content: {//打开appdetail
                if (tag != null) {
                    if(tag instanceof MusicBean) {
                        final MusicBean musicBean = (MusicBean)tag;
                        if(musicBean != null && musicItems != null && !musicItems.isEmpty()){
                            // The player's list is replaced with every music bean in this adapter
                            // before anything plays.
                            MusicPlayer.getInstance().setPlayList(musicItems);
                            // INIT_STATE starts with play and PAUSE_STATE resumes through
                            // playMusic; any other state leaves playback alone, and the detail
                            // screen opens in every case.
                            switch (musicBean.getPlayState()) {
                                case INIT_STATE:
                                    MusicPlayer.getInstance().play(musicBean);
                                    break;
                                case PAUSE_STATE:
                                    MusicPlayer.getInstance().playMusic(musicBean);
                                    break;
                                default:
                                    break;
                            }
                        }
                        Intent intent = new Intent(activity, MusicDetailActivity.class);
                        activity.startActivity(intent);
                    }
                    else if(tag instanceof AppBean) {
                        final AppBean appBean = (AppBean) tag;
                        Intent intent = new Intent(activity, AppDetailActivity.class);
                        intent.putExtra("intent_appbean", appBean);
                        activity.startActivity(intent);
                    }
                }
                break;
            }
            case R.id.download_iv: {//音乐下载
                if (tag != null && tag instanceof MusicBean) {
                    final MusicBean musicBean = (MusicBean)tag;
                    // A finished download ignores the tap; otherwise INIT or ERROR starts the
                    // download, RUNNING pauses it, PAUSED resumes it and PENDING does nothing.
                    if(musicBean.getDownloadStatus() == DownloadTask.STATUS_FINISHED){
                        return;
                    }
                    switch (musicBean.getDownloadStatus()) {
                        case DownloadTask.STATUS_INIT:
                        case DownloadTask.STATUS_ERROR:
                            CommonUtils.startDownload(activity, musicBean);
                            break;
                        case DownloadTask.STATUS_RUNNING:
                            DownloadManager2.getInstance(activity).pauseDownload(musicBean);
                            break;
                        case DownloadTask.STATUS_PAUSED:
                            DownloadManager2.getInstance(activity).resumeDownload(musicBean);
                            break;
                    }
                }
                break;
            }
        }
    }

    /**
     * updateDownloadState can refresh nothing until this has been called.
     */
    public final void setListView(HListView listView) {
        this.listView = listView;
    }
}
