/*
 * Sends one form-encoded POST on a background thread, reads the whole reply into memory, parses it
 * as JSON and hands the translation back on the UI thread. doInBackground turns every failure into
 * null: a bad URL, a timeout, an HTTP error, malformed JSON or a wrong code. onPostExecute then
 * picks the listener callback from that single result. Each instance can run only once, as with
 * any AsyncTask.
 */
package com.talsatra.market.account;

import android.os.AsyncTask;

import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.TraceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Translates a text (the app description's HTML) into the device language:
 * POST searchHost/api/translate.htm with q=text, tl=language, answered by
 * {"data":{"code":"100","text":"translated html"}}. The listener gets onResult with the translation,
 * or onStart when none came, so it can close its progress dialog.
 */
final class SearchTask extends AsyncTask<Void, Void, String> {
    private final String keywords;
    private final SearchListener listener;

    SearchTask(String keywords, SearchListener listener) {
        this.keywords = keywords;
        this.listener = listener;
    }

    /**
     * The host is read from settings on every run, so a changed host takes effect for the next
     * task.
     */
    @Override
    protected String doInBackground(Void... params) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(SettingPrefs.getSearchHost(MarketApplication.getContext()) + "/api/translate.htm");
            conn = (HttpURLConnection) url.openConnection();
            // Ten seconds each for connecting and for waiting between reads; either timeout throws
            // and ends in null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // A null text is sent as an empty q. tl is the bare language code of the default
            // locale, e.g. "de" for German.
            String body = "q=" + URLEncoder.encode(keywords == null ? "" : keywords, "UTF-8")
                    + "&tl=" + URLEncoder.encode(Locale.getDefault().getLanguage(), "UTF-8");
            // The body must be written before getInputStream, because getInputStream sends the
            // request. For an error status such as 404 or 500 it throws an IOException, which
            // lands in the catch below.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read blocks until at least one byte is available or returns -1 at the end, so the
            // loop stops only at the end of the reply.
            for (int n; (n = in.read(buf)) > 0;) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // A reply without a "data" object throws a JSONException and yields null.
            JSONObject data = new JSONObject(bytes.toString("UTF-8")).getJSONObject("data");
            // Any code but "100", or a missing "text", gives null; e.g. {"data":{"code":"200"}}
            // returns null.
            return "100".equals(data.optString("code")) ? data.optString("text", null) : null;
        } catch (Exception e) {
            TraceUtil.logFallback();
            return null;
        } finally {
            // This runs on success and failure alike, so the connection is released after every
            // attempt.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs on the UI thread with the value doInBackground returned.
     */
    @Override
    protected void onPostExecute(String result) {
        if (listener == null) {
            return;
        }
        // An empty translation is treated like no translation.
        if (result != null && result.length() > 0) {
            listener.onResult(result);
        } else {
            listener.onStart();
        }
    }
}
