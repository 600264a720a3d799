/*
 * Backs the download-manager screen's list. It keeps one flat list that mixes an optional native
 * ad, app, video, music and picture download tasks, and an Integer marker that stands for the
 * finished-downloads heading. setTasks or resortItems builds that list in a fixed order: ad,
 * running tasks, other unfinished tasks, heading, finished tasks. getItemViewType maps each entry
 * to one of seven row kinds, which getView inflates, recycles and fills through a bind method per
 * kind. Download and package events arrive through the observer and listener callbacks, which
 * update beans in place and post numbered messages to an AppListHandler on the main looper. Row
 * buttons route to onClick, which pauses, resumes, starts, opens or deletes according to the bean
 * type and its download status.
 */
package com.talsatra.market.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.DownloadManagerActivity;
import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.activity.PictureDetailActivity;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.util.FormatUtils;
import com.talsatra.market.lite.R;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.receiver.PackageChangeListener;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.util.AppInfo;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.CustomeListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The adapter is at once the click listener for every row button, a download observer and a
 * package-change listener. All three event sources therefore work on the same items list and post
 * to the same handler.
 */
public final class DownloadListAdapter extends BaseAdapter implements DownloadObserver, PackageChangeListener, View.OnClickListener {
  
  /**
   * Mixed row model. An entry may be a NativeAd, a DownloadTask subclass, or the Integer 0 used as
   * the finished-section heading. getItemViewType tells them apart by runtime type, so any new
   * kind of entry needs its own type number below 7 and a matching getView case.
   */
  List<Object> items = new ArrayList<Object>();
  /**
   * Built on the activity's main looper in the constructor. The callbacks below never touch views
   * directly. Instead they send it message codes 0, 1, 2, 3 and 5, carrying a download id, package
   * name, position or bean copy as obj.
   */
  AppListHandler handler;
  /**
   * Package name of the running app. It is compared with each AppBean's apkid, so the app's own
   * entry shows the launcher icon and tapping its row does not open a detail page.
   */
  private String ownApkId;
  /**
   * Icons of finished app downloads, keyed by download URL. SoftReference lets the garbage
   * collector drop a drawable under memory pressure. In that case get() returns null and getView
   * schedules a new load.
   */
  Hashtable<String, SoftReference<Drawable>> drawableCache;
  DownloadManagerActivity activity;
  CustomeListView listView;
  /**
   * Number of finished tasks, -1 until setTasks first runs. The two list builders set it from
   * their finished bucket, and getSloganView recounts it from items every time the heading is
   * drawn.
   */
  int completedCount = -1;
  /**
   * Native ad placed at the top of the list. It is inserted only if isAdLoaded() is true at the
   * moment the list is rebuilt.
   */
  NativeAd nativeAd = null;
  
  /**
   * Order matters here. activity and handler are assigned before setTasks, which fills items and
   * pulls an ad from NativeAdManager, so the list is complete as soon as construction ends.
   * ownApkId is set last; setTasks does not read it.
   */
  public DownloadListAdapter(List<DownloadTask> list, DownloadManagerActivity activity){
    this.drawableCache = new Hashtable<String, SoftReference<Drawable>>();
    this.activity = activity;
    this.handler = new AppListHandler(activity.getMainLooper(), this);
    setTasks(list);
    this.ownApkId = AppInfo.getPackageName(activity);
  }

  /**
   * 重新排序当前列表，广告位应用不保留
   */
  void resortItems() {
    // Rebuilds from the entries already in items rather than from a new task list. Only
    // DownloadTask entries survive the loop, so the old heading marker and the old ad entry are
    // discarded and re-added below. The nativeAd field is reused rather than fetched again.
    List<DownloadTask> normalList = new ArrayList<DownloadTask>();
    List<DownloadTask> downloadingList = new ArrayList<DownloadTask>();
    List<DownloadTask> completedList = new ArrayList<DownloadTask>();
    for(Object item : items) {
      if(item != null && item instanceof DownloadTask) {
        DownloadTask task = (DownloadTask)item;
        if(task instanceof AppBean && ((AppBean) task).isAdPos) {
          continue;
        }
        // Finished tasks go into one bucket and running ones into another. Every other status
        // (init, pending, paused, error or anything else) goes to normalList.
        if(task.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
          completedList.add(task);
        } else if(task.getDownloadStatus() == DownloadTask.STATUS_RUNNING) {
          downloadingList.add(task);
        } else {
          normalList.add(task);
        }
      }
    }
    // The two unfinished buckets are sorted ascending and the finished bucket descending, by
    // whatever ordering CommonUtils applies.
    CommonUtils.sortTasksAsc(normalList);
    CommonUtils.sortTasksAsc(downloadingList);
    CommonUtils.sortTasksDesc(completedList);
    // Worked layout: with a loaded ad, two running tasks, one paused task and three finished ones,
    // items becomes [ad, run1, run2, paused, 0, fin1, fin2, fin3]. That is eight entries, with the
    // heading marker at index 4 and completedCount equal to 3.
    this.items.clear();
    // An ad that has not finished loading stays out of the list until a later rebuild finds it
    // loaded.
    if(nativeAd != null && nativeAd.isAdLoaded()) {
      items.add(nativeAd);
    }
    items.addAll(downloadingList);
    items.addAll(normalList);
    completedCount = completedList.size();
    if(completedCount > 0) {
      // The autoboxed Integer 0 acts as the heading row, because getItemViewType falls through to
      // type 0 for it. It is added only when at least one task is finished, so an empty finished
      // bucket gets no heading.
      items.add(0);
    }
    items.addAll(completedList);
  }

  /**
   * Replaces the whole list from a fresh task list, using the same bucket order as resortItems;
   * null tasks are skipped. Unlike resortItems, it asks NativeAdManager for the next ad on every
   * call. It also keeps any ad-slot AppBeans the caller passes in.
   */
  public void setTasks(List<DownloadTask> downloadTasks) {
    nativeAd = NativeAdManager.getInstance().getNextAd();
    List<DownloadTask> normalList = new ArrayList<DownloadTask>();
    List<DownloadTask> stoppedList = new ArrayList<DownloadTask>();
    List<DownloadTask> copmletedList = new ArrayList<DownloadTask>();
    for(DownloadTask task : downloadTasks) {
      if(task != null) {
        if(task.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
          copmletedList.add(task);
        } else if(task.getDownloadStatus() == DownloadTask.STATUS_RUNNING) {
          // stoppedList collects the running tasks, so they are the first tasks placed after the
          // ad.
          stoppedList.add(task);
        } else {
          normalList.add(task);
        }
      }
    }
    CommonUtils.sortTasksAsc(normalList);
    CommonUtils.sortTasksAsc(stoppedList);
    CommonUtils.sortTasksDesc(copmletedList);
    this.items.clear();
    
    if(nativeAd != null && nativeAd.isAdLoaded()) {
      items.add(nativeAd);
    }
    //加正在下载
    items.addAll(stoppedList);
    items.addAll(normalList);
    //加下载完成，插入一个已下载的slogan项
    completedCount = copmletedList.size();
    if(completedCount > 0) {
      items.add(0);
    }
    items.addAll(copmletedList);
  }
  
  @Override
  public int getItemViewType(int position) {
    Object obj = getItem(position);
    if(obj instanceof AppBean) {
      if(((AppBean) obj).isAdPos) {
        return 4;
      }
      return 1;
    }
   if(obj instanceof VideoBean) {
      return 2; 
    }
   if(obj instanceof MusicBean) {
     return 3;
   }
   if(obj instanceof PictureBean) {
     return 5;
   }
   if(obj instanceof NativeAd) {
     return 6;
   }
    
    return 0;
  }
  
  @Override
  public int getViewTypeCount() {
    // Must stay one above the largest value getItemViewType returns, which is 6. ListView uses
    // view types as indexes into its recycle bins, so a type at or above this count breaks
    // recycling.
    return 7;
  }
  
