/*
 * Volley request whose body is cached on disk per request key, with each stored copy versioned by
 * the md5 value the server sends in the ctmd5 header. parseNetworkResponse compares that header
 * with the suffix of the newest cache file for the key, which it gets from getCachedMd5 through
 * findCacheFile and buildUrl. On a mismatch it saves the network body as key.ctmd5, and on a match
 * it reads the body back from that file. Either way the text goes through the optional
 * ResponseTransformer before it reaches the listener.
 */
package com.talsatra.market.j.cache;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FileCacheRequest extends Request<Object> {

    /**
     * Static and shared by all requests, it memoizes the key for each origin URL; it is
     * synchronized because parsing runs on Volley's network threads.
     */
    private static Map<String, String> keyCache = Collections.synchronizedMap(new HashMap<String, String>());

    private Listener<Object> listener;

    /**
     * The POST URL with its params appended, built by buildUrl and reused after that.
     */
    private String cachedUrl;

    private ResponseTransformer transformer;

    @Override
    protected final void deliverResponse(Object response) {
    	listener.onResponse(response);
    }

    private FileCacheRequest(int method, String url, Listener<Object> listener,
                             ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method
     *          the request method to use
     * @param url
     *          URL to fetch the response at
     * @param listener
     *          Listener to receive the response
     * @param errorListener
     *          Error listener
     * @param transformer
     *          transform the response text to custom object
     */
    public FileCacheRequest(int method, String url, Listener<Object> listener,
                            ErrorListener errorListener, ResponseTransformer transformer) {
        this(method, url, listener, errorListener);
        this.transformer = transformer;
    }

    @Override
    protected final Response<Object> parseNetworkResponse(NetworkResponse response) {
    	Object data;
        try {
            Map<String, String> headers = response.headers;

            String url = buildUrl();

            // ctmd5 is the server's content hash, and cachedMd5 is the suffix of the newest stored
            // file, or null if there is none.
            String ctmd5 = headers.get("ctmd5");
            String cachedMd5 = getCachedMd5();
            // This branch handles new or changed content, or a missing header, and uses the
            // network body. Only when both the key and the header are present is the body written,
            // e.g. key 12345 and ctmd5 abc give the file 12345.abc in httpCacheDir.
            if (TextUtils.isEmpty(ctmd5) || !TextUtils.equals(ctmd5, cachedMd5)) {
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(ctmd5)) {
                    byte[] data0 = response.data;
                    String path = StoragePaths.httpCacheDir + url + "." + ctmd5;
                    if (data0 != null && !TextUtils.isEmpty(path)) {
                        File dir = new File(StoragePaths.httpCacheDir);
                        // 如果目录不存在，新建一个
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // A file with this exact name can exist when it was not the newest one, so
                        // it is removed first; the write then starts from empty, and the append
                        // mode below writes the whole body.
                        File file = new File(path);
                        if (file.exists()) {
                            // 删除已经做过的文件
                            file.delete();
                        }
                        FileOutputStream fos = null;
                        try {
                            file.createNewFile();
                            fos = new FileOutputStream(file, true);
                            fos.write(data0);
                        } catch (IOException e) {
                            TraceUtil.logFallback();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    TraceUtil.logFallback();
                                }
                            }
                        }
                    }
                    // The text is decoded with the charset from the response headers; the saved
                    // copy is only read back on a later response whose header matches.
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    data = text;
                    if (transformer != null) {
                        data = transformer.parse(text);
                    }
                } else {
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    data = text;
                    if (transformer != null) {
                        data = transformer.parse(text);
                    }
                }
            } else {
                // The header matches the cached md5, so the stored file supplies the text, or the
                // network body if no file is found or reading yields null. Cached bytes are always
                // decoded as UTF-8.
                byte[] data1 = null;
                File file = findCacheFile();
                if (file != null && file.exists()) {
                    data1 = CommonUtils.readFileBytes(file);
                }
                if (data1 == null) {
                    data1 = response.data;
                }
                String text = new String(data1, "utf-8");
                data = text;

                if (transformer != null) {
                    data = transformer.parse(text);
                }
            }
        } catch (Exception e) {
            // Any failure, including one inside the transformer, delivers the raw body decoded
            // with the platform default charset and not transformed.
            data = new String(response.data);
        }
        return Response.success(data, HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Picks the key.* file with the latest modification time. Each time a newer file replaces the
     * current pick, the previous pick is deleted. Returns null when the directory is missing or
     * holds no match.
     */
    private File findCacheFile() {
        String url = buildUrl();
        File resultFile = null;
        File cachePath = new File(StoragePaths.httpCacheDir);
        File[] files = cachePath.listFiles(new CacheFileFilter(this, url));
        if (files != null && files.length > 0) {
            long maxModified = 0;
            for (int i = 0; i < files.length; i++) {
                if (files[i] != null && files[i].isFile() && files[i].lastModified() > maxModified) {
                    if (resultFile != null) {
                        resultFile.delete();
                    }
                    resultFile = files[i];
                    maxModified = resultFile.lastModified();
                }
            }
        }
        return resultFile;
    }

    /**
     * Returns the text after the last dot of the newest cache file's name, e.g. 12345.abc gives
     * abc, or null when no file exists; the lookup also prunes older files.
     */
    public final String getCachedMd5() {
        String md5 = null;
        File cacheFile = findCacheFile();
        if (cacheFile != null) {
            try {
                String name = cacheFile.getName();
                md5 = name.substring(name.lastIndexOf('.') + 1);
            } catch (Exception e) {
            }
        }
        return md5;
    }

    // Returns the hash-based cache key for the request URL (including POST params).
    private String buildUrl() {
        String originUrl = "";
        // In Volley, method 0 is GET, which uses the URL as is, and method 1 is POST, which
        // appends its params. Any other method leaves the origin empty, so all such requests share
        // one key.
        if (getMethod() == 0) {
            originUrl = getUrl();
        } else if (getMethod() == 1) {
            // The URL is built once per request. A POST with no params yields an empty string, so
            // it is rebuilt on every call and shares the key of the other empty-origin cases.
            if (TextUtils.isEmpty(cachedUrl)) {
                Map<String, String> params = null;
                try {
                    params = getParams();
                } catch (AuthFailureError e) {
                    TraceUtil.logFallback();
                }
                String s = getUrl();
                StringBuilder sb = new StringBuilder();
                if (params != null && !params.isEmpty()) {
                    sb.append(s);
                    if (!s.contains("?")) {
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }
                    for (String key : params.keySet()) {
                        sb.append(key);
                        sb.append("=");
                        sb.append(params.get(key));
                        sb.append("&");
                    }
                    sb.deleteCharAt(sb.lastIndexOf("&"));
                }
                cachedUrl = sb.toString();
            }
            originUrl = cachedUrl;
        }
        // The key is the decimal hashCode of the origin and may be negative, e.g. -1234; URLs with
        // equal hashes share cache files.
        String key = keyCache.get(originUrl);
        if (TextUtils.isEmpty(key)) {
            key = String.valueOf(originUrl.hashCode());
            keyCache.put(originUrl, key);
        }
        return key;
    }
}
