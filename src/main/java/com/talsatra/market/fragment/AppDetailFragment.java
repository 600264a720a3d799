/*
 * Shows the detail page for one app, starting from a passed AppBean, an app id or a package name,
 * and keeps one shared AppBean that the list adapter also holds. loadDetail posts the detail
 * request with a DetailLoadCallback and with this fragment as the response transformer. parse
 * merges the response into the shared bean, and the callback then calls onDetailLoaded or
 * onDetailLoadFailed, which update the title and switch panels through showState. refresh,
 * registered with the list view, slides the banner up as far as bannerOffset and fades in the
 * title. BannerLayoutListener sets bannerOffset once after the first layout. Download notices from
 * onPathChanged reach the title bar counter through NoticeTextRunnable.
 */
package com.talsatra.market.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.DownloadManagerActivity;
import com.talsatra.market.activity.FacebookShareActivity;
import com.talsatra.market.activity.SearchActivity;
import com.talsatra.market.adapter.AppDetailAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.PathListener;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.util.ViewTransformAnimation;
import com.talsatra.market.view.AspectRatioImageView;
import com.talsatra.market.view.CustomeListView;
import com.talsatra.market.view.Refreshable;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 描述:APP详情Fragment
 */
public final class AppDetailFragment extends BaseFragment implements OnClickListener,
        PathListener, ResponseTransformer, Refreshable {
    /**
     * The app being shown. After onCreate it is never null, because an empty bean is created when
     * none was passed. parse copies loaded details into this same instance, so the adapter built
     * with it sees them without being handed a new object.
     */
    private AppBean app;
    private AppDetailAdapter adapter;
    // 以下几个控件为TitleBar布局中的内容
    private LinearLayout backLayout;
    private ImageView searchButton;
    private RelativeLayout downloadLayout;
    private ImageView downloadButton;
    /**
     * Package-private so that NoticeTextRunnable can set its text and visibility.
     */
    TextView downloadNumView;
    private TextView titleView;
    private ImageView playButton;
    private ImageView shareButton;
    /**
     * 通过package开启详情时的包名
     */
    String packageName = null;
    /**
     * Taken from the arguments. DetailLoadCallback reads it to decide whether a package lookup
     * that finds nothing should open an external details view.
     */
    boolean isAd = false;
    /**
     * Read from the host activity's intent. When set and fbAdPoint is positive, parse marks the
     * loaded app as ad type 2 and passes fbAdPoint to setInMerIntegral. loadDetail also adds
     * adType 2 to package-based requests.
     */
    private boolean isFbAd = false;
    private int fbAdPoint = 0;
    /**
     * When true, onDetailLoaded starts the download as soon as the detail arrives.
     */
    private boolean autoDownload = false;
    /**
     * Stays -1 when the arguments carry no "intent_appid". onCreateView then falls through to the
     * package-name case.
     */
    private int appId = -1;

    /**
     * Stores the bean under "intent_appbean", which onCreate reads back. With this factory the
     * first load shows the bean at once and refreshes it by id.
     */
    public static AppDetailFragment newInstance(AppBean appBean) {
        AppDetailFragment fragment = new AppDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent_appbean", appBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A plain package lookup, that is the ad factory with the ad flag off.
     */
    public static AppDetailFragment newInstanceForPackage(String packageName) {
        return newInstanceForAd(packageName, false);
    }

    public static AppDetailFragment newInstanceForAd(String packageName, boolean isAdApp) {
        AppDetailFragment fragment = new AppDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("intent_package", packageName);
        bundle.putBoolean("intent_isad", isAdApp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, which every factory here does. Missing keys give null, -1
        // or false.
        app = getArguments().getParcelable("intent_appbean");
        appId = getArguments().getInt("intent_appid", -1);
        packageName = getArguments().getString("intent_package");
        isAd = getArguments().getBoolean("intent_isad");
        // Extras come from the activity's intent rather than the arguments, so they apply to
        // whichever detail fragment that activity hosts.
        if (null != getActivity() && null != getActivity().getIntent()) {
            autoDownload = getActivity().getIntent().getBooleanExtra("intent_auto_download", false);
            isFbAd = activity.getIntent().getBooleanExtra("intent_isfbad", false);
            fbAdPoint = activity.getIntent().getIntExtra("intent_fbad_point", 0);
        }
        // The empty bean keeps later app.getX() calls from failing before any data exists. A
        // passed bean is first handed to DownloadManager2.syncTask.
        if (null == app) {
            app = new AppBean();
        } else {
            DownloadManager2.getInstance(activity).syncTask(app);
        }
    }

    private RelativeLayout bannerLayout;
    AspectRatioImageView bannerImage;
    private CustomeListView listView;
    private int screenWidth;
    /**
     * Banner height is 250/512 of the screen width, with the multiplication done first so integer
     * division loses little. For example, 1080 * 250 = 270000, and 270000 / 512 = 527.
     */
    private int bannerHeight;
    int titleBarHeight;
    /**
     * Negative limit for the banner's upward translation, filled in by BannerLayoutListener once
     * the banner is measured. It stays 0 until then.
     */
    int bannerOffset;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.app_detail_refactor, null);
        bannerLayout = (RelativeLayout) contentView.findViewById(R.id.app_banner_rl);
        bannerImage = (AspectRatioImageView) contentView.findViewById(R.id.app_detail_icon_banner);
        playButton = (ImageView) contentView.findViewById(R.id.app_detail_play_iv);
        screenWidth = CommonUtils.getScreenWidth(activity);
        bannerHeight = (screenWidth * 250 / 512);
        bannerImage.getLayoutParams().width = screenWidth;
        bannerImage.getLayoutParams().height = bannerHeight;
        titleBarHeight = CommonUtils.dpToPx(48.0F);
        bannerImage.lockHeight();
        bannerImage.lockWidth();
        // bannerOffset depends on the measured height, so it can only be computed after layout.
        // The listener removes itself after one call.
        bannerImage.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(this));
        listView = (CustomeListView) contentView.findViewById(R.id.appdetail_rv);
        // The adapter shares the app bean and draws into the banner image and play button, which
        // sit outside the list.
        adapter = new AppDetailAdapter(activity, app, bannerImage, playButton);
        listView.setAdapter(adapter);
        listView.setRefreshable(this);
        // TitleBar
        backLayout = (LinearLayout) contentView.findViewById(R.id.title_back_layout);
        searchButton = (ImageView) contentView.findViewById(R.id.search_iv);
        downloadButton = (ImageView) contentView.findViewById(R.id.download_iv);
        downloadLayout = (RelativeLayout) contentView.findViewById(R.id.download_rl);
        titleView = (TextView) contentView.findViewById(R.id.title_tv);
        // Placeholder until a name is known from the passed bean or the loaded detail.
        titleView.setText(R.string.app_name);
        downloadNumView = (TextView) contentView.findViewById(R.id.download_num_tv);

        shareButton = (ImageView) contentView.findViewById(R.id.share_iv);

        backLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // TitleBar结束

        // 加载没网，没数据等提示布局
        noNetLayout = contentView.findViewById(R.id.no_net_layout);
        loadingLayout = (RelativeLayout) contentView.findViewById(R.id.search_loading_layout);
        noNetLayout = contentView.findViewById(R.id.no_net_layout);
        noDataView = noNetLayout.findViewById(R.id.no_data_view);
        noNetView = noNetLayout.findViewById(R.id.no_net_view);
        outNetView = noNetLayout.findViewById(R.id.out_net_view);
        settingButton = (TextView) noNetView.findViewById(R.id.setting_or_refresh);
        retryButton = (TextView) outNetView.findViewById(R.id.setting_or_retry);
        settingButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // Chooses how to load. A passed bean with a positive id is shown at once and reloaded
        // without a loading panel. An id alone or a package alone shows the loading panel first.
        // With none of these, no request is sent.
        if (null != app && app.getId() > 0) {
            adapter.notifyDataSetChanged();
            if (!TextUtils.isEmpty(app.getName())) {
                titleView.setText(app.getName());
            }
            loadDetail(app.getId(), null);
        } else if (appId != -1) {
            showState(1);
            loadDetail(appId, null);
        } else if (!TextUtils.isEmpty(packageName)) {
            showState(1);
            loadDetail(-1, packageName);
        }

        // These three registrations are undone in onDestroyView. Any listener added here needs a
        // matching removal there.
        DownloadManager2.getInstance(activity).addListener(adapter);
        DownloadManager2.getInstance(activity).addStatusListener(AppDetailFragment.this);
        AppPackageChangedReceiver.addListener(adapter);

        return contentView;
    }

    /**
     * Queries by id when appId > 0, adding adType 1 for a bean whose getIsAd() is 1. Otherwise it
     * queries by apkId, adding adType 2 for a Facebook ad. Device base parameters are appended in
     * both cases.
     */
    private void loadDetail(int appId, String apkId) {
        // 加载详情
        List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
        if (appId > 0) {
            paramList.add(new BasicNameValuePair("appId", String.valueOf(appId)));
            if (null != app && 1 == app.getIsAd()) {
                paramList.add(new BasicNameValuePair("adType", "1"));
            }
        } else {
            if (TextUtils.isEmpty(apkId)) {
                // With neither a usable id nor a package, no request is sent and the current panel
                // is left as it is.
                return;
            }
            if (isFbAd) {
                paramList.add(new BasicNameValuePair("adType", "2"));
            }
            paramList.add(new BasicNameValuePair("apkId", apkId));
        }
        paramList.addAll(DeviceInfo.getInstance(activity).getBaseParams());
        // The fragment itself is passed as the ResponseTransformer, so parse fills the shared bean
        // that the callback's success path then displays.
        ApiClient.getInstance(activity).sendRequest(activity, "/app/detail.htm", paramList,
                new DetailLoadCallback(this), this);
    }

    /**
     * Runs after a non-null parse result. It sets the title, optionally starts the download,
     * redraws the list and shows the list panel (state 2).
     */
    protected final void onDetailLoaded() {
        if (!TextUtils.isEmpty(app.getName())) {
            titleView.setText(app.getName());
        }
        if (autoDownload) {
            // The status is set before starting, so the notifyDataSetChanged below draws the bean
            // as running.
            app.setDownloadStatus(DownloadTask.STATUS_RUNNING);
            CommonUtils.startDownload(activity, app);
        }
        adapter.notifyDataSetChanged();
        showState(2);
    }

    /**
     * If the bean already has a name, from a passed bean, the list stays visible despite the
     * failure. Otherwise the no-data panel (state 5) is shown.
     */
    protected final void onDetailLoadFailed() {
        if (null == app || TextUtils.isEmpty(app.getName())) {
            showState(5);
        } else {
            showState(2);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the listeners registered in onCreateView, so the download manager and the package
     * receiver stop calling an adapter whose views are gone.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        AppPackageChangedReceiver.removeListener(adapter);
        DownloadManager2.getInstance(activity).removeStatusListener(AppDetailFragment.this);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_layout:
                // The cast requires the host to be an AppDetailActivity. Any other host throws
                // here.
                AppDetailActivity detailActivity = (AppDetailActivity) activity;
                detailActivity.onBackPressed();
                break;
            case R.id.download_iv:
            case R.id.download_rl:
                startActivity(new Intent(activity, DownloadManagerActivity.class));
                break;
            case R.id.share_iv:
                // Sharing needs a logged-in user. Without one the tap does nothing.
                if (null != UserSession.getInstance().getUserInfo() && app != null) {
                    // The share content is built from the app's name, detail text, icon path and
                    // id. FacebookShareActivity receives it along with the id and share type 0.
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentTitle(app.getName())
                            .setContentDescription(app.getDetail())
                            .setImageUrl(Uri.parse(app.getIconpath()))
                            .setContentUrl(Uri.parse("http://m.market.example//app-detail.html?appId=" + app.getId()))
                            .build();
                    Intent intent = new Intent(activity, FacebookShareActivity.class);
                    intent.putExtra("intent_share_res", app.getId());
                    intent.putExtra("intent_share_type", 0);
                    intent.putExtra("intent_share_content", linkContent);
                    activity.startActivity(intent);
                }
                break;
            case R.id.search_iv:
                Intent intent = new Intent(activity, SearchActivity.class);
                if (null != app) {
                    app.getMtcode();
                }
                // Opens search with search type 0. Nothing from the app is added to the intent.
                intent.putExtra("intent_search_type", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * 切换加载中、列表、没网、网络错误、没数据等状态
     * 
     * @param state
     */
    public final void showState(int state) {
        // 1 is loading, 2 is the list, 3 is the no-net view, 4 is the out-net view and 5 is the
        // no-data view. Any other value changes nothing. It must not run before onCreateView has
        // assigned these views.
        switch (state) {
            case 1:
                noNetLayout.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                outNetView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                noNetLayout.setVisibility(View.GONE);
                noNetView.setVisibility(View.GONE);
                outNetView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 3:
                noNetLayout.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.VISIBLE);
                outNetView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 4:
                noNetLayout.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
                outNetView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 5:
                noNetLayout.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
                outNetView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Status panel views, looked up in onCreateView and toggled only by showState.
     */
    protected RelativeLayout loadingLayout = null;
    protected View noNetLayout;
    protected View noDataView;
    protected View noNetView;
    protected View outNetView;
    protected TextView settingButton;
    protected TextView retryButton;

    /**
     * The notice updates a view, so it is posted to the UI thread. It is dropped when the fragment
     * has no activity.
     */
    @Override
    public final void onPathChanged(String notice) {
        if (null != activity) {
            activity.runOnUiThread(new NoticeTextRunnable(this, notice));
        }
    }

    /**
     * On returnCode 100 with a non-empty "app" object, builds a new AppBean from it and merges it
     * into the shared bean. Otherwise it returns null, which DetailLoadCallback treats as not
     * found. An exception is logged, and whatever object was built so far is returned.
     */
    @Override
    public final Object parse(String jsonStr) {
        Object object = null;
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (100 == json.optInt("returnCode")) {
                JSONObject appObject = json.optJSONObject("app");
                if (appObject.length() > 0) {
                    object = new AppBean(activity, appObject);
                }
            }
            // Keeps the current bean's download URL, price, ad and integral values rather than
            // those from the response. The copyTo below would otherwise overwrite them.
            if (null != object) {
                ((AppBean) object).setDownloadUrl(app.getDownloadUrl());
                ((AppBean) object).setCampid(app.getCampid());
                ((AppBean) object).setTgurl(app.getTgurl());
                ((AppBean) object).setOrderId(app.getOrderId());
                ((AppBean) object).setPrice(app.getPrice());
                ((AppBean) object).setAdprotol(app.getAdprotol());
                ((AppBean) object).setIsAd(app.getIsAd());
                ((AppBean) object).setInMerIntegral(app.getInMerIntegral());
                ((AppBean) object).setDeMerIntegral(app.getDeMerIntegral());
                ((AppBean) object).setCurrency(app.getCurrency());
                ((AppBean) object).setMerPrice(app.getMerPrice());
                // Synced before the Facebook override, so the override stays the last word on the
                // ad fields.
                DownloadManager2.getInstance(activity).syncTask(((AppBean) object));
                // Applied after the carried-over isAd, so a Facebook ad with a positive point
                // value is always stored as ad type 2, whatever the list bean said.
                if (isFbAd && fbAdPoint > 0) {
                    ((AppBean) object).setInMerIntegral(fbAdPoint);
                    ((AppBean) object).setIsAd(1);
                    ((AppBean) object).setAdType(2);
                }
                ((AppBean) object).copyTo(app);
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
        }
        return object;
    }

    /**
     * Estimates how far the list has scrolled and moves the banner and title to match. When items
     * have scrolled past, it counts the banner height once and treats every row as the first
     * child's height.
     */
    @Override
    public final void refresh() {
        View firstChild = listView.getChildAt(0);
        int scrollY = 0;
        if (firstChild != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            // For example, with position 0 and top -100 the result is 100. With position 2, top
            // -30, row height 200 and banner 527, it is 30 + 527 + 400 = 957.
            scrollY = -firstChild.getTop() + (firstVisiblePosition > 0 ? bannerHeight : 0)
                    + firstChild.getHeight() * firstVisiblePosition;
        }
        if (null != bannerLayout) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // Translation follows the scroll but is clamped at bannerOffset. With bannerOffset
                // -383, a scrollY of 100 gives -100, and a scrollY of 957 gives -383.
                bannerLayout.setTranslationY(Math.max(-scrollY, bannerOffset));
            } else {
                // Older platforms lack View.setTranslationY, so the move goes through
                // ViewTransformAnimation, and the title alpha below is skipped.
                ViewTransformAnimation.attachTo(bannerLayout).setTranslationY(Math.max(-scrollY, bannerOffset));
            }
            // Fraction of the banner's travel used, for example 100 / 383 ≈ 0.26. It reaches 1
            // when the banner meets the title bar.
            final float abs = Math.abs((float) scrollY / (float) bannerOffset);
            if (null != titleView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                titleView.setAlpha(abs);
            }
        }
    }
}
