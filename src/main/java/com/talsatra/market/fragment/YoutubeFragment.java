/*
 * Hosts a YouTube page in a web view with back, forward and refresh buttons, a banner ad, and a
 * download button that is active only on watch pages. onCreateView wires up the helper listeners,
 * which read and write this fragment's package-private fields directly. The web view client, the
 * draw listener and the navigation clicks update currentPageUrl, videoId and videoReady, then call
 * updateNavigationState. A download tap reads those fields, loads an IYoutubeMaker with this
 * fragment as its second argument, and starts parsing. showVideoTypeDialog and downloadYoutube are
 * this fragment's IDownloadProxy entry points. The lifecycle overrides forward resume and pause to
 * the web view and destroy the ad and web view.
 */
package com.talsatra.market.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.talsatra.market.bean.VideoBean;
import com.talsatra.market.dialog.SelectDialogBuilder;
import com.talsatra.market.interfaces.FmtStreamMap;
import com.talsatra.market.interfaces.IDownloadProxy;
import com.talsatra.market.interfaces.IYoutubeMaker;
import com.talsatra.market.interfaces.VideoPlayBean;
import com.talsatra.market.interfaces.YoutubeUtils;
import com.talsatra.market.lite.R;
import com.talsatra.market.youtube.YoutubeLoader;
import com.talsatra.market.account.VideoFormats;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.view.YouTuBeWebView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public final class YoutubeFragment extends BaseFragment implements IDownloadProxy{
    /**
     * Twelve hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000. This is the minimum gap
     * between download-tap ad steps in DownloadClickListener.
     */
    static final long BOTTOM_AD_SHOW_TIME = 12 * 60 * 60 * 1000L;

    /**
     * Set in onAttach. getHostActivity refills it from getActivity when it is null, so the helpers
     * use it as the context.
     */
    Activity activity2;
    LayoutInflater inflater;
    LinearLayout refreshLayout, goForwardLayout, progressbarLoadingLayout,goBackLayout;
    RelativeLayout downloadLayout;
    ImageView goForwardImg, goBackImg, refreshImg;
    ProgressBar progressBar;
    
    /**
     * Last URL known to carry a video id, or a URL the web view client was about to load. It stays
     * null until one of those events happens, and DownloadClickListener treats null as "no video
     * yet".
     */
    String currentPageUrl = null;
    String videoId = null;
    public View noNetLayout;
    protected AdView adView;
    protected LinearLayout bannerLayout;
    protected View.OnClickListener navClickListener = new NavigationClickListener(this);

    TextView settingOrRefreshView;
    TextView noNetTipView;
    ImageView noNetImg;

    YouTuBeWebView webView = null;

    VideoView videoView = null;
    WebChromeClient.CustomViewCallback customViewCallback = null;
    MediaController mediaController = null;
    VideoFormats urlParser = null;
    /**
     * Index into the current stream list. showVideoTypeDialog resets it to 0 for every dialog, and
     * DownloadFormatClickListener reads it.
     */
    int selectedStreamIndex = 0;

    WebChromeClient chromeClient = null;
    View customView = null;

    LinearLayout youtubeAllLayout = null;
    LinearLayout youtubeLayout = null;

    /**
     * True only while the current page is a watch page, or right after a forward tap. It gates the
     * download flow.
     */
    boolean videoReady = false;
    View loadingLayout = null;
    LinearLayout webviewProgressLayout = null;
    private String homeUrl = "https://www.youtube.com";
    /**
     * Tracks the previous watch-page URL, so videoId is re-extracted only when the watch URL
     * actually changes.
     */
    private String lastPageUrl = "";

    /**
     * Loader, maker and progress dialog are created lazily by the download flow and shared with
     * the jar-download callbacks.
     */
    YoutubeLoader jarLoader;
    IYoutubeMaker youtubeMaker;
    ProgressDialog progressDialog;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity2 = activity;
        this.inflater = LayoutInflater.from(activity2);
    }

    /**
     * Reports whether the back button is currently enabled. updateNavigationState keeps that flag
     * in line with web history and the page type.
     */
    public final boolean isGoBackEnabled()
    {
        return goBackLayout.isEnabled();
    }
    public final void goBack()
    {
        // performClick routes through NavigationClickListener, so the web view goes back and the
        // button states are recomputed.
        goBackLayout.performClick();
    }

    final Activity getHostActivity() {
        if (activity2 == null) {
            activity2 = getActivity();
        }

        return activity2;
    }

    /**
     * Syncs the back and forward buttons with the web view history, using alpha 255 for enabled
     * and 125 for dimmed. It then decides from the current URL whether the download button is
     * active. It needs onCreateView to have looked up the buttons and their images first.
     */
    final void updateNavigationState() {
        if (webView.canGoBack()) {
            goBackLayout.setEnabled(true);
            goBackImg.getBackground().setAlpha(255);
        } else {
            goBackLayout.setEnabled(false);
            goBackImg.getBackground().setAlpha(125);
        }
        if (webView.canGoForward()) {
            goForwardLayout.setEnabled(true);
            goForwardImg.getBackground().setAlpha(255);
        } else {
            goForwardLayout.setEnabled(false);
            goForwardImg.getBackground().setAlpha(125);
        }
        String url = webView.getUrl();
        if (url != null) {
            // only a watch page (not the mobile home page) enables the download button
            if (!url.equals("http://m.youtube.com/home") && !url.equals("http://m.youtube.com/")
                    && !url.equals("http://m.youtube.com/#/home") && url.contains("watch?v=")) {
                // On the first watch page, lastPageUrl is simply seeded. For example, going from
                // "…watch?v=a" to "…watch?v=b" makes the URLs differ, so lastPageUrl becomes the
                // new URL and videoId is extracted from currentPageUrl.
                if (TextUtils.isEmpty(lastPageUrl)) {
                    lastPageUrl = url;
                }
                if (!TextUtils.equals(lastPageUrl, url)) {
                    lastPageUrl = url;
                    videoId = YoutubeUtils.extractVideoId(currentPageUrl);
                }
                videoReady = true;
                downloadLayout.setBackgroundResource(R.drawable.blue_corner_bg);
            } else {
                // Non-watch pages force back off and dim it even when history allows going back,
                // and they grey out the download button.
                goBackLayout.setEnabled(false);
                videoReady = false;
                downloadLayout.setBackgroundResource(R.drawable.gray_corner_bg);
                goBackImg.getBackground().setAlpha(125);
            }
        }
    }


    /**
     * Builds the view, attaches the banner ad, configures and loads the web view, and wires every
     * listener. updateNavigationState runs last because it needs the button views looked up above.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_youtube, container, false);
        bannerLayout = (LinearLayout) view.findViewById(R.id.banner_ll);
        // The AdView is kept across view recreations. It is created only once, and is removed from
        // any previous parent before being added, because a view can have only one parent.
        if(adView == null){
            adView = new AdView(getActivity(), getString(R.string.facebook_placement_id_banner), AdSize.BANNER_HEIGHT_50);
        }

        adView.setVisibility(View.VISIBLE);
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        bannerLayout.addView(adView);
        adView.setAdListener(new AdEventListener(this));
        adView.loadAd();

        Activity activity = getHostActivity();

        urlParser = new VideoFormats(activity);

        webView = (YouTuBeWebView) view.findViewById(R.id.webview);

        noNetLayout = view.findViewById(R.id.no_net_layout);
        loadingLayout = view.findViewById(R.id.youtube_loading_layout);

        youtubeAllLayout = (LinearLayout) view.findViewById(R.id.youtubealllayout);
        youtubeLayout = (LinearLayout) view.findViewById(R.id.youtubelayout);

        // progressbar and download progressbar
        webviewProgressLayout = (LinearLayout) view.findViewById(R.id.youtube_webview_progressbar_download_layout);

        downloadLayout = (RelativeLayout) view.findViewById(R.id.youtube_download_relativeLayout);
        downloadLayout.setOnClickListener(new DownloadClickListener(this));

        // The draw listener and the later web view client both feed page changes into videoId,
        // currentPageUrl and updateNavigationState.
        webView.setDrawListener(new WebPageCallback(this));
        
        WebSettings webSettings = webView.getSettings();
        // Caching is turned off, and a " Rong/2.0" suffix is appended to the default user agent
        // for every request.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUserAgentString(webView.getSettings().getUserAgentString() + " Rong/2.0");
       
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        try {
            // Only on API 17, reflection reaches the provider's accessibility injector and sets
            // its manager's mIsEnabled to false. Any missing method or field is logged, and setup
            // continues.
            if (webView != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    //获取WebView中的WebViewProvider
                    Object webViewProvider = WebView.class.getMethod("getWebViewProvider").invoke(webView);
                    //获取WebViewProvider中的AccessibilityInjector
                    Method getAccessibilityInjectorMethod = webViewProvider.getClass().getDeclaredMethod("getAccessibilityInjector");
                    getAccessibilityInjectorMethod.setAccessible(true);
                    Object accessibilityInjector = getAccessibilityInjectorMethod.invoke(webViewProvider);
                    getAccessibilityInjectorMethod.setAccessible(false);
                    //获取mAccessibilityManager成员中的mIsEnabled成员并为其赋值false
                    Field accessibilityManagerField = accessibilityInjector.getClass().getDeclaredField("mAccessibilityManager");
                    accessibilityManagerField.setAccessible(true);
                    Object accessibilityManager = accessibilityManagerField.get(accessibilityInjector);
                    accessibilityManagerField.setAccessible(false);
                    Field mIsEnabledField = accessibilityManager.getClass().getDeclaredField("mIsEnabled");
                    mIsEnabledField.setAccessible(true);
                    mIsEnabledField.set(accessibilityManager, false);
                    mIsEnabledField.setAccessible(false);
                } catch (Exception e) {
                    TraceUtil.logFallback();
                }
            }
            // JavaScript is enabled after the API 17 step, inside the outer try, so an error there
            // is swallowed without stopping onCreateView.
            webSettings.setJavaScriptEnabled(true);
        }catch(Exception e)
        {
        }

        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        // homeUrl has already been chosen in onCreate, which runs before onCreateView.
        webView.loadUrl(homeUrl);

        refreshLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
        goBackLayout = (LinearLayout) view.findViewById(R.id.go_back_layout);
        goForwardLayout = (LinearLayout) view.findViewById(R.id.go_forward_layout);
        progressbarLoadingLayout = (LinearLayout) view.findViewById(R.id.progressbar_loading_layout);
        progressBar = (ProgressBar) view.findViewById(R.id.psb1);

        refreshLayout.setOnClickListener(navClickListener);
        goBackLayout.setOnClickListener(navClickListener);
        goForwardLayout.setOnClickListener(navClickListener);

        goForwardImg = (ImageView) view.findViewById(R.id.go_forward_img);
        goBackImg = (ImageView) view.findViewById(R.id.go_back_img);
        refreshImg = (ImageView) view.findViewById(R.id.refresh_img);

        webView.requestFocus(View.FOCUS_DOWN);
        // Touch, page-load and chrome callbacks are attached after the first loadUrl call; the
        // load itself completes asynchronously.
        webView.setOnTouchListener(new WebViewTouchListener(this));
        webView.setWebViewClient(new YoutubeWebViewClient(this));
        chromeClient = new VideoChromeClient(this);
        webView.setWebChromeClient(chromeClient);

        updateNavigationState();

        return view;
    }


    /**
     * Picks the start page: a non-empty "intent_url" extra from the host activity's intent,
     * otherwise the YouTube home page.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getActivity().getIntent();

        String intent_url = null;

        if(intent != null)
        {
            intent_url = intent.getStringExtra("intent_url");
        }


        if(!TextUtils.isEmpty(intent_url))
        {
            homeUrl = intent_url;
        }
        else
        {
            homeUrl = "https://www.youtube.com";
        }

    }

    /**
     * Calls a public no-argument WebView method by name on the current web view. Missing methods,
     * access errors and exceptions thrown inside the method are all logged and ignored, and
     * nothing happens when the web view is null.
     */
    private void invokeWebViewMethod(String methodName) {
        if (null != webView) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
                e.getMessage();
                TraceUtil.logStart();
            } catch (IllegalAccessException e) {
                e.getMessage();
                TraceUtil.logStart();
            } catch (InvocationTargetException e) {
                e.getMessage();
                TraceUtil.logStart();
            }
        }
    }
    

    @Override
    public final void onResume() {

        super.onResume();

        if(getHostActivity() != null){
            // On API 10 and below, any full-screen custom view is hidden on resume before the web
            // view itself resumes.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1 && chromeClient != null) {
                chromeClient.onHideCustomView();
            }
            invokeWebViewMethod("onResume");
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The ad is destroyed first. The web view is then detached from youtubeLayout and
        // destroyed, and any exception is only logged.
        if (null != adView) {
            adView.destroy();
        }
        try{
            if(getHostActivity() != null) {
                webView.removeAllViews();
                youtubeLayout.removeView(webView);
                webView.destroy();
            }
        }
        catch (Exception e) {
            TraceUtil.logFallback();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        super.onPause();

        if(getHostActivity() != null) {
            // Pause is sent to the web view through the name-based helper and again through a
            // direct reflective call on android.webkit.WebView. Errors from each are logged
            // separately.
            invokeWebViewMethod("onPause");
            try {
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
            } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                TraceUtil.logFallback();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Builds a VideoBean from context, videoid and resolution only, and hands it to
     * PlayVideoRunnable on the UI thread. The call does nothing if the fragment has never been
     * attached.
     */
    @Override
    public final void downloadYoutube(final String videoid, final String resolution,
            String requuid, String context, String channel, final String history, final String title,
             String globalId, String statLocalStat) {
        VideoBean videoBean = new VideoBean(context, videoid, resolution);
        if(activity2 != null){
            activity2.runOnUiThread(new PlayVideoRunnable(this, videoBean));
        }
    }

    @Override
    public final void showVideoTypeDialog(final VideoPlayBean videoMsg, Object obj) {
        // Returns without a dialog when the bean or its stream list is null. An empty list still
        // shows a dialog with no items.
        if (videoMsg != null && videoMsg.currentMaps != null) {
            final List<FmtStreamMap> formats = videoMsg.currentMaps;
            selectedStreamIndex = 0;
            List<String> items = new ArrayList<>();
            // Labels come from getStreamString, in list order, so item position i maps to
            // formats.get(i) in DownloadFormatClickListener.
            for (int i = 0; i < formats.size(); i++) {
                items.add(formats.get(i).getStreamString());
            }
            String[] resultitems = new String[items.size()];
            items.toArray(resultitems);

            String title = activity2.getString(R.string.video_select);
            SelectDialogBuilder builder = new SelectDialogBuilder(activity2).setTitle(title);
            new DialogSelectionListener(YoutubeFragment.this);

            // Item 0 is preselected, matching the reset of selectedStreamIndex. Cancel only
            // dismisses the dialog, and confirm passes the same list and bean on for download.
            builder.setItems(resultitems, 0)
                    .setNegativeButton(new DialogDismissListener(YoutubeFragment.this))
                    .setPositiveButton(new DownloadFormatClickListener(YoutubeFragment.this, formats, videoMsg)).create().show();
        }
    }
}
