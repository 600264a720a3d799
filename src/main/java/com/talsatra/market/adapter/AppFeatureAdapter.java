/*
 * Builds the rows of a ListView for a list of apps or games. The rows are an optional banner of
 * native ads, a row of category shortcuts, one row per AppBean, and native ads placed between
 * them. The constructor takes up to four ads that are already loaded. If none are loaded yet, it
 * registers for onAdReady, which later adds the banner and the ads placed between rows, then
 * refreshes the list. getItemViewType chooses each row's layout from the Java type of its item.
 * One onClick handles every row and shortcut and branches on the view id. The owner should call
 * release when finished so NativeAdManager drops this listener.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.ads.AdReadyListener;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.activity.AppFragmentActivity;
import com.talsatra.market.activity.GameFragmentActivity;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.activity.TopDetailActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.SubjectImageView;
import com.talsatra.market.view.TouchViewPager;
import com.talsatra.market.view.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * App 专题页面 ListView 适配器
 */
public final class AppFeatureAdapter extends
        BaseAppListAdapter implements View.OnClickListener, AdReadyListener {
    /**
     * Created once, when the banner row is first bound, and reused after that; release forwards to
     * it.
     */
    private BannerPagerAdapter bannerAdapter;

    /** 广告位置, 以第一条条目为0 */
    public List<Integer> adPositions = new ArrayList<Integer>();

    /**
     * Native ads collected by the constructor and onAdReady. The same list object is inserted into
     * items as the banner row, which is why getItemViewType treats any List as the banner.
     */
    private List<NativeAd> ads = new ArrayList<NativeAd>();
    /**
     * One inflated page per ad in ads, handed to BannerPagerAdapter together with ads.
     */
    private List<View> bannerViews = new ArrayList<View>();

    /** 1 为 App 模式, 其他为游戏模式 */
    private int appMode = 1;

    /**
     * Read once from preferences in the constructor; the setting key depends on appMode.
     */
    private boolean adsEnabled = true;

    /** 是否显示 sex 分类入口 */
    public boolean showSexCategory = true;

    /**
     * The ad setup must run before setItems, because setItems adds the banner row only when ads is
     * non-empty.
     */
    public AppFeatureAdapter(List<Object> list, Activity activity, int appMode) {
        this.activity = activity;
        handler = new AdapterHandler(activity.getMainLooper(), this);

        this.appMode = appMode;
        if (this.appMode == 1) {
            adsEnabled = SharedPrefs.getBoolean(activity, "SETTING_PRE",
                    AppSettings.appBanner.key, AppSettings.appBanner.value.booleanValue());
        } else {
            adsEnabled = SharedPrefs.getBoolean(activity, "SETTING_PRE",
                    AppSettings.gameBanner.key, AppSettings.gameBanner.value.booleanValue());
        }
        // A listener is registered only on this path, so onAdReady runs only for adapters whose
        // preference allowed ads.
        if (adsEnabled) {
            if (NativeAdManager.getInstance().isAdLoaded()) {
                // Up to four attempts; an ad that is null or not loaded is skipped, so ads may
                // hold from zero to four entries.
                for (int i=0; i<4; i++) {
                    final NativeAd ad = NativeAdManager.getInstance().getNextAd();
                    if (ad != null && ad.isAdLoaded()) {
                        ads.add(ad);
                    }
                }
            } else {
                NativeAdManager.getInstance().addListener(this);
            }
        }
        setItems(list);
    }

    /**
     * Rebuilds items from scratch, so calling it again does not stack up extra category or banner
     * rows.
     */
    public final void setItems(List<Object> list) {
        items.clear();
        items.addAll(list);
        // 分类入口条目
        items.add(0, Integer.valueOf(1));
        // The banner list goes in at index 0, ahead of the category row. The contains check stops
        // a second copy of the same banner list object from being added.
        if (adsEnabled && CommonUtils.isPackageInstalled(activity, "com.facebook.katana") &&
                !ads.isEmpty() && !items.contains(ads)) {
            items.add(0, ads);
        }
    }

    @Override
    public final int getViewTypeCount() {
        // One layout per row type 0 to 3, so ListView only recycles a view into rows of the same
        // kind. For example, an ad row's hidden size field never reaches an app row.
        return 4;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns null once position reaches the end, which getItemViewType then passes to the
        // superclass fallback.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /** 0: 头部 banner, 1: 分类入口, 2: App, 3: 广告 */
    @Override
    public final int getItemViewType(int position) {
        Object obj = this.getItem(position);
        if (obj instanceof AppBean) {
            return 2;
        } else if (obj instanceof Integer) {
            return 1;
        } else if (obj instanceof List) {
            return 0;
        } else if (obj instanceof NativeAd) {
            return 3;
        }
        // Reached only for items that are not an AppBean, Integer, List or NativeAd.
        return super.getItemViewType(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        switch (getItemViewType(position)) {
            case 2:
                AppViewHolder appHolder = null;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(
                            R.layout.app_feature_list_item, parent, false);
                    appHolder = new AppViewHolder(this);
                    appHolder.rootView = (RelativeLayout)view.findViewById(R.id.app_root);
                    appHolder.iconView = (ImageView)view.findViewById(R.id.app_icon);
                    appHolder.nameView = (TextView)view.findViewById(R.id.app_name);
                    appHolder.sizeView = (TextView)view.findViewById(R.id.app_size);
                    appHolder.downloadNumView = (TextView)view.findViewById(R.id.app_download_num);
                    appHolder.downSpeedView = (TextView)view.findViewById(R.id.app_down_speed_tv);
                    appHolder.downProgressView = (TextView)view.findViewById(R.id.app_down_progress_tv);
                    appHolder.downProgressBar = (ProgressBar)view.findViewById(R.id.app_down_progress);
                    appHolder.downloadButton = (TextView)view.findViewById(R.id.download_tv);
                    appHolder.chargeView = (TextView)view.findViewById(R.id.google_charge_tv);
                    appHolder.descView = (TextView)view.findViewById(R.id.app_desc);
                    view.setTag(appHolder);
                } else {
                    appHolder = (AppViewHolder)view.getTag();
                }
                AppBean appExt = (AppBean)items.get(position);
                //设置图标
                appHolder.iconView.setTag(R.id.tag_data, appExt.getIconpath());
                appHolder.iconView.setImageBitmap(null);
                Glide.with(activity).load(appExt.getIconpath()).fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(appHolder.iconView);

                //设置名称
                appHolder.nameView.setText(appExt.getName());
                appHolder.sizeView.setText(appExt.getApksize());
                appHolder.downloadNumView.setText(String.valueOf(appExt.getDownloadTotalNum()));
                appHolder.descView.setText(appExt.getRecmdSpan());

                // onClick reads the AppBean back from these tags: the root opens the details page
                // and the download button goes to openOrInstall.
                appHolder.rootView.setTag(R.id.tag_data, appExt);
                appHolder.rootView.setOnClickListener(this);
                appHolder.downloadButton.setTag(R.id.tag_data, appExt);
                appHolder.downloadButton.setOnClickListener(this);
                bindViewHolder(activity, appExt, appHolder);
                break;
            case 1:
                CategoryHolder categoryHolder = null;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.layout_category, parent, false);
                    categoryHolder = new CategoryHolder(this, (byte) 0);
                    categoryHolder.categoryLayout = (LinearLayout)view.findViewById(R.id.category_ll);
                    categoryHolder.topLayout = (LinearLayout)view.findViewById(R.id.top_ll);
                    categoryHolder.videoLayout = (LinearLayout)view.findViewById(R.id.video_ll);
                    categoryHolder.sexLayout = (LinearLayout)view.findViewById(R.id.sex_ll);
                    categoryHolder.sexLayout.setVisibility(View.GONE);
                    categoryHolder.crackedGameLayout = (LinearLayout)view.findViewById(R.id.cracked_game_ll);
                    categoryHolder.crackedGameLayout.setVisibility(View.GONE);
                    view.setTag(categoryHolder);
                } else {
                    categoryHolder = (CategoryHolder)view.getTag();
                }
                if (appMode == 1) {
                    if (showSexCategory) {
                        categoryHolder.sexLayout.setVisibility(View.VISIBLE);
                    } else {
                        categoryHolder.sexLayout.setVisibility(View.GONE);
                    }
                    categoryHolder.crackedGameLayout.setVisibility(View.GONE);
                    categoryHolder.videoLayout.setVisibility(View.GONE);
                } else {
                    categoryHolder.sexLayout.setVisibility(View.GONE);
                    categoryHolder.crackedGameLayout.setVisibility(View.VISIBLE);
                    categoryHolder.videoLayout.setVisibility(View.VISIBLE);
                }
                // All five shortcuts use this adapter as their click listener; onClick tells them
                // apart by view id.
                categoryHolder.categoryLayout.setOnClickListener(this);
                categoryHolder.topLayout.setOnClickListener(this);
                categoryHolder.videoLayout.setOnClickListener(this);
                categoryHolder.sexLayout.setOnClickListener(this);
                categoryHolder.crackedGameLayout.setOnClickListener(this);
                categoryHolder.sexLayout.setVisibility(View.GONE);
                categoryHolder.crackedGameLayout.setVisibility(View.GONE);
                break;
            case 0:
                HeaderBannerHolder holder = null;
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.layout_app_header_banner,
                            parent, false);
                    holder = new HeaderBannerHolder(this, (byte) 0);
                    holder.rootLayout = (RelativeLayout)
                            view.findViewById(R.id.app_header_banner_rl);
                    holder.viewPager = (TouchViewPager)
                            view.findViewById(R.id.app_feature_subject_vp);
                    holder.pageIndicator = (UnderlinePageIndicator)
                            view.findViewById(R.id.underline_ll);

                    // Banner 按 796:410 比例缩放
                    final int screenWidth = CommonUtils.getScreenWidth(activity);
                    // Integer division keeps the 796:410 ratio; for example, a 1080 px screen
                    // gives 1080 * 410 / 796 = 556 px.
                    final int height = screenWidth * 410 / 796;
                    final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            screenWidth, height);
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    holder.viewPager.setLayoutParams(lp);
                    holder.viewPager.setVisibility(View.VISIBLE);
                    holder.pageIndicator.setVisibility(View.VISIBLE);

                    // The activity must be a MainActivity, otherwise this cast throws
                    // ClassCastException. Its pager is handed to the banner pager.
                    AppViewPager pager = ((MainActivity)activity).pager;
                    holder.viewPager.setAppViewPager(pager);
                    holder.viewPager.setOffscreenPageLimit(1);
                    view.setTag(holder);
                } else {
                    holder = (HeaderBannerHolder)view.getTag();
                }
                setupBanner(holder);
                break;
            case 3:
                AppViewHolder adHolder = null;
                if (null == view) {
                    view = LayoutInflater.from(activity).inflate(
                            R.layout.app_feature_list_item, parent, false);
                    adHolder = new AppViewHolder(this);
                    adHolder.rootView = (RelativeLayout)view.findViewById(R.id.app_root);
                    adHolder.iconView = (ImageView)view.findViewById(R.id.app_icon);
                    adHolder.nameView = (TextView)view.findViewById(R.id.app_name);
                    adHolder.sizeView = (TextView)view.findViewById(R.id.app_size);
                    adHolder.downloadNumView = (TextView)view.findViewById(R.id.app_download_num);
                    adHolder.downSpeedView = (TextView)view.findViewById(R.id.app_down_speed_tv);
                    adHolder.downProgressView = (TextView)view.findViewById(R.id.app_down_progress_tv);
                    adHolder.downProgressBar = (ProgressBar)view.findViewById(R.id.app_down_progress);
                    adHolder.downloadButton = (TextView)view.findViewById(R.id.download_tv);
                    adHolder.chargeView = (TextView)view.findViewById(R.id.google_charge_tv);
                    adHolder.descView = (TextView)view.findViewById(R.id.app_desc);

                    view.setTag(adHolder);
                } else {
                    adHolder = (AppViewHolder)view.getTag();
                }

                // 推荐 APP 广告的设置
                NativeAd ad = (NativeAd)items.get(position);

                // Reuses the app row layout. The size and download-count fields are INVISIBLE
                // rather than GONE, so the row keeps the same spacing as app rows.
                adHolder.iconView.setImageBitmap(null);
                if (ad.getAdIcon() != null && !TextUtils.isEmpty(ad.getAdIcon().getUrl())) {
                    Glide.with(activity).load(ad.getAdIcon().getUrl()).fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(adHolder.iconView);
                }

                adHolder.nameView.setText(ad.getAdTitle());
                adHolder.sizeView.setVisibility(View.INVISIBLE);
                adHolder.downloadNumView.setVisibility(View.INVISIBLE);

                adHolder.descView.setText(ad.getAdBody());

                // The root's tag holds a NativeAd, which the app_root branch of onClick ignores
                // because it acts only on AppBean tags. Clicks on the ad are left to the SDK
                // registration below.
                adHolder.rootView.setTag(R.id.tag_data, ad);
                adHolder.rootView.setOnClickListener(this);

                // 设置积分背景, 文字
                adHolder.downloadButton.setBackgroundResource(R.drawable.orange_selector);
                adHolder.downloadButton.setText("+100 PTS");
                // A new listener is set on every bind; it records the ad when it is clicked.
                ad.setAdListener(new NativeAdListener3(this));

                // 告诉 Facebook SDK 帮我们监听点击事件
                ad.registerViewForInteraction(adHolder.rootView);
                break;
            default:
                break;
        }
        return view;
    }

    /** Setup banner and its indicator. */
    private void setupBanner(HeaderBannerHolder holder) {
        // The pages are built only once; later binds, including after onAdReady adds ads, only
        // call notifyDataSetChanged.
        if (bannerAdapter == null) {
            if (ads.size() > 0) {
                for (final NativeAd ad : ads) {
                    // Each ad is detached from any view it was registered on before its banner
                    // page is built.
                    ad.unregisterView();
                }
                this.bannerViews.clear();
                // One page is inflated per ad, with its image cleared and the activity's pager
                // attached. BannerPagerAdapter receives both lists and pairs each page with its
                // ad.
                final int size = ads.size();
                final LayoutInflater inflater = LayoutInflater.from(activity);
                for (int i=0; i<size; i++) {
                    ads.get(i);
                    View convertView = inflater.inflate(R.layout.subject_iv_layout2, null);
                    final SubjectImageView iv = (SubjectImageView)convertView.findViewById(R.id.center_iv);
                    iv.setImageDrawable(null);
                    iv.setPager(((MainActivity)activity).pager);
                    bannerViews.add(convertView);
                }
                holder.viewPager.setVisibility(View.VISIBLE);
                holder.pageIndicator.setVisibility(View.VISIBLE);
                holder.viewPager.setBackgroundDrawable(null);
            }
            // Created even when ads is empty, so the final notifyDataSetChanged always has an
            // adapter to call.
            bannerAdapter = new BannerPagerAdapter(activity.getApplicationContext(),
                    holder.viewPager, bannerViews, ads);
            holder.viewPager.setAdapter(bannerAdapter);
            // The indicator is reset and then tied to the new adapter and pager. It reports page
            // changes to bannerAdapter.
            holder.pageIndicator.resetPosition();
            holder.pageIndicator.setPageChangeListener(bannerAdapter);
            holder.pageIndicator.setViewPager(holder.viewPager);
        }
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_root:
                Object obj = v.getTag(R.id.tag_data);
                if (obj != null && obj instanceof AppBean) {
                    AppBean app = (AppBean)obj;
                    startDetailActivity(activity, app);
                }
                break;
            case R.id.download_tv:
                obj = v.getTag(R.id.tag_data);
                if (obj != null && obj instanceof AppBean) {
                    AppBean app = (AppBean)obj;
                    openOrInstall(activity, app);
                }
                break;
            // The tab index depends on layout direction. In app mode this is 0 left-to-right and 2
            // right-to-left; in game mode it is 0 and 3.
            case R.id.category_ll:
                if (appMode == 1) {
                    openListPage(!DeviceInfo.getInstance(activity).isRtl() ? 0 : 2, appMode);
                } else {
                    openListPage(DeviceInfo.getInstance(activity).isRtl() ? 3 : 0, appMode);
                }
                break;
            case R.id.top_ll:
                // Top is the second of two app tabs (the first in RTL) and the middle of three
                // game tabs.
                if (appMode == 1) {
                    openListPage(!DeviceInfo.getInstance(activity).isRtl() ? 1 : 0, appMode);
                } else {
                    openListPage(1, appMode);
                }
                break;
            // Acts only in game mode, opening game tab 3 left-to-right or 0 right-to-left.
            case R.id.video_ll:
                if (appMode != 1) {
                    openListPage(DeviceInfo.getInstance(activity).isRtl() ? 0 : 3, appMode);
                }
                break;
            case R.id.sex_ll:
                // Opens TopDetailActivity with a card built from fixed values and a localized
                // title, instead of a list tab.
                if (appMode == 1) {
                    HomeDataAppCard appCard = new HomeDataAppCard();
                    appCard.resData = "3";
                    appCard.mtCode = 1;
                    appCard.extend = "0";
                    appCard.title = activity.getString(R.string.sex_journey);
                    Intent intent = new Intent(activity, TopDetailActivity.class);
                    intent.putExtra("intent_appcard", appCard);
                    activity.startActivity(intent);
                }
                break;
            case R.id.cracked_game_ll:
                if (appMode != 1) {
                    // Opens the same game tab index, 1, as the top shortcut in game mode.
                    openListPage(1, appMode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * appMode 1 opens AppFragmentActivity and any other value opens GameFragmentActivity; the
     * position is passed as the intent_position extra.
     */
    private void openListPage(int position, int appMode) {
        Class clazz = appMode == 1 ?
                AppFragmentActivity.class : GameFragmentActivity.class;
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("intent_position", position);
        activity.startActivity(intent);
    }

    public final void release() {
        if (bannerAdapter != null) {
            bannerAdapter.release();
        }
        // Unregisters this adapter from NativeAdManager, which would otherwise keep calling
        // onAdReady on it.
        NativeAdManager.getInstance().removeListener(this);
    }

    @Override
    public final void onAdReady() {
        // New ads are appended to ads, which is the same list already used as the banner row if
        // one exists.
        for (int i=0; i<4; i++) {
            final NativeAd ad = NativeAdManager.getInstance().getNextAd();
            if (ad != null && ad.isAdLoaded()) {
                ads.add(ad);
            }
        }
        if (CommonUtils.isPackageInstalled(activity, "com.facebook.katana") &&
                !ads.isEmpty() && items != null && !items.contains(ads)) {
            // Positions are handled in list order and each insert shifts the rows after it. For
            // example, with 10 items and positions [2, 5], the first ad goes before old item 2 and
            // the second before old item 4. A position past the end is clamped to size, and a
            // negative one becomes 0.
            if (!adPositions.isEmpty()) {
                int index;
                for (final Integer position : adPositions) {
                    if (position < 0) {
                        index = 0;
                    } else {
                        index = Math.min(position, items.size());
                    }
                    // The ads between rows come from new getNextAd calls, not from the ads list;
                    // an ad that is null or not loaded leaves that position empty.
                    final NativeAd ad = NativeAdManager.getInstance().getNextAd();
                    if (index >= 0 && ad != null && ad.isAdLoaded()) {
                        items.add(index, ad);
                    }
                }
            }
            adPositions.clear();
            // The banner is prepended last, so every ad placed above ends up one row further down.
            items.add(0, ads);
            notifyDataSetChanged();
        }
    }

}
