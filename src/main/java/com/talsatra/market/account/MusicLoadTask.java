/*
 * Runs LyricDownloader.downloadLyric for one MusicBean on an AsyncTask background thread, passing
 * along this task and the LyricCallback. The other lifecycle methods only defer to AsyncTask.
 */
package com.talsatra.market.account;

import android.os.AsyncTask;

import com.talsatra.market.bean.MusicBean;

final class MusicLoadTask extends AsyncTask {

    private LyricCallback callback;
    final LyricDownloader owner;

    MusicLoadTask(final LyricDownloader owner, final LyricCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // execute must receive a MusicBean as its first argument, or this cast throws.
        final MusicBean music = (MusicBean) params[0];
        return LyricDownloader.downloadLyric(music, this, callback);
    }

    @Override
    protected final void onPostExecute(final Object result) {
        // The download result must be a String or null, because it is cast before the base call.
        super.onPostExecute((String) result);
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
}
