/*
 * Positive-button handler of the stream choice dialog. It takes the currently selected format from
 * the list the dialog was built from. It writes a resolution label into the VideoPlayBean and
 * passes both to the fragment's youtubeMaker.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

import com.talsatra.market.interfaces.FmtStreamMap;
import com.talsatra.market.interfaces.VideoPlayBean;
import com.talsatra.market.util.TraceUtil;

import java.util.List;

final class DownloadFormatClickListener implements android.content.DialogInterface.OnClickListener {

    final YoutubeFragment fragment;
    final List formats;
    final VideoPlayBean videoMsg;

    DownloadFormatClickListener(YoutubeFragment youtubefragment, List list, VideoPlayBean videoplaybean) {
        fragment = youtubefragment;
        formats = list;
        videoMsg = videoplaybean;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        // The dialog's own index i overwrites selectedStreamIndex before the lookup, so the lookup
        // always uses the position reported with this click.
        fragment.selectedStreamIndex = i;
        try {
            FmtStreamMap fmtstreammap = (FmtStreamMap) formats.get(fragment.selectedStreamIndex);
            if (fmtstreammap.resolution != null) {
                // The label is the format's text followed directly by the resolution, with no
                // separator. It is left unchanged when the stream has no resolution.
                videoMsg.resulotion = (new StringBuilder(String.valueOf(fmtstreammap.resolution.format))).append(fmtstreammap.resolution.resolution).toString();
            }
            fragment.youtubeMaker.videoItemParse(videoMsg, fmtstreammap, null);
        } catch (Exception exception) {
            TraceUtil.printError(exception);

        }

    }
}
