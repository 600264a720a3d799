/*
 * Handles a tap on the download button. It first does a time-gated ad step. It then checks that a
 * video page is known and ready, and extracts the video id. Finally it either loads the
 * youtube.jar parser straight away or downloads it first, showing a progress dialog. The parse
 * itself is started through IYoutubeMaker.startParse. This happens either here or in
 * DownloadJarCallback or DownloadJarCallbackAlt once the download succeeds, and those callbacks
 * read fragment.videoId, which this method has just set.
 */
package com.talsatra.market.fragment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.lite.R;
import com.talsatra.market.youtube.YoutubeLoader;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
    final YoutubeFragment fragment;

    DownloadClickListener(YoutubeFragment youtubefragment) {
        fragment = youtubefragment;
    }

    @Override
    public final void onClick(View view) {
        long l = System.currentTimeMillis();
        // The last ad time lives in the "SETTING_PRE" preferences, and the setting's default
        // applies on the first tap. The gap is compared in milliseconds against
        // YoutubeFragment.BOTTOM_AD_SHOW_TIME.
        long l1 = SharedPrefs.getLong(fragment.activity2, "SETTING_PRE", AppSettings.lastVideoDownloadAdTime.key, (AppSettings.lastVideoDownloadAdTime.value).longValue());
        // Once in 12 hours the tap also stores the time and fetches a native ad; the download goes on.
        if (l - l1 >= YoutubeFragment.BOTTOM_AD_SHOW_TIME) {
            SharedPrefs.putLong(fragment.activity2, "SETTING_PRE", AppSettings.lastVideoDownloadAdTime.key, l);
            NativeAd nativeAd = NativeAdManager.getInstance().getNextAd();
            if (nativeAd != null) {
                nativeAd.isAdLoaded();
            }
        }
        try {
            // currentPageUrl stays null until a page with a non-empty video id has been seen, so a
            // tap before that only shows a hint.
            if (fragment.currentPageUrl == null) {
                fragment.showMsg(R.string.youtube_strings_tip_to_click);
            } else if (!fragment.videoReady) {
                fragment.showMsg(R.string.youtube_download_tip);
            } else {
                fragment.videoId = fragment.urlParser.getVideoId(fragment.currentPageUrl);

                if (TextUtils.equals(fragment.videoId, "")) {
                    fragment.showMsg(R.string.youtube_strings_tip_to_not_video_id);
                } else {
                    // The id is cut after the first "v=". For example, "watch?v=abc123" gives
                    // indexOf 6 and substring(8), which is "abc123". When "v=" is absent, indexOf
                    // returns -1 and substring(1) drops only the first character.
                    int i = fragment.videoId.indexOf("v=");
                    fragment.videoId = fragment.videoId.substring(i + 2);

                    //1.加载jar包，如果jar包保存存在
                    //2.下载jar包，如果本地jar包不存在
                    //3.下载jar包,如果版本低
                    if (fragment.jarLoader == null) {
                        fragment.jarLoader = new YoutubeLoader(fragment.activity2);
                    }

                    // The jar is expected directly under StoragePaths.appDataDir. Its presence
                    // decides between loading now and downloading first.
                    String jarPath = StoragePaths.appDataDir + File.separator + "youtube.jar";
                    if (new File(jarPath).exists()) {
                        Activity activity = fragment.activity2;
                        int savedVersion = SharedPrefs.getInt(activity, "SETTING_PRE", AppSettings.youtubeLibVersionCode.key, 0);
                        // The loader's version is compared with the version saved in preferences,
                        // where 0 is the default. A lower loader version triggers a fresh
                        // download, and DownloadJarCallback then loads and starts the parse.
                        if (YoutubeLoader.getYoutubeVersion(activity) < savedVersion) {
                            fragment.progressDialog = null;
                            fragment.progressDialog = CommonUtils.showProgressDialog(fragment.activity2, false, fragment.progressDialog);
                            fragment.jarLoader.start(new DownloadJarCallback(this));
                        } else {
                            // When the library is current, the maker is loaded and parsing starts
                            // at once. If the maker is null, the tap silently does nothing.
                            fragment.youtubeMaker = fragment.jarLoader.loadYoutubeMaker(fragment.getActivity(), fragment);
                            if (fragment.youtubeMaker != null) {
                                StatReporter.reportDownloadRequest(fragment.getActivity(), fragment.videoId);
                                fragment.youtubeMaker.startParse(fragment.videoId, 0, 0, "PAGE.VIDEO_WEB", "MODULE.SELECT_DOWNLOAD", fragment.videoId, null, "1", "", "VideoConstant.PAGE_NAME_YOUTUBE", "", "VideoConstant.MOUDLE_YOUTUBE_BOTTOM");
                            }
                        }
                    } else {
                        // With no jar file on disk, a progress dialog is shown and the download
                        // runs. DownloadJarCallbackAlt dismisses the dialog on both outcomes.
                        fragment.progressDialog = null;
                        fragment.progressDialog = CommonUtils.showProgressDialog(fragment.activity2, false, fragment.progressDialog);
                        // check jar
                        fragment.jarLoader.start(new DownloadJarCallbackAlt(this));
                    }
                }
            }
        }catch (Exception e){
            // Any exception from id parsing, jar loading or startParse ends the tap here, and the
            // user sees no message.
            e.getMessage();
            TraceUtil.logStart();
        }


    }
}