  public int getCount() {
    return items != null ? items.size() : 0;
  }
  
  /**
   * Returns null for a position at or beyond the end instead of throwing.
   */
  public Object getItem(int index) { return items != null && index < items.size() ? items.get(index) : null; }
  
  /**
   * Row ids are plain positions, so they change whenever the list is rebuilt or reordered.
   */
  public long getItemId(int index) { return index; }
  
  /**
   * Each case inflates its layout only when convertView is null and caches the child views in a
   * holder stored as the view's tag. ListView recycles a view only into rows of the same type, so
   * casting getTag() to that type's holder matches. Each bind then sets text, tags and listeners
   * again, because a recycled row still carries the previous item's values.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    int type = this.getItemViewType(position);
    final AppGridHolder gridHolder;
    final AppItemHolder itemHolder;
    final GameItemHolder gameItemHolder;
    final VideoItemHolder videoItemHolder;
    final PictureItemHolder pictureItemHolder;
    MusicItemHolder musicItemHolder;
    AppBean appBean;
    VideoBean videoBean;
    NativeAd nativeAd = null;
    MusicBean musicBean;
    PictureBean pictureBean;
    switch(type) {
    case 1: //my applicaton item
      if(convertView == null){
        convertView = LayoutInflater.from(activity).inflate(R.layout.app_downloadmanager_item, parent, false);
        gridHolder = new AppGridHolder(this);
        gridHolder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.app_root);
        gridHolder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
        gridHolder.nameView = (TextView)convertView.findViewById(R.id.app_name);
        gridHolder.speedView = (TextView)convertView.findViewById(R.id.app_down_speed_tv);
        gridHolder.progressText = (TextView)convertView.findViewById(R.id.app_down_progress_tv);
        gridHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.app_down_progress);
        gridHolder.deleteView = (ImageView)convertView.findViewById(R.id.delete_iv);
        gridHolder.downloadButton = (TextView)convertView.findViewById(R.id.download_tv);
        gridHolder.chargeView = (TextView)convertView.findViewById(R.id.google_charge_tv);
        convertView.setTag(gridHolder);
      } else {
        gridHolder = (AppGridHolder)convertView.getTag();
      }
      // The item is read straight from items, so the position must be valid for the list as it is
      // now.
      appBean = (AppBean)items.get(position);
      //设置图片的数据
      gridHolder.iconView.setTag(R.id.tag_data, appBean.getDownloadUrl().hashCode());
      // The icon source is chosen in this order. The app's own package gets the launcher drawable.
      // Next, a remote icon path is loaded through Glide. Only a finished download with a URL and
      // no icon path uses the local cache or a background ImageLoadTask.
      if(TextUtils.equals(ownApkId, appBean.getApkid())) {
        gridHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_launcher));
      } else if(!TextUtils.isEmpty(appBean.getIconpath())) {
        // fitCenter scales the image to fit inside the view. DiskCacheStrategy.ALL keeps both the
        // source and the resized image in Glide's disk cache.
        Glide.with(activity).load(appBean.getIconpath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(gridHolder.iconView);
      } else if(!TextUtils.isEmpty(appBean.getDownloadUrl()) && appBean.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
        Drawable drawable = null;
        // A cache hit needs both a stored reference and a drawable that has not been collected. If
        // either is missing, the row goes to ThrottledRunnable together with its holder so the
        // task can fill the icon later.
        SoftReference<Drawable> reference = drawableCache.get(appBean.getDownloadUrl());
        if(reference != null) {
          drawable = reference.get();
        }
        if(drawable != null) {
          gridHolder.iconView.setImageDrawable(drawable);
        } else {
          ThrottledRunnable.execute(new ImageLoadTask(this, appBean, gridHolder), false);
        }
      }
      gridHolder.nameView.setText(appBean.getName());
      //点击事件
      gridHolder.rootLayout.setTag(R.id.tag_data, appBean);
      gridHolder.rootLayout.setOnClickListener(this);
      gridHolder.downloadButton.setTag(R.id.tag_data, appBean);
      gridHolder.downloadButton.setOnClickListener(this);
      gridHolder.deleteView.setTag(R.id.tag_data, appBean);
      gridHolder.deleteView.setOnClickListener(this);
      //更新状况显示
      bindAppItem(appBean, gridHolder);
      break;
    case 2:
      if(convertView == null){
        convertView = LayoutInflater.from(activity).inflate(R.layout.app_downloadmanager_item, parent, false);
        videoItemHolder = new VideoItemHolder(this);
        videoItemHolder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.app_root);
        videoItemHolder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
        videoItemHolder.nameView = (TextView)convertView.findViewById(R.id.app_name);
        videoItemHolder.speedView = (TextView)convertView.findViewById(R.id.app_down_speed_tv);
        videoItemHolder.progressText = (TextView)convertView.findViewById(R.id.app_down_progress_tv);
        videoItemHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.app_down_progress);
        videoItemHolder.deleteView = (ImageView)convertView.findViewById(R.id.delete_iv);
        videoItemHolder.downloadButton = (TextView)convertView.findViewById(R.id.download_tv);
        // Video rows reuse the app layout and set a fixed video icon once, at inflation. Only
        // type-2 rows recycle into this case, so the icon is not set again on each bind.
        videoItemHolder.iconView.setImageDrawable(activity.getResources().getDrawable(R.drawable.youtubevideo));
        convertView.setTag(videoItemHolder);
      } else {
        videoItemHolder = (VideoItemHolder)convertView.getTag();
      }
      videoBean = (VideoBean)items.get(position);
      videoItemHolder.nameView.setText(videoBean.getDownloadName());
      //点击事件
      videoItemHolder.rootLayout.setTag(R.id.tag_data, videoBean);
      videoItemHolder.rootLayout.setOnClickListener(this);
      videoItemHolder.downloadButton.setTag(R.id.tag_data, videoBean);
      videoItemHolder.downloadButton.setOnClickListener(this);
      videoItemHolder.deleteView.setTag(R.id.tag_data, videoBean);
      videoItemHolder.deleteView.setOnClickListener(this);
      //更新状况显示
      bindVideoItem(videoBean, videoItemHolder);
      break;
    case 3:
      if(convertView == null){
        convertView = LayoutInflater.from(activity).inflate(R.layout.music_downloadmanager_item, parent, false);
        gameItemHolder = new GameItemHolder(this);
        gameItemHolder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.app_root);
        gameItemHolder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
        gameItemHolder.nameView = (TextView)convertView.findViewById(R.id.app_name);
        gameItemHolder.speedView = (TextView)convertView.findViewById(R.id.app_down_speed_tv);
        gameItemHolder.progressText = (TextView)convertView.findViewById(R.id.app_down_progress_tv);
        gameItemHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.app_down_progress);
        gameItemHolder.deleteView = (ImageView)convertView.findViewById(R.id.delete_iv);
        gameItemHolder.downloadButton = (TextView)convertView.findViewById(R.id.download_tv);
        convertView.setTag(gameItemHolder);
      } else {
        gameItemHolder = (GameItemHolder)convertView.getTag();
      }
      // The cast relies on getItemViewType having returned 3, which happens only for a MusicBean.
      musicBean = (MusicBean)items.get(position);
      // The music icon loads through Glide, with the default music drawable shown while the image
      // is loading.
      Glide.with(activity).load(musicBean.getIconPath()).fitCenter()
      .placeholder(R.drawable.music_icon_default).diskCacheStrategy(DiskCacheStrategy.ALL).into(gameItemHolder.iconView);
      gameItemHolder.nameView.setText(musicBean.getDownloadName());
      //点击事件
      gameItemHolder.rootLayout.setTag(R.id.tag_data, musicBean);
      gameItemHolder.rootLayout.setOnClickListener(this);
      gameItemHolder.downloadButton.setTag(R.id.tag_data, musicBean);
      gameItemHolder.downloadButton.setOnClickListener(this);
      gameItemHolder.deleteView.setTag(R.id.tag_data, musicBean);
      gameItemHolder.deleteView.setOnClickListener(this);
      //更新状况显示
      bindMusicItem(musicBean, gameItemHolder);
      break;
    // Ad-slot app rows use the richer ad layout with size, download count and description. That
    // layout has no delete button, so no delete listener is set.
    case 4:
      if(convertView == null){
        convertView = LayoutInflater.from(activity).inflate(R.layout.app_ad_list_item, parent, false);
        itemHolder = new AppItemHolder(this);
        itemHolder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.app_root);
        itemHolder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
        itemHolder.nameView = (TextView)convertView.findViewById(R.id.app_name);
        itemHolder.sizeView = (TextView)convertView.findViewById(R.id.app_size);
        itemHolder.downloadNumView = (TextView)convertView.findViewById(R.id.app_download_num);
        itemHolder.speedView = (TextView)convertView.findViewById(R.id.app_down_speed_tv);
        itemHolder.progressText = (TextView)convertView.findViewById(R.id.app_down_progress_tv);
        itemHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.app_down_progress);
        itemHolder.downloadButton = (TextView)convertView.findViewById(R.id.download_tv);
        itemHolder.chargeView = (TextView)convertView.findViewById(R.id.google_charge_tv);
        itemHolder.descView = (TextView)convertView.findViewById(R.id.app_desc);
        convertView.setTag(itemHolder);
      } else {
        itemHolder = (AppItemHolder)convertView.getTag();
      }
      
      appBean = (AppBean)items.get(position);
      //设置图片的数据
      itemHolder.iconView.setTag(R.id.tag_data, appBean.getIconpath());
      itemHolder.iconView.setImageBitmap(null);
      Glide.with(activity).load(appBean.getIconpath()).fitCenter()
      .diskCacheStrategy(DiskCacheStrategy.ALL).into(itemHolder.iconView);
      itemHolder.nameView.setText(appBean.getName());
      itemHolder.sizeView.setText(appBean.getApksize());
      // Concatenating with an empty string turns the download total into text. Passing a bare int
      // to TextView.setText would be read as a string resource id instead.
      itemHolder.downloadNumView.setText(appBean.getDownloadTotalNum()+"");
      itemHolder.descView.setText(appBean.getRecmdSpan());
      //点击事件
      itemHolder.rootLayout.setTag(R.id.tag_data, appBean);
      itemHolder.rootLayout.setOnClickListener(this);
      itemHolder.downloadButton.setTag(R.id.tag_data, appBean);
      itemHolder.downloadButton.setOnClickListener(this);
      //更新状况显示
      bindAdItem(appBean, itemHolder);
      break;
    case 5:
      if(convertView == null){
        convertView = LayoutInflater.from(activity).inflate(R.layout.picture_downloadmanager_item, parent, false);
        pictureItemHolder = new PictureItemHolder(this);
        // Picture rows use their own layout with picture_* ids. The delete and download buttons
        // keep the shared delete_iv and download_tv ids, which onClick switches on.
        pictureItemHolder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.picture_root);
        pictureItemHolder.iconView = (ImageView)convertView.findViewById(R.id.picture_icon);
        pictureItemHolder.nameView = (TextView)convertView.findViewById(R.id.picture_name);
        pictureItemHolder.speedView = (TextView)convertView.findViewById(R.id.picture_down_speed_tv);
        pictureItemHolder.progressText = (TextView)convertView.findViewById(R.id.picture_down_progress_tv);
        pictureItemHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.picture_down_progress);
        pictureItemHolder.deleteView = (ImageView)convertView.findViewById(R.id.delete_iv);
        pictureItemHolder.downloadButton = (TextView)convertView.findViewById(R.id.download_tv);
        convertView.setTag(pictureItemHolder);
      } else {
        pictureItemHolder = (PictureItemHolder)convertView.getTag();
      }
      pictureBean = (PictureBean)items.get(position);
      // The thumbnail is loaded from getIconpathS() rather than the full picture.
      Glide.with(activity).load(pictureBean.getIconpathS()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(pictureItemHolder.iconView);
      pictureItemHolder.nameView.setText(pictureBean.getDownloadName());
      //点击事件
      pictureItemHolder.rootLayout.setTag(R.id.tag_data, pictureBean);
      pictureItemHolder.rootLayout.setOnClickListener(this);
      pictureItemHolder.downloadButton.setTag(R.id.tag_data, pictureBean);
      pictureItemHolder.downloadButton.setOnClickListener(this);
      pictureItemHolder.deleteView.setTag(R.id.tag_data, pictureBean);
      pictureItemHolder.deleteView.setOnClickListener(this);
      //更新状况显示
      bindPictureItem(pictureBean, pictureItemHolder);
      break;
    case 6:
      if(convertView == null){
        // Native ad rows use the feature-list layout held in a MusicItemHolder. Size and download
        // count are hidden, and the button shows a fixed points label.
        convertView = LayoutInflater.from(activity).inflate(R.layout.app_feature_list_item, parent, false);
        musicItemHolder = new MusicItemHolder(this);
        musicItemHolder.rootLayout = (RelativeLayout)convertView.findViewById(R.id.app_root);
        musicItemHolder.iconView = (ImageView)convertView.findViewById(R.id.app_icon);
        musicItemHolder.nameView = (TextView)convertView.findViewById(R.id.app_name);
        musicItemHolder.sizeView = (TextView)convertView.findViewById(R.id.app_size);
        musicItemHolder.downloadNumView = (TextView)convertView.findViewById(R.id.app_download_num);
        musicItemHolder.speedView = (TextView)convertView.findViewById(R.id.app_down_speed_tv);
        musicItemHolder.progressText = (TextView)convertView.findViewById(R.id.app_down_progress_tv);
        musicItemHolder.progressBar = (ProgressBar)convertView.findViewById(R.id.app_down_progress);
        musicItemHolder.downloadButton = (TextView)convertView.findViewById(R.id.download_tv);
        musicItemHolder.chargeView = (TextView)convertView.findViewById(R.id.google_charge_tv);
        musicItemHolder.descView = (TextView)convertView.findViewById(R.id.app_desc);
        convertView.setTag(musicItemHolder);
      } else {
        musicItemHolder = (MusicItemHolder)convertView.getTag();
      }
      // This local shadows the field of the same name. Both normally refer to the same object,
      // because only setTasks and resortItems insert ads into items.
      nativeAd = (NativeAd)items.get(position); 
      //设置图片的数据
      musicItemHolder.iconView.setImageBitmap(null);
      // The icon loads only when the ad supplies an icon with a non-empty URL; otherwise the image
      // cleared above stays empty.
      if(nativeAd.getAdIcon() != null && !TextUtils.isEmpty(nativeAd.getAdIcon().getUrl()) ) {
        Glide.with(activity).load(nativeAd.getAdIcon().getUrl())
        .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(musicItemHolder.iconView);
      }
      musicItemHolder.nameView.setText(nativeAd.getAdTitle());
      musicItemHolder.sizeView.setVisibility(View.INVISIBLE);
      musicItemHolder.downloadNumView.setVisibility(View.INVISIBLE);
      musicItemHolder.descView.setText(nativeAd.getAdBody());
      //点击事件
      musicItemHolder.rootLayout.setTag(R.id.tag_data, nativeAd);
      musicItemHolder.rootLayout.setOnClickListener(this);
      // Each bind gives the ad a new NativeAdClickListener for this adapter.
      // registerViewForInteraction below then hands the row's root layout to the ad SDK, which
      // tracks impressions and clicks on it.
      nativeAd.setAdListener(new NativeAdClickListener(this));
      //更新状况显示
      musicItemHolder.downloadButton.setBackgroundResource(R.drawable.orange_selector);
      musicItemHolder.downloadButton.setText("+100 PTS");
      nativeAd.registerViewForInteraction(musicItemHolder.rootLayout);
      break;
    case 0:
      // Type 0 covers the heading marker and any unrecognised entry; getSloganView does its own
      // inflation and recycling.
      convertView = getSloganView(convertView, parent);
    }
    return convertView;
  }

  /**
   * Builds the heading row that shows how many downloads are finished. The count is recomputed
   * from items on every draw instead of trusting the last sort, so a task that finished after the
   * list was ordered is already counted. With three finished tasks, the appdownload_history string
   * is formatted with 3. The recount also overwrites the completedCount field.
   */
  private View getSloganView(View convertView, ViewGroup parent) {
    SectionHolder sectionHolder;
    if(convertView == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.layout_download_slogan, parent, false);
      sectionHolder = new SectionHolder(this);
      sectionHolder.sloganView = (TextView)convertView.findViewById(R.id.downmanager_slogan_tv);
      convertView.setTag(sectionHolder);
    } else {
      sectionHolder = (SectionHolder)convertView.getTag();
    }
    //计算已完成的下载个数
    completedCount = 0;
    for(Object obj : items) {
      if(obj != null && obj instanceof DownloadTask && ((DownloadTask)obj).getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
        completedCount ++;
      }
    }
    sectionHolder.sloganView.setText(activity.getString(R.string.appdownload_history, completedCount));
    return convertView;
  }
  /**
   * 更新状态信息
   */
  void bindAppItem(final AppBean appBean, final AppGridHolder gridHolder) {
    // A null bean or holder makes this a no-op. The points badge appears when getInMerIntegral()
    // is positive. For 50 points it reads "+ 50", and "+ 50 √" once getIsActivate() is 1. Zero or
    // negative points make the badge invisible while keeping its space.
    if(appBean == null || gridHolder == null) return;
    // 显示积分
    if (appBean.getInMerIntegral() > 0) {
      gridHolder.chargeView.setVisibility(View.VISIBLE);
      if(appBean.getIsActivate() == 1) {
        gridHolder.chargeView.setText("+ " + appBean.getInMerIntegral() + " \u221A");
      } else {
        gridHolder.chargeView.setText("+ " + appBean.getInMerIntegral());
      }
    } else {
      gridHolder.chargeView.setVisibility(View.INVISIBLE);
    }
    //比较版本号，是否安装或更新
    int versionState = CommonUtils.compareAppVersion(activity, appBean.getApkid(), appBean.getVersCode());
    //更新下载状态信息
    switch(appBean.getDownloadStatus()) {
    case DownloadTask.STATUS_PENDING:
      gridHolder.progressBar.setVisibility(View.INVISIBLE);
      gridHolder.deleteView.setVisibility(View.VISIBLE);
      gridHolder.speedView.setVisibility(View.VISIBLE);
      gridHolder.progressText.setVisibility(View.VISIBLE);
      gridHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      //blue 
      gridHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      // Pending shows the version in the progress text and the waiting string on both the speed
      // view and the button. The progress bar stays hidden.
      gridHolder.progressText.setText(appBean.getVers());
      gridHolder.speedView.setText(R.string.waiting);
      gridHolder.downloadButton.setText(R.string.waiting);
      break;
    case DownloadTask.STATUS_RUNNING:
      gridHolder.progressBar.setVisibility(View.VISIBLE);
      gridHolder.deleteView.setVisibility(View.VISIBLE);
      gridHolder.speedView.setVisibility(View.VISIBLE);
      gridHolder.progressText.setVisibility(View.VISIBLE);
      gridHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      //blue 
      gridHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      gridHolder.speedView.setText(appBean.getDownloadSpeedStr());
      gridHolder.progressText.setText(appBean.getDownloadProgressStr());
      gridHolder.progressBar.setProgress(appBean.getDownloadProgress());
      gridHolder.downloadButton.setText(R.string.pause);
      break;
    // Paused and error share one look. The progress bar stays visible at its last value, and the
    // button switches to the filled style with white text, offering Continue.
    case DownloadTask.STATUS_PAUSED:
    case DownloadTask.STATUS_ERROR:
      gridHolder.progressBar.setVisibility(View.VISIBLE);
      gridHolder.deleteView.setVisibility(View.VISIBLE);
      gridHolder.speedView.setVisibility(View.VISIBLE);
      gridHolder.progressText.setVisibility(View.VISIBLE);
      gridHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      gridHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      gridHolder.speedView.setText(R.string.pause);
      gridHolder.progressText.setText(appBean.getDownloadProgressStr());
      gridHolder.progressBar.setProgress(appBean.getDownloadProgress());
      gridHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_INIT:
      gridHolder.progressBar.setVisibility(View.INVISIBLE);
      gridHolder.deleteView.setVisibility(View.VISIBLE);
      gridHolder.speedView.setVisibility(View.VISIBLE);
      gridHolder.progressText.setVisibility(View.VISIBLE);
      // Init shows the size and version in place of speed and progress. The label depends on
      // installed state, so an app already installed at this version reads open even without a
      // download.
      gridHolder.speedView.setText(appBean.getApksize());
      gridHolder.progressText.setText(appBean.getVers());
      gridHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      gridHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      if(versionState == -1) {
        gridHolder.downloadButton.setText(R.string.Continue);
      } else if(versionState == 0) {
        gridHolder.downloadButton.setText(R.string.open);
      } else if(versionState == 1) {
        gridHolder.downloadButton.setText(R.string.update);
      }
      break;
    // Finished rows read install for both -1 and 1, and open for 0.
    case DownloadTask.STATUS_FINISHED:
      gridHolder.progressBar.setVisibility(View.INVISIBLE);
      gridHolder.deleteView.setVisibility(View.VISIBLE);
      gridHolder.speedView.setVisibility(View.VISIBLE);
      gridHolder.progressText.setVisibility(View.VISIBLE);
      gridHolder.speedView.setText(appBean.getApksize());
      gridHolder.progressText.setText(appBean.getVers());
      gridHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      gridHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      if(versionState == -1) {
        gridHolder.downloadButton.setText(R.string.install);
      } else if(versionState == 0) {
        gridHolder.downloadButton.setText(R.string.open);
      } else if(versionState == 1) {
        gridHolder.downloadButton.setText(R.string.install);//install
      }
      break;
    }
  }
  

  /**
   * 更新状态信息
   */
  void bindAdItem(final AppBean appBean, final AppItemHolder itemHolder) {
    // A bean that is paid (isCharge) or awards points gets the orange set of button fill, stroke,
    // text colour, category colour and progress drawable. All other beans get the blue set. The
    // five ternaries repeat the same condition so all resources switch together.
    if(appBean == null || itemHolder == null) return;
    if(appBean.isCharge()) {
      itemHolder.chargeView.setVisibility(View.VISIBLE);
      itemHolder.chargeView.setText(appBean.getThirdPriceSpan());
    } else {
      // GONE removes the badge's space entirely, unlike the INVISIBLE used for the points badge in
      // bindAppItem.
      itemHolder.chargeView.setVisibility(View.GONE);
    }
    //按钮、进度条资源定义
    int downloadBgColor = (appBean.isCharge() || appBean.getInMerIntegral() > 0) ? 
        R.drawable.orange_selector : R.drawable.blue_selector;
    int downloadStrokenBgColor= (appBean.isCharge() || appBean.getInMerIntegral() > 0) ? 
             R.drawable.orange_stroken_selector : R.drawable.blue_stroken_selector;
    int downloadStrokenTextColor = (appBean.isCharge() || appBean.getInMerIntegral() > 0) ? 
        R.color.orange_color : R.color.blue_nav;
    int appCategoryColor = (appBean.isCharge() || appBean.getInMerIntegral() > 0) ?
        activity.getResources().getColor(R.color.orange_color) : activity.getResources().getColor(R.color.app_detail_category_color);
          
    Drawable progressDrawable = (appBean.isCharge() || appBean.getInMerIntegral() > 0) ?
        activity.getResources().getDrawable(R.drawable.progressbar_orange_horizontal) : activity.getResources().getDrawable(R.drawable.progressbar_horizontal);
    
    // Button label for an app that is not installed, taking the first rule that applies: awarded
    // points, deducted points, price with currency prefix, then the free-download string. For
    // example, 0 awarded and 20 deducted points give "-20 PTS". If both point values were
    // positive, only the awarded points would show.
    String priceDisplay = "";
    if(appBean.getInMerIntegral() > 0) {
      priceDisplay = "+" + appBean.getInMerIntegral() + " PTS";
    } else if(appBean.getDeMerIntegral() > 0) {
      priceDisplay = "-" + appBean.getDeMerIntegral() + " PTS";
    } else if(appBean.getMerPrice() > 0) {
      priceDisplay = appBean.getCurrency() + appBean.getMerPrice() + " PTS";
    } else {
      priceDisplay = activity.getString(R.string.free_download);
    }
    //比较版本号，是否安装或更新
    int versionState = CommonUtils.compareAppVersion(activity, appBean.getApkid(), appBean.getVersCode());
    //更新下载状态信息
    switch(appBean.getDownloadStatus()) {
    case DownloadTask.STATUS_PENDING: //排队中...
      // Pending keeps the size and download count visible and hides speed, progress text and bar.
      // Only the stroked waiting button signals the state.
      itemHolder.sizeView.setVisibility(View.VISIBLE);
      itemHolder.downloadNumView.setVisibility(View.VISIBLE);
      itemHolder.speedView.setTextColor(appCategoryColor);
      itemHolder.speedView.setVisibility(View.INVISIBLE);
      itemHolder.progressText.setVisibility(View.INVISIBLE);
      itemHolder.progressBar.setVisibility(View.INVISIBLE);
      itemHolder.downloadButton.setBackgroundResource(downloadStrokenBgColor);
      itemHolder.downloadButton.setTextColor(activity.getResources().getColor(downloadStrokenTextColor));
      itemHolder.downloadButton.setText(R.string.waiting);
      break;
    case DownloadTask.STATUS_RUNNING: //下载中...
      // While running, size and count make way for speed and progress. The progress drawable
      // switches to the orange or blue variant chosen above.
      itemHolder.sizeView.setVisibility(View.INVISIBLE);
      itemHolder.downloadNumView.setVisibility(View.INVISIBLE);
      itemHolder.speedView.setTextColor(appCategoryColor);
      itemHolder.speedView.setVisibility(View.VISIBLE);
      itemHolder.progressText.setVisibility(View.VISIBLE);
      itemHolder.progressBar.setVisibility(View.VISIBLE);
      itemHolder.progressBar.setProgressDrawable(progressDrawable);
      itemHolder.downloadButton.setBackgroundResource(downloadStrokenBgColor);
      itemHolder.downloadButton.setTextColor(activity.getResources().getColor(downloadStrokenTextColor));
      itemHolder.speedView.setTextColor(appCategoryColor);
      itemHolder.speedView.setText(appBean.getDownloadSpeedStr());
      itemHolder.progressText.setText(appBean.getDownloadProgressStr());
      itemHolder.progressBar.setProgress(appBean.getDownloadProgress());
      itemHolder.downloadButton.setText(R.string.pause);
      break;
    case DownloadTask.STATUS_PAUSED: //下载暂停
    case DownloadTask.STATUS_ERROR:
      // Paused and error keep the bar at its last progress and switch the button to the filled
      // style offering Continue.
      itemHolder.sizeView.setVisibility(View.INVISIBLE);
      itemHolder.downloadNumView.setVisibility(View.INVISIBLE);
      itemHolder.speedView.setTextColor(appCategoryColor);
      itemHolder.speedView.setVisibility(View.VISIBLE);
      itemHolder.progressText.setVisibility(View.VISIBLE);
      itemHolder.progressBar.setVisibility(View.VISIBLE);
      itemHolder.progressBar.setProgressDrawable(progressDrawable);
      itemHolder.downloadButton.setBackgroundResource(downloadBgColor);
      itemHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      itemHolder.speedView.setTextColor(appCategoryColor);
      itemHolder.speedView.setText(R.string.pause);
      itemHolder.progressText.setText(appBean.getDownloadProgressStr());
      itemHolder.progressBar.setProgress(appBean.getDownloadProgress());
      itemHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_INIT:
      itemHolder.sizeView.setVisibility(View.VISIBLE);
      itemHolder.downloadNumView.setVisibility(View.VISIBLE);
      itemHolder.speedView.setTextColor(appCategoryColor);
      itemHolder.speedView.setVisibility(View.INVISIBLE);
      itemHolder.progressText.setVisibility(View.INVISIBLE);
      itemHolder.progressBar.setVisibility(View.INVISIBLE);
      itemHolder.downloadButton.setBackgroundResource(downloadBgColor);
      itemHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      // The price label appears only when versionState is -1. An installed app reads open, and an
      // outdated one reads update.
      if(versionState == -1) {
        itemHolder.downloadButton.setText(priceDisplay);
      } else if(versionState == 0) {
        itemHolder.downloadButton.setText(R.string.open);
      } else if(versionState == 1) {
        itemHolder.downloadButton.setText(R.string.update);
      }
      break;
    case DownloadTask.STATUS_FINISHED: //下载完成
      itemHolder.sizeView.setVisibility(View.VISIBLE);
      itemHolder.downloadNumView.setVisibility(View.VISIBLE);
      itemHolder.speedView.setTextColor(appCategoryColor);
      itemHolder.speedView.setVisibility(View.INVISIBLE);
      itemHolder.progressText.setVisibility(View.INVISIBLE);
      itemHolder.progressBar.setVisibility(View.INVISIBLE);
      // The label and filled style are first set for install and then refined. A result of 0
      // switches to open with the stroked style and its text colour, while -1 and 1 keep install.
      itemHolder.downloadButton.setText(R.string.install);
      itemHolder.downloadButton.setBackgroundResource(downloadBgColor);
      itemHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      if(versionState == -1) {
        itemHolder.downloadButton.setText(R.string.install);
      } else if(versionState == 0) {
        itemHolder.downloadButton.setText(R.string.open);
        itemHolder.downloadButton.setBackgroundResource(downloadStrokenBgColor);
        itemHolder.downloadButton.setTextColor(activity.getResources().getColor(downloadStrokenTextColor));
      } else if(versionState == 1) {
        itemHolder.downloadButton.setText(R.string.install);//install
      } 
      break;
    }
  }

  /**
   * 更新状态信息
   */
  void bindMusicItem(final MusicBean musicBean, final GameItemHolder gameHolder) {
    // Unlike the app binders, the music, video and picture binders handle error apart from paused.
    // The progress bar is hidden, the speed view shows the error string, and the button offers
    // Continue. Init and finished show the total size from getDownloadTotalSizeStr().
    if(musicBean == null || gameHolder == null) return;
    //更新下载状态信息
    switch(musicBean.getDownloadStatus()) {
    case DownloadTask.STATUS_PENDING:
      gameHolder.progressBar.setVisibility(View.INVISIBLE);
      gameHolder.deleteView.setVisibility(View.VISIBLE);
      gameHolder.speedView.setVisibility(View.VISIBLE);
      gameHolder.progressText.setVisibility(View.INVISIBLE);
      gameHolder.speedView.setText(R.string.waiting);
      gameHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      //blue 
      gameHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      gameHolder.downloadButton.setText(R.string.waiting);
      break;
    case DownloadTask.STATUS_RUNNING:
      gameHolder.progressBar.setVisibility(View.VISIBLE);
      gameHolder.deleteView.setVisibility(View.VISIBLE);
      gameHolder.speedView.setVisibility(View.VISIBLE);
      gameHolder.progressText.setVisibility(View.VISIBLE);
      gameHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      //blue 
      gameHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      gameHolder.speedView.setText(musicBean.getDownloadSpeedStr());
      gameHolder.progressText.setText(musicBean.getDownloadProgressStr());
      gameHolder.progressBar.setProgress(musicBean.getDownloadProgress());
      gameHolder.downloadButton.setText(R.string.pause);
      break;
    case DownloadTask.STATUS_PAUSED:
      gameHolder.progressBar.setVisibility(View.VISIBLE);
      gameHolder.deleteView.setVisibility(View.VISIBLE);
      gameHolder.speedView.setVisibility(View.VISIBLE);
      gameHolder.progressText.setVisibility(View.VISIBLE);
      gameHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      gameHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      gameHolder.speedView.setText(R.string.pause);
      gameHolder.progressText.setText(musicBean.getDownloadProgressStr());
      gameHolder.progressBar.setProgress(musicBean.getDownloadProgress());
      gameHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_INIT:
      gameHolder.progressBar.setVisibility(View.INVISIBLE);
      gameHolder.deleteView.setVisibility(View.VISIBLE);
      gameHolder.speedView.setVisibility(View.VISIBLE);
      gameHolder.progressText.setVisibility(View.INVISIBLE);
      gameHolder.speedView.setText(musicBean.getDownloadTotalSizeStr());
      gameHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      gameHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      gameHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_FINISHED:
      gameHolder.progressBar.setVisibility(View.INVISIBLE);
      gameHolder.deleteView.setVisibility(View.VISIBLE);
      gameHolder.speedView.setVisibility(View.VISIBLE);
      gameHolder.progressText.setVisibility(View.INVISIBLE);
      gameHolder.speedView.setText(musicBean.getDownloadTotalSizeStr());
      gameHolder.progressText.setText("");
      gameHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      gameHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      // Finished music offers play. onClick turns that into a one-song play list for MusicPlayer
      // and opens the music detail screen.
      gameHolder.downloadButton.setText(R.string.play);
      break;
    case DownloadTask.STATUS_ERROR:
      gameHolder.progressBar.setVisibility(View.INVISIBLE);
      gameHolder.deleteView.setVisibility(View.VISIBLE);
      gameHolder.speedView.setVisibility(View.VISIBLE);
      gameHolder.progressText.setVisibility(View.VISIBLE);
      gameHolder.speedView.setText(R.string.error);
      
      gameHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      gameHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      gameHolder.downloadButton.setText(R.string.Continue);
      break;
    }
  }
  /**
   * 更新状态信息
   */
  void bindVideoItem(final VideoBean videoBean, final VideoItemHolder videoHolder) {
    // Same status layout as bindMusicItem, including the separate error branch. A finished video
    // offers play, which onClick turns into a view intent for the saved file.
    if(videoBean == null || videoHolder == null) return;
    //更新下载状态信息
    switch(videoBean.getDownloadStatus()) {
    case DownloadTask.STATUS_PENDING:
      videoHolder.progressBar.setVisibility(View.INVISIBLE);
      videoHolder.deleteView.setVisibility(View.VISIBLE);
      videoHolder.speedView.setVisibility(View.VISIBLE);
      videoHolder.progressText.setVisibility(View.INVISIBLE);
      videoHolder.speedView.setText(R.string.waiting);
      videoHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      videoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      videoHolder.downloadButton.setText(R.string.waiting);
      break;
    case DownloadTask.STATUS_RUNNING:
      videoHolder.progressBar.setVisibility(View.VISIBLE);
      videoHolder.deleteView.setVisibility(View.VISIBLE);
      videoHolder.speedView.setVisibility(View.VISIBLE);
      videoHolder.progressText.setVisibility(View.VISIBLE);
      videoHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      videoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      videoHolder.speedView.setText(videoBean.getDownloadSpeedStr());
      videoHolder.progressText.setText(videoBean.getDownloadProgressStr());
      videoHolder.progressBar.setProgress(videoBean.getDownloadProgress());
      videoHolder.downloadButton.setText(R.string.pause);
      break;
    case DownloadTask.STATUS_PAUSED:
      videoHolder.progressBar.setVisibility(View.VISIBLE);
      videoHolder.deleteView.setVisibility(View.VISIBLE);
      videoHolder.speedView.setVisibility(View.VISIBLE);
      videoHolder.progressText.setVisibility(View.VISIBLE);
      videoHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      videoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      videoHolder.speedView.setText(R.string.pause);
      videoHolder.progressText.setText(videoBean.getDownloadProgressStr());
      videoHolder.progressBar.setProgress(videoBean.getDownloadProgress());
      videoHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_INIT:
      videoHolder.progressBar.setVisibility(View.INVISIBLE);
      videoHolder.deleteView.setVisibility(View.VISIBLE);
      videoHolder.speedView.setVisibility(View.VISIBLE);
      videoHolder.progressText.setVisibility(View.INVISIBLE);
      videoHolder.speedView.setText(videoBean.getDownloadTotalSizeStr());
      videoHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      videoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      videoHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_FINISHED:
      videoHolder.progressBar.setVisibility(View.INVISIBLE);
      videoHolder.deleteView.setVisibility(View.VISIBLE);
      videoHolder.speedView.setVisibility(View.VISIBLE);
      videoHolder.progressText.setVisibility(View.INVISIBLE);
      videoHolder.speedView.setText(videoBean.getDownloadTotalSizeStr());
      videoHolder.progressText.setText("");
      videoHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      videoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      videoHolder.downloadButton.setText(R.string.play);
      break;
    case DownloadTask.STATUS_ERROR:
      videoHolder.progressBar.setVisibility(View.INVISIBLE);
      videoHolder.deleteView.setVisibility(View.VISIBLE);
      videoHolder.speedView.setVisibility(View.VISIBLE);
      videoHolder.progressText.setVisibility(View.VISIBLE);
      videoHolder.speedView.setText(R.string.error);
      videoHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      videoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      videoHolder.downloadButton.setText(R.string.Continue);
      break;
    }
  }
  /**
   * 更新状态信息
   */
  void bindPictureItem(final PictureBean pictureBean, final PictureItemHolder pictureHolder) {
    // Mirrors the video binder on the picture holder. The only label difference is that a finished
    // picture offers open instead of play, and onClick then shows it in the picture detail screen.
    if(pictureBean == null || pictureHolder == null) return;
    //更新下载状态信息
    switch(pictureBean.getDownloadStatus()) {
    case DownloadTask.STATUS_PENDING:
      pictureHolder.progressBar.setVisibility(View.INVISIBLE);
      pictureHolder.deleteView.setVisibility(View.VISIBLE);
      pictureHolder.speedView.setVisibility(View.VISIBLE);
      pictureHolder.progressText.setVisibility(View.INVISIBLE);
      pictureHolder.speedView.setText(R.string.waiting);
      pictureHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      pictureHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      pictureHolder.downloadButton.setText(R.string.waiting);
      break;
    case DownloadTask.STATUS_RUNNING:
      pictureHolder.progressBar.setVisibility(View.VISIBLE);
      pictureHolder.deleteView.setVisibility(View.VISIBLE);
      pictureHolder.speedView.setVisibility(View.VISIBLE);
      pictureHolder.progressText.setVisibility(View.VISIBLE);
      pictureHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      pictureHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      pictureHolder.speedView.setText(pictureBean.getDownloadSpeedStr());
      pictureHolder.progressText.setText(pictureBean.getDownloadProgressStr());
      pictureHolder.progressBar.setProgress(pictureBean.getDownloadProgress());
      pictureHolder.downloadButton.setText(R.string.pause);
      break;
    case DownloadTask.STATUS_PAUSED:
      pictureHolder.progressBar.setVisibility(View.VISIBLE);
      pictureHolder.deleteView.setVisibility(View.VISIBLE);
      pictureHolder.speedView.setVisibility(View.VISIBLE);
      pictureHolder.progressText.setVisibility(View.VISIBLE);
      pictureHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      pictureHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      pictureHolder.speedView.setText(R.string.pause);
      pictureHolder.progressText.setText(pictureBean.getDownloadProgressStr());
      pictureHolder.progressBar.setProgress(pictureBean.getDownloadProgress());
      pictureHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_INIT:
      pictureHolder.progressBar.setVisibility(View.INVISIBLE);
      pictureHolder.deleteView.setVisibility(View.VISIBLE);
      pictureHolder.speedView.setVisibility(View.VISIBLE);
      pictureHolder.progressText.setVisibility(View.INVISIBLE);
      pictureHolder.speedView.setText(pictureBean.getDownloadTotalSizeStr());
      pictureHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      pictureHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      pictureHolder.downloadButton.setText(R.string.Continue);
      break;
    case DownloadTask.STATUS_FINISHED:
      pictureHolder.progressBar.setVisibility(View.INVISIBLE);
      pictureHolder.deleteView.setVisibility(View.VISIBLE);
      pictureHolder.speedView.setVisibility(View.VISIBLE);
      pictureHolder.progressText.setVisibility(View.INVISIBLE);
      pictureHolder.speedView.setText(pictureBean.getDownloadTotalSizeStr());
      pictureHolder.progressText.setText("");
      pictureHolder.downloadButton.setBackgroundResource(R.drawable.blue_stroken_selector);
      pictureHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.blue_nav));
      pictureHolder.downloadButton.setText(R.string.open);
      break;
    case DownloadTask.STATUS_ERROR:
      pictureHolder.progressBar.setVisibility(View.INVISIBLE);
      pictureHolder.deleteView.setVisibility(View.VISIBLE);
      pictureHolder.speedView.setVisibility(View.VISIBLE);
      pictureHolder.progressText.setVisibility(View.VISIBLE);
      pictureHolder.speedView.setText(R.string.error);
      pictureHolder.downloadButton.setBackgroundResource(R.drawable.blue_selector);
      pictureHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
      pictureHolder.downloadButton.setText(R.string.Continue);
      break;
    }
  }
  @Override
  public void onClick(View view) {
    // Every row shares this listener. It dispatches on the clicked view's id, then on the bean
    // type taken from tag_data, then on download status. Other ids, or tags of other types, do
    // nothing.
    Object obj = null;
    switch(view.getId()) {
    // Tapping a row opens the detail page for any AppBean except this app's own. For music it acts
    // like the music button. Picture and native-ad rows do nothing in this branch.
    case R.id.app_root:
      obj = view.getTag(R.id.tag_data);
      if(obj != null) {
        if(obj instanceof AppBean) {
          AppBean appBean = (AppBean)obj;
          if(!TextUtils.equals(ownApkId, appBean.getApkid())) {
            Intent intent = new Intent(activity, AppDetailActivity.class);
            intent.putExtra("intent_appbean", appBean);
            activity.startActivity(intent);
          }
        } else if(obj instanceof MusicBean) {
          MusicBean musicBean = (MusicBean)obj;
          switch(musicBean.getDownloadStatus()) {
          case DownloadTask.STATUS_RUNNING:
            DownloadManager2.getInstance(activity).pauseDownload(musicBean);
            break;
          case DownloadTask.STATUS_PAUSED:
            DownloadManager2.getInstance(activity).resumeDownload(musicBean);
            break;
          case DownloadTask.STATUS_INIT:
          // Init and error both start a fresh download through CommonUtils instead of resuming.
          case DownloadTask.STATUS_ERROR:
            CommonUtils.startDownload(activity, musicBean);
            break;
          // A one-song play list is built so the player starts this track. The music detail screen
          // is then opened without extras.
          case DownloadTask.STATUS_FINISHED:
              List<MusicBean> list = new ArrayList<MusicBean>();  
              list.add(musicBean);
              playMusic(musicBean, list);
            Intent intent = new Intent(activity, MusicDetailActivity.class);
            activity.startActivity(intent);
            break;
          }
        } else if(obj instanceof PictureBean) {
          
        }
      }
      break;
    case R.id.download_tv:
      obj = view.getTag(R.id.tag_data);
      if(obj != null) {
        if(obj instanceof AppBean) {
          AppBean appBean = (AppBean)obj;
          // The installed-state check runs before the status switch. An app whose comparison
          // result is 0 is therefore launched whatever its download status, even mid-download.
          int appState = CommonUtils.compareAppVersion(activity, appBean.getApkid(), appBean.getVersCode());
          if(appState == 0) { //开启应用
            CommonUtils.launchApp(activity, appBean.getApkid());
            return;
          }
          switch(appBean.getDownloadStatus()) {
          case DownloadTask.STATUS_RUNNING:
            DownloadManager2.getInstance(activity).pauseDownload(appBean);
            break;
          case DownloadTask.STATUS_PAUSED:
            DownloadManager2.getInstance(activity).resumeDownload(appBean);
            break;
          case DownloadTask.STATUS_INIT:
          case DownloadTask.STATUS_ERROR:
            CommonUtils.startDownload(activity, appBean);
            break;
          // A finished app that is not launched goes to CommonUtils.handleAppClick.
          case DownloadTask.STATUS_FINISHED:
            if(appState == 0) { //开启应用
              CommonUtils.launchApp(activity, appBean.getApkid());
            } else {
              CommonUtils.handleAppClick(activity, appBean);
            }
            break;
          }
        } else if(obj instanceof VideoBean) {
            VideoBean videoBean = (VideoBean)obj;
            switch(videoBean.getDownloadStatus()) {
            case DownloadTask.STATUS_RUNNING:
              DownloadManager2.getInstance(activity).pauseDownload(videoBean);
              break;
            case DownloadTask.STATUS_PAUSED:
              DownloadManager2.getInstance(activity).resumeDownload(videoBean);
              break;
            case DownloadTask.STATUS_INIT:
            case DownloadTask.STATUS_ERROR:
              CommonUtils.startDownload(activity, videoBean);
              break;
            case DownloadTask.STATUS_FINISHED:
              Intent rIntent = new Intent("android.intent.action.VIEW");
              rIntent.setDataAndType(Uri.parse("file://"+videoBean.getDownloadSavePath()),"video/*");
              activity.startActivity(rIntent);
              break;
            }
          } else if(obj instanceof MusicBean) {
            MusicBean musicBean = (MusicBean)obj;
            switch(musicBean.getDownloadStatus()) {
            case DownloadTask.STATUS_RUNNING:
              DownloadManager2.getInstance(activity).pauseDownload(musicBean);
              break;
            case DownloadTask.STATUS_PAUSED:
              DownloadManager2.getInstance(activity).resumeDownload(musicBean);
              break;
            case DownloadTask.STATUS_INIT:
            case DownloadTask.STATUS_ERROR:
              CommonUtils.startDownload(activity, musicBean);
              break;
            case DownloadTask.STATUS_FINISHED:
              List<MusicBean> list = new ArrayList<MusicBean>();  
              list.add(musicBean);
              playMusic(musicBean, list);
            Intent rIntent = new Intent(activity, MusicDetailActivity.class);
            activity.startActivity(rIntent);
              break;
            }
          } else if(obj instanceof PictureBean) {
              PictureBean pictureBean = (PictureBean)obj;
              switch(pictureBean.getDownloadStatus()) {
              case DownloadTask.STATUS_RUNNING:
                DownloadManager2.getInstance(activity).pauseDownload(pictureBean);
                break;
              case DownloadTask.STATUS_PAUSED:
                DownloadManager2.getInstance(activity).resumeDownload(pictureBean);
                break;
              case DownloadTask.STATUS_INIT:
              case DownloadTask.STATUS_ERROR:
                CommonUtils.startDownload(activity, pictureBean);
                break;
              case DownloadTask.STATUS_FINISHED:
                // The picture viewer gets a one-item list, position 0 and a flag marking the image
                // as downloaded.
                ArrayList<PictureBean> list = new ArrayList<PictureBean>();  
                list.add(pictureBean);
                Intent intent = new Intent();
                intent.setClass(activity, PictureDetailActivity.class);
                intent.putParcelableArrayListExtra("intent_picture_list", list);
                intent.putExtra("intent_image_download", true);
                intent.putExtra("intent_position", 0);
                activity.startActivity(intent);
                break;
              }
            }
      }
      break;
    case R.id.delete_iv: //删除
      // Deleting always asks first. The confirm listener receives the tagged bean and does the
      // deletion, while the cancel listener only dismisses the dialog.
      obj = view.getTag(R.id.tag_data);
    String detailMessage = activity.getResources().getString(R.string.manageapp_appdownload_delete_detail);
    DismissDialogListener cancelListener = new DismissDialogListener(this);
    DeleteDownloadListener confirmListener = new DeleteDownloadListener(this, obj);
    CustomDialogBuilder asyncBuilder = new CustomDialogBuilder(activity);
    asyncBuilder.setTitle(activity.getResources().getString(R.string.app_name));
    asyncBuilder.setMessage(detailMessage);
    asyncBuilder.setNegativeButton(R.string.Cancel, cancelListener);
    asyncBuilder.setPositiveButton(R.string.Ok, confirmListener);
    asyncBuilder.create().show();
      break;
    }
  }
  /**
   * Does nothing for a null bean or an empty list. Otherwise the list becomes the player's play
   * list. A track in PAUSE_STATE goes through playMusic and one in INIT_STATE through play. Any
   * other play state leaves playback as it is.
   */
  private static void playMusic(MusicBean musicBean, List<MusicBean> actionMusicList) {
    if (musicBean != null && !actionMusicList.isEmpty()) {
      MusicPlayer.getInstance().setPlayList(actionMusicList);
      switch (musicBean.getPlayState()) {
      case PAUSE_STATE: // pause
        MusicPlayer.getInstance().playMusic(musicBean);
        break;
      case INIT_STATE: // play
        MusicPlayer.getInstance().play(musicBean);
        break;
      default:
        break;
      }
    }
  }
  @SuppressWarnings("unused")
  @Override
  public void onTasksChanged(Set<DownloadTask> downloadTasks) {
    // Batch update; returns early if the rows or the changed set are null or empty. Tasks are
    // indexed by FormatUtils.toHashMap, and each app, video or picture row is looked up by its own
    // hashCode. A row is updated only when that hashCode equals a key in the map. Music rows are
    // not matched in this path.
    if(items == null || items.isEmpty() || downloadTasks == null || downloadTasks.isEmpty()) return;
    Map<Integer,DownloadTask> downloadMap = FormatUtils.toHashMap(downloadTasks);
    boolean refresh = false;
    if(downloadMap != null) {
      for(Object bean : items) {
        if(bean != null && bean instanceof AppBean) {
          AppBean appBean = (AppBean)bean;
          DownloadTask task = downloadMap.get(appBean.hashCode());
          if(task != null) {
            // Copies download fields from the task into the row's bean in place. The row object
            // itself stays in items, so positions do not change.
            task.copyDownloadDataTo(appBean);
            refresh = true;
          }
        } else if(bean != null && bean instanceof VideoBean) {
          VideoBean videoBean = (VideoBean)bean;
          DownloadTask task = downloadMap.get(videoBean.hashCode());
          if(task != null) {
            task.copyDownloadDataTo(videoBean);
            refresh = true;
          }
        } else if(bean != null && bean instanceof PictureBean) {
          PictureBean pictureBean = (PictureBean)bean;
          DownloadTask task = downloadMap.get(pictureBean.hashCode());
          if(task != null) {
            task.copyDownloadDataTo(pictureBean);
            refresh = true;
          }
        }
      }
    }
    // One message 0 goes out after the loop, however many rows changed.
    if(refresh) {
      Message msg = Message.obtain();
      msg.what = 0;
      handler.sendEmptyMessage(0);
    }
  }
  @Override
  public boolean isIgnored(DownloadTask task) {
    return (task == null);
  }
  @Override
  public void onTaskChanged(DownloadTask task) {
    // A task back in init status is treated as removed. The list is scanned from the end for the
    // same download id, compared with TextUtils.equals, so two null ids also match. If a match is
    // found, its position goes to the handler as message 3. With no match, the loop ends at -1 and
    // nothing is sent. No bean data is copied in this case.
    if(task.getDownloadStatus() == DownloadTask.STATUS_INIT) {
      boolean isExist = false;
      int position = 0;
      for(position = items.size() -1; position >= 0; position--) {
        Object item = items.get(position);
        if(item != null && item instanceof DownloadTask && TextUtils.equals(((DownloadTask)item).getDownloadId(),task.getDownloadId())) {
          isExist = true;
          break;
        }
      }
      if(isExist) {
        System.out.println("jdoe refresh delete i=" + position);
        Message msg = handler.obtainMessage(3, position);
        this.handler.sendMessage(msg);
      }
      return;
    }
    if(items == null) {
      return;
    }
    // contains() relies on the beans' equals. A task not yet in the list goes to the handler as
    // message 5, carrying the object returned by getCopy() rather than the task passed in.
    if(!items.contains(task)) {
      if(task != null && task instanceof AppBean) {
        AppBean appBean = (AppBean)task;
        Message msg = this.handler.obtainMessage(5, appBean.getCopy());
        this.handler.sendMessage(msg);
      } else if(task != null && task instanceof VideoBean) {
        VideoBean videoBean = (VideoBean)task;
        Message msg = this.handler.obtainMessage(5, videoBean.getCopy());
        this.handler.sendMessage(msg);
      } else if(task != null && task instanceof MusicBean) {
        MusicBean musicBean = (MusicBean)task;
        Message msg = this.handler.obtainMessage(5, musicBean.getCopy());
        this.handler.sendMessage(msg);
      } else if(task != null && task instanceof PictureBean) {
        PictureBean pictureBean = (PictureBean)task;
        Message msg = this.handler.obtainMessage(5, pictureBean.getCopy());
        this.handler.sendMessage(msg);
      }
    } else {
      // Otherwise every row with the same download id gets the task's data copied in. Each such
      // row also gets its own message 1 carrying that id, so duplicate rows for one download are
      // each refreshed.
      for(Object item : items) {
        if(item != null && item instanceof AppBean) {
          AppBean appBean = (AppBean)item;
          if(TextUtils.equals(appBean.getDownloadId(), task.getDownloadId())) {
            task.copyDownloadDataTo(appBean);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = appBean.getDownloadId();
            this.handler.sendMessage(msg);
          }
        } else if(item != null && item instanceof VideoBean) {
          VideoBean videoBean = (VideoBean)item;
          if(TextUtils.equals(videoBean.getDownloadId(), task.getDownloadId())) {
            task.copyDownloadDataTo(videoBean);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = videoBean.getDownloadId();
            this.handler.sendMessage(msg);
          }
        }  else if(item != null && item instanceof MusicBean) {
          MusicBean musicBean = (MusicBean)item;
          if(TextUtils.equals(musicBean.getDownloadId(), task.getDownloadId())) {
            task.copyDownloadDataTo(musicBean);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = musicBean.getDownloadId();
            this.handler.sendMessage(msg);
          }
        } else if(item != null && item instanceof PictureBean) {
          PictureBean pictureBean = (PictureBean)item;
          if(TextUtils.equals(pictureBean.getDownloadId(), task.getDownloadId())) {
            task.copyDownloadDataTo(pictureBean);
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = pictureBean.getDownloadId();
            this.handler.sendMessage(msg);
          }
        }
        }
      // A task that has just finished also sends message 0, on top of the per-row messages above.
      if(task.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
        this.handler.sendEmptyMessage(0);
      } 
    }
  }
  @Override
  public void onPackageChanged(String action, String packageName) {
    Message msg = Message.obtain();
    msg.what = 2;
    msg.obj = packageName;
    this.handler.sendMessage(msg);
  }
  public void setListView(CustomeListView listViewTab) {
    // Keeps a reference to the list view that shows these rows; the field is null until this is
    // called.
    this.listView = listViewTab;
  }

}
