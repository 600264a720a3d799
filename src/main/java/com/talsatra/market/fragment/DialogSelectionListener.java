/*
 * Records the tapped item's position in the fragment's selectedStreamIndex, which
 * DownloadFormatClickListener reads to pick a stream.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

final class DialogSelectionListener implements
        android.content.DialogInterface.OnClickListener {

    final YoutubeFragment fragment;

    DialogSelectionListener(YoutubeFragment youtubefragment) {
        fragment = youtubefragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        fragment.selectedStreamIndex = i;
    }
}
