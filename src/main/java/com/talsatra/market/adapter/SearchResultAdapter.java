/*
 * Turns a mixed search result into one flat list of rows: an app section under its header, then a
 * music section with its header, sub-type rows and tracks. Each row type has its own layout and a
 * view holder kept in the row's tag. Every clickable view carries its bound object under
 * R.id.tag_data, and a single onClick reads that tag to open details, the market, a video, a
 * download, playback or another search tab. Download, package and player callbacks update the
 * beans in place and post numbered messages (1 download, 2 package, 3 play state) to a
 * DownloadHandler on the main looper. musicItems, built by setItems next to items, is the play
 * list handed to the player.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.account.PlayerListener;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.activity.SearchActivity;
import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.bean.SearchMixApp;
import com.talsatra.market.bean.SearchMixMusic;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.lite.R;
import com.talsatra.market.receiver.PackageChangeListener;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.MarketLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * One object serves as ListView adapter, click listener for every row control, download observer,
 * player listener and package listener, so all these callbacks work on the same items list and
 * handler.
 */
public final class SearchResultAdapter extends BaseAdapter implements View.OnClickListener,
        DownloadObserver, PlayerListener,PackageChangeListener {

    /**
     * Rows in display order: BasicNameValuePair headers, AppBean, MusicBean and whatever the music
     * sub-type list holds; getItemViewType picks each row's layout from its class.
     */
    protected List<Object> items = new ArrayList<Object>();
    /**
     * Only the music page lists, without headers or sub-types; passed whole to
     * MusicPlayer.setPlayList each time a track is played from this adapter.
     */
    protected List<MusicBean> musicItems = new ArrayList<MusicBean>();
    protected Activity activity;
    protected ListView listView;
    /**
     * Built on the activity's main looper; the download, package and player callbacks send it a
     * message with code 1, 2 or 3 instead of touching views themselves.
     */
    protected DownloadHandler handler;
    /**
     * View type ids must stay within 0 to getViewTypeCount() - 1, because ListView uses them to
     * index its pools of recycled rows.
     */
    private static final int TYPE_HEAD = 0x00;
    private static final int TYPE_APP = 0x01;
    private static final int TYPE_MUSIC = 0x02;
    private static final int TYPE_SINGER = 0x03;

    /**
     * The handler is created before setItems so it exists by the time any callback fires; activity
     * must not be null, since its main looper is read here.
     */
    public SearchResultAdapter(List<Object> list,Activity activity) {
        this.activity = activity;
        handler = new DownloadHandler(activity.getMainLooper(), this);
        setItems(list);
    }

    /**
     * Rebuilds both lists from scratch, so calling it again replaces the previous result rather
     * than adding to it.
     */
    public void setItems(List<Object> list) {
        items.clear();
        musicItems.clear();
        // Null entries are skipped, and a section whose page list is null or empty adds nothing,
        // so a header never appears without rows.
        for (Object item : list) {
            if (item ==null) {
                continue;
            }
            if (item instanceof SearchMixApp) {
                SearchMixApp searchApp = (SearchMixApp) item;
                if(searchApp.getPageList()!=null && !searchApp.getPageList().isEmpty()) {
                    // The apps go in at index 0 and then the header at index 0 above them, so apps
                    // come first whatever the input order; for [music with 3 tracks, app with 2
                    // apps] the rows are App header, 2 apps, Music header, sub-types, 3 tracks. A
                    // second SearchMixApp would land in front of the first.
                    items.addAll(0, searchApp.getPageList());
                    // The key is the section name later matched by onClick; the value is the count
                    // text, e.g. resNum 12 gives " ( 12 )".
                    items.add(0,new BasicNameValuePair("App"," ( "+searchApp.getResNum()+" )"));
                }
            } else if(item instanceof SearchMixMusic) {
                SearchMixMusic searchMusic = (SearchMixMusic) item;
                if(searchMusic.getPageList()!=null && !searchMusic.getPageList().isEmpty()) {
                    // Music sections are appended, so they follow the app section and keep their
                    // input order.
                    items.add(new BasicNameValuePair("Music"," ( "+searchMusic.getResNum()+" )"));
                    // Sub-type rows sit between the music header and the tracks and are not copied
                    // into musicItems, so they never enter the play list.
                    items.addAll(searchMusic.getSubTypeList());
                    items.addAll(searchMusic.getPageList());
                    musicItems.addAll(searchMusic.getPageList());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of TYPE_ constants; a type id at or above this count would break
        // ListView recycling.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the row object's class to a layout type; a row of any other class, or null from
        // getItem, gets BaseAdapter's value, which is 0, the same as TYPE_HEAD.
        Object o = getItem(position);
        if (o != null) {
            if (o instanceof AppBean) {
                return TYPE_APP;
            } else if (o instanceof MusicBean) {
                return TYPE_MUSIC;
            } else if (o instanceof MusicSinger) {
                return TYPE_SINGER;
            } else if (o instanceof BasicNameValuePair) {
                return TYPE_HEAD;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Returns null past the end instead of throwing; a negative position still reaches List.get.
     */
    public Object getItem(int position) {
        if (items != null && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and change whenever setItems
        // reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView hands back only a convertView inflated for the same view type, so each branch
        // can cast the tag to that type's holder.
        switch (getItemViewType(position)) {
            case TYPE_HEAD: {
                TextHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.search_all_top_head_item,parent,false);
                    holder = new TextHolder(this);
                    holder.nameView = (TextView)convertView.findViewById(R.id.app_refactor_title);
                    holder.sizeView = (TextView)convertView.findViewById(R.id.resource_num_tv);
                    holder.countView = (TextView)convertView.findViewById(R.id.app_refactor_foot_text);
                    convertView.setTag(holder);
                } else {
                    holder = (TextHolder)convertView.getTag();
                }
                // The cast holds because TYPE_HEAD was chosen from this row's class.
                BasicNameValuePair item = (BasicNameValuePair) items
                        .get(position);
                holder.nameView.setText(item.getName());
                holder.sizeView.setText(item.getValue());
                // The header name ("App" or "Music") is stored on the footer text so onClick can
                // tell which search tab to open.
                holder.countView.setTag(R.id.tag_data, item.getName());
                holder.countView.setOnClickListener(this);
                break;
            }
            case TYPE_APP: {
                AppItemHolder2 holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.app_feature_list_item, parent, false);
                    holder = new AppItemHolder2();
                    holder.rootView = (RelativeLayout) convertView
                            .findViewById(R.id.app_root);
                    holder.iconView = (ImageView) convertView
                            .findViewById(R.id.app_icon);
                    holder.nameView = (TextView) convertView
                            .findViewById(R.id.app_name);
                    holder.sizeView = (TextView) convertView
                            .findViewById(R.id.app_size);
                    holder.downloadNumView = (TextView) convertView
                            .findViewById(R.id.app_download_num);
                    holder.speedView = (TextView) convertView
                            .findViewById(R.id.app_down_speed_tv);
                    holder.progressTextView = (TextView) convertView
                            .findViewById(R.id.app_down_progress_tv);
                    holder.progressBar = (ProgressBar) convertView
                            .findViewById(R.id.app_down_progress);
                    holder.downloadButton = (TextView) convertView
                            .findViewById(R.id.download_tv);
                    holder.chargeView = (TextView) convertView
                            .findViewById(R.id.google_charge_tv);
                    holder.descView = (TextView) convertView
                            .findViewById(R.id.app_desc);
                    convertView.setTag(holder);
                } else {
                    holder = (AppItemHolder2) convertView.getTag();
                }
                AppBean item = (AppBean) items.get(position);
                holder.iconView.setTag(R.id.tag_data, item.getIconpath());
                // Clears the image left by the recycled row before Glide loads this icon, so
                // another app's icon is not shown meanwhile.
                holder.iconView.setImageBitmap(null);
                Glide.with(activity).load(item.getIconpath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
                holder.nameView.setText(item.getName());
                holder.sizeView.setText(item.getApksize());
                // Concatenating with an empty string turns the count into a String, so it is shown
                // as text.
                holder.downloadNumView.setText(item.getDownloadTotalNum()+"");
                holder.descView.setText(item.getRecmdSpan());
                // The same AppBean is attached to the row and to its button; onClick tells the two
                // apart by view id.
                holder.rootView.setTag(R.id.tag_data, item);
                holder.rootView.setOnClickListener(this);
                holder.downloadButton.setTag(R.id.tag_data, item);
                holder.downloadButton.setOnClickListener(this);
                // Sets the parts that depend on price and download state: price tag, colours,
                // progress views and button text.
                bindAppItem(activity, item, holder);
                break;
            }
            case TYPE_MUSIC: {
                MusicItemHolder3 holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.home_music_item, parent, false);
                    holder = new MusicItemHolder3();
                    holder.contentView = convertView.findViewById(R.id.music_item_content);
                    holder.iconView = (ImageView)convertView.findViewById(R.id.music_iv);
                    holder.mvView = (ImageView)convertView.findViewById(R.id.music_mv_iv);
                    holder.nameView = (TextView)convertView.findViewById(R.id.music_name_tv);
                    holder.playTimesView = (TextView)convertView.findViewById(R.id.play_times_tv);
                    holder.sizeView = (TextView)convertView.findViewById(R.id.music_size_tv);
                    holder.playView = (ImageView)convertView.findViewById(R.id.play_iv);
                    holder.downloadView = (ImageView)convertView.findViewById(R.id.download_iv);
                    convertView.setTag(holder);
                } else {
                    holder = (MusicItemHolder3) convertView.getTag();
                }

                MusicBean item = (MusicBean) items.get(position);
                // The placeholder shows while the cover loads, so a recycled row does not keep
                // another track's cover.
                Glide.with(activity).load(item.getIconPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.music_icon_default).into(holder.iconView);
                holder.nameView.setText(item.getName());
                holder.playTimesView.setText(item.getSingerName());
                holder.sizeView.setText(item.getSize());
                // The video button is visible and clickable only when the track has a video path;
                // the listener is cleared otherwise because a recycled row may still carry one.
                if(TextUtils.isEmpty(item.getVideoPath())) {
                    holder.mvView.setVisibility(View.GONE);
                    holder.mvView.setOnClickListener(null);
                } else {
                    holder.mvView.setVisibility(View.VISIBLE);
                    holder.mvView.setTag(R.id.tag_data, item);
                    holder.mvView.setOnClickListener(this);
                }
                // The track is attached to the row, play and download views; onClick tells them
                // apart by view id.
                holder.contentView.setTag(R.id.tag_data, item);
                holder.playView.setTag(R.id.tag_data, item);
                holder.downloadView.setTag(R.id.tag_data, item);
                holder.contentView.setOnClickListener(this);
                holder.playView.setOnClickListener(this);
                holder.downloadView.setOnClickListener(this);
                // Sets the play and download icons from the bean's current states.
                bindMusicItem(item,holder);
                break;
            }
            case TYPE_SINGER: {
                ImageTextHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(
                            R.layout.list_singer_item, parent, false);
                    holder = new ImageTextHolder(this);
                    holder.itemView = convertView.findViewById(R.id.singer_item_content);
                    holder.imageView = (ImageView)convertView.findViewById(R.id.singer_iv);
                    holder.textView = (TextView)convertView.findViewById(R.id.singer_name_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ImageTextHolder) convertView.getTag();
                }

                MusicSinger item = (MusicSinger) items.get(position);
                Glide.with(activity).load(item.getImgPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
                holder.textView.setText(item.getName());
                // The whole MusicSinger travels in the tag so onClick can pass it to the detail
                // screen.
                holder.itemView.setTag(R.id.tag_data, item);
                holder.itemView.setOnClickListener(this);
                break;
            }
        }

        return convertView;
    }

    /**
     * Static and driven only by the bean's fields, so it depends on no adapter state; returns
     * without change if item or holder is null. Each status branch sets every progress view and
     * the button styling itself, since a recycled holder keeps whatever the previous row set.
     */
    protected static void bindAppItem(Context context, AppBean item, AppItemHolder2 holder) {
        if (item == null || holder == null) {
            return;
        }
        // The price tag is shown only for items where isCharge is true.
        if (item.isCharge()) {
            holder.chargeView.setVisibility(View.VISIBLE);
            holder.chargeView.setText(item.getThirdPriceSpan());
        } else {
            holder.chargeView.setVisibility(View.GONE);
        }
        int btBgDrawableId = R.drawable.blue_selector;
        int btStrokenDrawableId = R.drawable.blue_stroken_selector;
        int btTextColorId = R.color.blue_nav;
        int descColor = context.getResources().getColor(R.color.app_detail_category_color);
        Drawable progressDrawable = context.getResources().getDrawable(R.drawable.progressbar_horizontal);
        // Items with isCharge or a positive inMerIntegral switch the row from blue to orange:
        // button background, outline, text colour, speed text colour and progress bar.
        if(item.isCharge() || item.getInMerIntegral() > 0) {
            btBgDrawableId = R.drawable.orange_selector;
            btStrokenDrawableId = R.drawable.orange_stroken_selector;
            btTextColorId = R.color.orange_color;
            descColor = context.getResources().getColor(R.color.orange_color);
            progressDrawable = context.getResources().getDrawable(R.drawable.progressbar_orange_horizontal);
        }

        // Button label by priority: inMerIntegral, then deMerIntegral, then merPrice, else the
        // free-download text; e.g. inMerIntegral 0 and deMerIntegral 5 give "-5 PTS", while
        // inMerIntegral 10 gives "+10 PTS" whatever the others are.
        String btPriceTextStr = context.getString(R.string.free_download);
        if(item.getInMerIntegral() > 0) {
            btPriceTextStr = "+"+item.getInMerIntegral()+" PTS";
        } else if (item.getDeMerIntegral() > 0) {
            btPriceTextStr = "-"+item.getDeMerIntegral()+" PTS";
        } else if(item.getMerPrice() > 0) {
            // The currency text is placed before the price, e.g. currency "$" and merPrice 3 give
            // "$3 PTS".
            btPriceTextStr = item.getCurrency()+item.getMerPrice()+" PTS";
        }

        // -1: not installed, 0: installed, 1: update available
        int isInstalled = CommonUtils.compareAppVersion(context, item.getApkid(), item.getVersCode());
        // Pending, paused, error, init and finished each show either size and count or speed and
        // progress; pending and running use the outlined button, the others the filled one unless
        // finished and installed. A status that matches no case leaves the views as the recycled
        // row had them.
        switch (item.getDownloadStatus()) {
            case DownloadTask.STATUS_PENDING:
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.downloadNumView.setVisibility(View.VISIBLE);
                holder.speedView.setTextColor(descColor);
                // Invisible rather than gone, so the row keeps its layout when progress views swap
                // with size and count.
                holder.speedView.setVisibility(View.INVISIBLE);
                holder.progressTextView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadButton.setBackgroundResource(btStrokenDrawableId);
                holder.downloadButton.setTextColor(context.getResources().getColor(btTextColorId));
                holder.downloadButton.setText(R.string.waiting);

                break;
            case DownloadTask.STATUS_RUNNING:
                holder.sizeView.setVisibility(View.INVISIBLE);
                holder.downloadNumView.setVisibility(View.INVISIBLE);
                holder.speedView.setTextColor(descColor);
                holder.speedView.setVisibility(View.VISIBLE);
                holder.progressTextView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // The progress drawable is reset on each bind because the same holder may move
                // between blue and orange rows.
                holder.progressBar.setProgressDrawable(progressDrawable);
                holder.downloadButton.setBackgroundResource(btStrokenDrawableId);
                holder.downloadButton.setTextColor(context.getResources().getColor(btTextColorId));
                holder.speedView.setTextColor(descColor);
                holder.speedView.setText(item.getDownloadSpeedStr());
                holder.progressTextView.setText(item.getDownloadProgressStr());
                holder.progressBar.setProgress(item.getDownloadProgress());
                holder.downloadButton.setText(R.string.pause);
                break;
            case DownloadTask.STATUS_PAUSED:
            case DownloadTask.STATUS_ERROR:
                holder.sizeView.setVisibility(View.INVISIBLE);
                holder.downloadNumView.setVisibility(View.INVISIBLE);
                holder.speedView.setTextColor(descColor);
                holder.speedView.setVisibility(View.VISIBLE);
                holder.progressTextView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgressDrawable(progressDrawable);
                holder.downloadButton.setBackgroundResource(btBgDrawableId);
                holder.downloadButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.speedView.setTextColor(descColor);
                // While paused or failed, the speed slot shows the pause text instead of a speed.
                holder.speedView.setText(R.string.pause);
                holder.progressTextView.setText(item.getDownloadProgressStr());
                holder.progressBar.setProgress(item.getDownloadProgress());
                holder.downloadButton.setText(R.string.Continue);
                break;
            case DownloadTask.STATUS_INIT:
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.downloadNumView.setVisibility(View.VISIBLE);
                holder.speedView.setTextColor(descColor);
                holder.speedView.setVisibility(View.INVISIBLE);
                holder.progressTextView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.downloadButton.setBackgroundResource(btBgDrawableId);
                holder.downloadButton.setTextColor(context.getResources().getColor(R.color.white));
                // Only a missing app gets the price label; an installed one shows open and an
                // outdated one update. A result outside -1 to 1 keeps the recycled button text.
                if(isInstalled == -1) {
                    holder.downloadButton.setText(btPriceTextStr);
                } else if(isInstalled == 0){
                    holder.downloadButton.setText(R.string.open);
                } else if (isInstalled == 1) {
                    holder.downloadButton.setText(R.string.update);
                }
                break;
            case DownloadTask.STATUS_FINISHED:
                holder.sizeView.setVisibility(View.VISIBLE);
                holder.downloadNumView.setVisibility(View.VISIBLE);
                holder.speedView.setTextColor(descColor);
                holder.speedView.setVisibility(View.INVISIBLE);
                holder.progressTextView.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                // Install is set first; the checks below change it only for an installed app,
                // which gets open with the outlined style.
                holder.downloadButton.setText(R.string.install);
                holder.downloadButton.setBackgroundResource(btBgDrawableId);
                holder.downloadButton.setTextColor(context.getResources().getColor(R.color.white));
                if(isInstalled == -1) {
                    holder.downloadButton.setText(R.string.install);
                } else if(isInstalled == 0){
                    holder.downloadButton.setText(R.string.open);
                    holder.downloadButton.setBackgroundResource(btStrokenDrawableId);
                    holder.downloadButton.setTextColor(context.getResources().getColor(btTextColorId));
                } else if (isInstalled == 1) {
                    holder.downloadButton.setText(R.string.install);
                }
                break;
        }
    }

    /**
     * Playing and loading show the pause image, paused and initial the play image; the unqualified
     * case labels mean getPlayState returns an enum. Any download status other than finished shows
     * the plain download icon.
     */
    protected static void bindMusicItem(MusicBean item, MusicItemHolder3 holder) {
        if(item != null && holder != null) {
            switch (item.getPlayState()) {
                case PAUSE_STATE:
                    holder.playView.setImageResource(R.drawable.musiclist_icon_play);
                    break;
                case PLAY_STATE:
                    holder.playView.setImageResource(R.drawable.musiclist_icon_pause);
                    break;
                case INIT_STATE:
                    holder.playView.setImageResource(R.drawable.musiclist_icon_play);
                    break;
                case LOADING_STATE:
                    holder.playView.setImageResource(R.drawable.musiclist_icon_pause);
                    break;
            }
            switch (item.getDownloadStatus()) {
                case DownloadTask.STATUS_FINISHED:
                    holder.downloadView.setImageResource(R.drawable.music_listicon_downed);
                    break;
                default:
                    holder.downloadView.setImageResource(R.drawable.music_listicon_down);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch on view id; each branch reads the bound object from R.id.tag_data and checks
        // its class before casting, so a view without the expected tag does nothing.
        switch (v.getId()) {
            case R.id.app_root: {
                Object tag = v.getTag(R.id.tag_data);
                if (tag != null && tag instanceof AppBean) {
                    AppBean item = (AppBean) tag;
                    Intent intent = new Intent(activity,
                            AppDetailActivity.class);
                    // The bean is passed whole under "intent_appbean" for the detail screen to
                    // read.
                    intent.putExtra("intent_appbean", item);
                    activity.startActivity(intent);
                }
                break;
            }
            case R.id.download_tv: {
                Object tag = v.getTag(R.id.tag_data);
                if (tag != null && tag instanceof AppBean) {
                    AppBean item = (AppBean) tag;
                    // Only an installed, up-to-date app (0) is launched directly; a missing or
                    // outdated app opens its market page.
                    int isInstalled = CommonUtils.compareAppVersion(activity, item.getApkid(), item.getVersCode());
                    if(isInstalled == 0) {
                        CommonUtils.launchApp(activity, item.getApkid());
                    } else {
                        MarketLauncher.openInMarket(activity, item.getApkid());
                    }
                }
                break;
            }
            case R.id.app_refactor_foot_text:{
                Object tag = v.getTag(R.id.tag_data);
                if(tag != null && tag instanceof String) {
                    String tt = (String)tag;
                    // Header names are matched by prefix. Each RTL tab index is 3 minus the LTR
                    // one (App 1 to 2, Music 3 to 0), as for four tabs in mirrored order; the cast
                    // requires the adapter's activity to be a SearchActivity.
                    if(tt.startsWith("App")) {
                        boolean isRtlLayout = DeviceInfo.getInstance(activity).isRtl();
                        if (isRtlLayout) {
                            ((SearchActivity) activity).setCurrentTab(2);
                        } else {
                            ((SearchActivity) activity).setCurrentTab(1);
                        }
                    } else if(tt.startsWith("Music")) {
                        boolean isRtlLayout = DeviceInfo.getInstance(activity).isRtl();
                        if (isRtlLayout) {
                            ((SearchActivity) activity).setCurrentTab(0);
                        } else {
                            ((SearchActivity) activity).setCurrentTab(3);
                        }
                    }
                }
                break;
            }
            case R.id.music_item_content:{
                Object tag = v.getTag(R.id.tag_data);
                if (tag != null && tag instanceof MusicBean) {
                    MusicBean item = (MusicBean) tag;
                    // Starts or toggles playback with the whole music list as play list, then
                    // opens the music detail screen with no extras.
                    playMusic(item,musicItems);
                    Intent intent = new Intent(activity,MusicDetailActivity.class);
                    activity.startActivity(intent);
                }
                break;
            }
            case R.id.music_mv_iv:{
                Object tag = v.getTag(R.id.tag_data);
                if (tag != null && tag instanceof MusicBean) {
                    MusicBean item = (MusicBean) tag;
                    if(!TextUtils.isEmpty(item.getVideoPath())) {
                        // Any exception while starting the video screen is dropped and the click
                        // does nothing.
                        try {
                            Intent intent = new Intent(activity, YoutubeWebViewActivity.class);
                            intent.putExtra("intent_title",item.getName());
                            intent.putExtra("intent_url",item.getVideoPath());
                            activity.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            }
            case R.id.download_iv:{
                Object tag = v.getTag(R.id.tag_data);
                if (tag != null && tag instanceof MusicBean) {
                    MusicBean item = (MusicBean) tag;
                    // A track whose download status is finished is not downloaded again.
                    if(item!=null && item.getDownloadStatus()!=DownloadTask.STATUS_FINISHED) {
                        CommonUtils.startDownload(activity, item);
                    }
                }
                break;
            }
            case R.id.play_iv:{
                Object tag = v.getTag(R.id.tag_data);
                if (tag != null && tag instanceof MusicBean) {
                    MusicBean item = (MusicBean) tag;
                    playMusic(item,musicItems);
                }
                break;
            }
            // Opens the singer detail screen with the bean under "intent_singer_bean".
            case R.id.singer_item_content:{
                Object tag = v.getTag(R.id.tag_data);
                if (tag != null && tag instanceof MusicSinger) {
                    MusicSinger bean = (MusicSinger) tag;
                    Intent intent = new Intent(activity,MusicSingerDetailActivity.class);
                    intent.putExtra("intent_singer_bean",bean);
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Does nothing when the list is null or empty. Otherwise the list is set on the shared
     * MusicPlayer on every call, then the track's state picks the action: initial plays it,
     * playing pauses, paused resumes through playMusic; a loading track only gets the list set.
     */
    private static void playMusic(MusicBean item,List<MusicBean> musicBeanList) {
        if (item != null && musicBeanList != null && !musicBeanList.isEmpty()) {
            MusicPlayer.getInstance().setPlayList(musicBeanList);
            switch (item.getPlayState()) {
                case INIT_STATE:
                    MusicPlayer.getInstance().play(item);
                    break;
                case PLAY_STATE:
                    MusicPlayer.getInstance().pause();
                    break;
                case PAUSE_STATE:
                    MusicPlayer.getInstance().playMusic(item);
                    break;
            }
        }
    }

    /**
     * Batch changes are not handled; rows refresh only through onTaskChanged.
     */
    @Override
    public void onTasksChanged(Set<DownloadTask> taskSet) {

    }


    /**
     * Copies a download task's data into every row bean whose download id matches and posts code 1
     * with that id; the loop does not stop at the first match, so duplicate beans each get updated
     * and each send a message. TextUtils.equals counts two null ids as equal.
     */
    @Override
    public void onTaskChanged(DownloadTask task) {
        if (items != null) {
            for (Object o : items) {
                if (o!=null && o instanceof AppBean) {
                    AppBean app = (AppBean) o;
                    if (TextUtils.equals(app.getDownloadId(), task.getDownloadId())) {
                        task.copyDownloadDataTo(app);
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating one per update.
                        Message msg = Message.obtain();
                        // 1: refresh the item's download state
                        msg.what = 1;
                        msg.obj = app.getDownloadId();
                        handler.sendMessage(msg);
                    }
                } else if(o!=null && o instanceof MusicBean) {
                    MusicBean music = (MusicBean) o;
                    if (TextUtils.equals(music.getDownloadId(), task.getDownloadId())) {
                        task.copyDownloadDataTo(music);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = music.getDownloadId();
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    @Override
    public boolean isIgnored(DownloadTask task) {
        return task == null
                || (task.getFileType() != MediaType.APP.code && task
                .getFileType() != MediaType.MUSIC.code);
    }


    /**
     * Only the action reaches the handler, as code 2; pkg is not passed on. Nothing is sent while
     * handler is null.
     */
    @Override
    public void onPackageChanged(String pkg, String action) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = action;
            handler.sendMessage(msg);
        }
    }

    /**
     * Every player callback goes through updateMusicState, so the row's play icon follows each
     * player event.
     */
    @Override
    public void onLoading(MusicBean item) {
        updateMusicState(item);
    }

    @Override
    public void onCompletion(MusicBean item) {
        updateMusicState(item);
    }

    @Override
    public void onResume2(MusicBean item) {
        updateMusicState(item);
    }

    @Override
    public void onError(Context ctx,int errorCode, MusicBean item) {
        updateMusicState(item);
    }

    @Override
    public void onStop2(MusicBean item) {
        updateMusicState(item);
    }

    @Override
    public void onProgress(int i, MusicBean playItem) {
        updateMusicState(playItem);
    }

    @Override
    public void onPause2(MusicBean item) {
        updateMusicState(item);
    }

    @Override
    public void onPlay(MusicBean item) {
        updateMusicState(item);
    }

    /**
     * Stores the list view; the constructor does not set it, so it stays null until this is
     * called.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    /**
     * Finds the row with List.indexOf, which compares by equals, so the callback's bean may be
     * another instance; its play state is copied onto the list's instance, then code 3 with the
     * download id is posted. Tracks not in the list are ignored.
     */
    private void updateMusicState(MusicBean item) {
        if (item != null && items != null) {
            int position = items.indexOf(item);
            if (position != -1) {
                MusicBean music = (MusicBean) items
                        .get(position);
                music.setPlayState(item.getPlayState());
                // 3: refresh the item's play state
                Message msg = handler.obtainMessage(3, music.getDownloadId());
                handler.sendMessage(msg);
            }
        }
    }
}
