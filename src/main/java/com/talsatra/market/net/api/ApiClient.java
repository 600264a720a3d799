/*
 * Builds HTTP requests for the market server and queues them on one shared Volley RequestQueue.
 * sendRequest and sendRequestWithPath both call sendRequestFull as GETs with the extra params
 * added; sendRequest takes its host from SettingPrefs. sendRequestFull adds a network flag, device
 * params, a service id chosen from the path, and a signature for the download path. For a GET it
 * then appends every param to the URL; for a POST it hands the params to a ParamsRequest as the
 * body. Results reach the caller's ApiCallback through the listener classes.
 */
package com.talsatra.market.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.j.cache.FileCacheRequest;
import com.talsatra.market.j.cache.RequestManager;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.receiver.ConnectChangeReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SettingPrefs;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ApiClient {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully built client.
     */
    private static volatile ApiClient instance;

    public RequestQueue requestExecutor;

    private ApiClient(Context context) {
        requestExecutor = RequestManager.newRequestExecutor(context);
    }

    /**
     * Lazily creates the single client, taking the lock only while instance is still null. Only
     * the context from the first call builds the queue; contexts passed later are ignored.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(context);
                }
            }
        }
        return instance;
    }


    /**
     * 使用默认url去请求网络,使用get
     */
    public final void sendRequest(Context context, String path, List<BasicNameValuePair> params, ApiCallback callback,
            ResponseTransformer transformer) {
        sendRequestFull(context, SettingPrefs.getServerHost(context), path, true, false, params, callback, transformer);
    }

    /**
     * 使用传递进来的url请求网络,使用get
     */
    public final void sendRequestWithPath(Context context, String requestUrl, String path,
            List<BasicNameValuePair> params, ApiCallback callback, ResponseTransformer transformer) {
        sendRequestFull(context, requestUrl, path, true, false, params, callback, transformer);
    }

    /**
     * 构造网络请求提交到队列中
     */
    public final void sendRequestFull(Context context, String requestUrl, String path, boolean mustBeAddParam, boolean usePost, List<BasicNameValuePair> params,
            ApiCallback callback, ResponseTransformer transformer) {
        // Drops the request without calling the callback if context or params is null, or if both
        // URL parts are empty.
        if (context == null || (TextUtils.isEmpty(path) && TextUtils.isEmpty(requestUrl)) || params == null)
            return;

        String url = requestUrl + path;
        // Entries are added to the caller's list in place, so reusing one list across calls
        // repeats them.
        if (mustBeAddParam) {
            // net is "1" on wifi and "0" otherwise.
            params.add(new BasicNameValuePair("net", ConnectChangeReceiver.isWifi() ? "1" : "0"));
            DeviceInfo devInfo = DeviceInfo.getInstance(context);
            params.addAll(devInfo.getParams());
        }

        // Each known endpoint path maps to a fixed sid; any other path sends no sid.
        String sid = null;
        if (!TextUtils.isEmpty(path)) {
            if (TextUtils.equals(path, "/common/cardList.htm")) {
                sid = "110010";
            } else if (TextUtils.equals(path, "/app/type.htm")) {
                sid = "110011";
            } else if (TextUtils.equals(path, "/app/top.htm")) {
                sid = "110012";
            } else if (TextUtils.equals(path, "/app/feture.htm")) {
                sid = "110013";
            } else if (TextUtils.equals(path, "/app/detail.htm")) {
                sid = "110014";
            } else if (TextUtils.equals(path, "/app/upgrade.htm")) {
                sid = "110015";
            } else if (TextUtils.equals(path, "/resource/download.htm")) {
                sid = "120016";
            } else if (TextUtils.equals(path, "/api/search.htm")) {
                sid = "130018";
            } else if (TextUtils.equals(path, "/api/suggest.htm")) {
                sid = "130019";
            } else if (TextUtils.equals(path, "/api/hotword.htm")) {
                sid = "130020";
            } else if (TextUtils.equals(path, "/data.gif")) {
                sid = "140021";
            } else if (TextUtils.equals(path, "/android/requestForUpdate.htm")) {
                sid = "150022";
            } else if (TextUtils.equals(path, "/user/feedback.htm")) {
                sid = "110023";
            } else if (TextUtils.equals(path, "/push/pullNew.htm")) {
                sid = "110024";
            } else if (TextUtils.equals(path, "/app/subResource.htm")) {
                sid = "110025";
            } else if (TextUtils.equals(path, "/setting/switchSite.htm")) {
                sid = "160026";
            } else if (TextUtils.equals(path, "/music/top.htm")) {
                sid = "110027";
            } else if (TextUtils.equals(path, "/music/albumTop.htm")) {
                sid = "110028";
            } else if (TextUtils.equals(path, "/music/albumDetail.htm")) {
                sid = "110029";
            } else if (TextUtils.equals(path, "/music/singerTop.htm")) {
                sid = "110030";
            } else if (TextUtils.equals(path, "/music/subResource.htm")) {
                sid = "110031";
            }
        }

        if (!TextUtils.isEmpty(sid)) {
            params.add(new BasicNameValuePair("sid", sid));
        }

        // The signature is built from the list as it stands here, after the net, device and sid
        // entries; sign itself is appended afterwards.
        if (TextUtils.equals(path, "/resource/download.htm")) {
            String sign = CommonUtils.buildSignature(params, "sW7HUcpFQ06nYOZXoO4d5Q==");
            params.add(new BasicNameValuePair("sign", sign));
        }

        if (!usePost) {
            // GET: append the params to the url as a query string
            StringBuilder builder = new StringBuilder();
            builder.append(url);
            if (params != null && !params.isEmpty()) {
                // If the URL already carries a query, the params continue it with & instead of
                // starting a new one.
                if (!url.contains("?")) {
                    builder.append("?");
                } else {
                    builder.append("&");
                }
                for (BasicNameValuePair pair : params) {
                    builder.append(pair.getName());
                    builder.append("=");
                    // Names and values are appended as they are, with no URL encoding.
                    builder.append(pair.getValue());
                    builder.append("&");
                }
                // Removes the trailing & the loop leaves. For example, pairs a=1 and b=2 give
                // "url?a=1&b=2".
                int lastIndexOf = builder.lastIndexOf("&");
                if (lastIndexOf != -1) {
                    builder.deleteCharAt(lastIndexOf);
                }
            }
            // Method 0 is Volley's GET; ResponseHandler and ErrorHandler pass the outcome to
            // callback.
            FileCacheRequest request = new FileCacheRequest(0, builder.toString(),
                    new ResponseHandler(this, callback), new ErrorHandler(this, callback), transformer);
            // Allows a 5000 ms initial timeout and up to 3 retries, using Volley's default backoff
            // multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestExecutor.add(request);
        } else {
            // POST: the params are not put in the URL; ParamsRequest sends them as the form body
            // instead.
            FileCacheRequest request = new ParamsRequest(this, url,
                    new ResponseListener(this, callback), new ErrorListener(this, callback), transformer, params);
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestExecutor.add(request);
        }
    }


}
