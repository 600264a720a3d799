/*
 * Completion callback for the first download of youtube.jar, when no file exists on disk. It
 * behaves like DownloadJarCallback: it dismisses the progress dialog either way and, on success,
 * loads the maker from the new jar and starts parsing the fragment's current videoId.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.youtube.DownloadCallback;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.CommonUtils;

final class DownloadJarCallbackAlt implements DownloadCallback {

    final DownloadClickListener clickListener;

    DownloadJarCallbackAlt(DownloadClickListener downloadclicklistener) {
        clickListener = downloadclicklistener;
    }

    @Override
    public final void onFailure() {
        // On failure the user is left on the page without the dialog or a message, and the next
        // tap tries the download again.
        CommonUtils.dismissDialog(clickListener.fragment.activity2, clickListener.fragment.progressDialog);
    }

    @Override
    public final void onSuccess() {
        CommonUtils.dismissDialog(clickListener.fragment.activity2, clickListener.fragment.progressDialog);
        // fragment.videoId still holds the id extracted before the download began, unless a page
        // event has changed it in the meantime.
        clickListener.fragment.youtubeMaker = clickListener.fragment.jarLoader.loadYoutubeMaker(clickListener.fragment.getActivity(), clickListener.fragment);
        if (clickListener.fragment.youtubeMaker != null) {
            StatReporter.reportDownloadRequest(clickListener.fragment.getActivity(), clickListener.fragment.videoId);
            clickListener.fragment.youtubeMaker.startParse(clickListener.fragment.videoId, 0, 0, "PAGE.VIDEO_WEB", "MODULE.SELECT_DOWNLOAD", clickListener.fragment.videoId,  null, "1", "", "VideoConstant.PAGE_NAME_YOUTUBE", "", "VideoConstant.MOUDLE_YOUTUBE_BOTTOM");
        }
    }
}
