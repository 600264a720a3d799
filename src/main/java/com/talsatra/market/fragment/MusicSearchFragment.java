/*
 * Runs a paged music search and lists singer entries followed by song entries. search resets the
 * keyword, the page and the list, then loadData sends one request at a time with type "music".
 * MusicSearchCallback hands the outcome to onLoadSuccess, which appends the batch and may put an
 * ad on the first one, or to onLoadError. The loading flag shared by these methods blocks
 * overlapping requests, and reloadPending marks a search typed while one is still out. The adapter
 * listens to the download manager and the music player between onCreateView and onDestroyView.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.HomeMusicAdapter;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MusicSearchFragment extends AppListFragment {

    /**
     * Set only by search; loadData sends nothing while it is null or empty.
     */
    public String keyword;
    /**
     * One-based page number sent as "pn"; reset to 1 by search and raised only after a non-empty
     * batch.
     */
    private int page = 1;
    /**
     * The same list object goes to the adapter in its constructor and in every setItems call;
     * search clears it in place and onLoadSuccess appends to it.
     */
    private List<Object> items;
    private HomeMusicAdapter adapter;

    /**
     * True from the moment loadData sends a request until either handler runs; while it is set,
     * loadData returns without sending.
     */
    private boolean loading = false;

    public MusicSearchFragment() {
        items = new ArrayList<Object>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // search and both load handlers use adapter and listView without null checks, so they rely
        // on this method having run first.
        adapter = new HomeMusicAdapter(items, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);

        // Both registrations here have matching removals in onDestroyView; keep them in step.
        DownloadManager2 dm = DownloadManager2.getInstance(activity);
        dm.addListener(adapter);

        MusicPlayer.getInstance().addListener(adapter);

        setViewState(1);

        return contentView;
    }

    @Override
	public void onDestroyView() {
        super.onDestroyView();

        DownloadManager2 dm = DownloadManager2.getInstance(activity);
        dm.removeListener(adapter);

        MusicPlayer.getInstance().removeListener(adapter);
    }

    /**
     * Null or empty keywords are ignored. Otherwise it returns to state 1, empties and scrolls the
     * list to the top, and resets page to 1 before asking for the first page.
     */
    public void search(String keyword) {
        if(!TextUtils.isEmpty(keyword)) {
            setViewState(1);
            listView.setAdapter(adapter);
            this.keyword = keyword;
            page = 1;
            items.clear();
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            // With a request still out, the loadData call below sends nothing. reloadPending
            // records this, so the late reply is first offered to reloadIfPending.
            reloadPending = loading;
            loadData();
        }
    }

    /**
     * Sends page, page size 25, platform "android", keyword and type "music" to /api/search.htm on
     * the search host. Unlike the app searches, no device base parameters are added.
     */
    @Override
    protected void loadData() {
        if(!TextUtils.isEmpty(keyword) && !loading) {
            loading = true;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("pn", String.valueOf(page)));
            params.add(new BasicNameValuePair("ps", "25"));
            params.add(new BasicNameValuePair("f", "android"));
            params.add(new BasicNameValuePair("q", keyword));
            params.add(new BasicNameValuePair("t", "music"));
            ApiClient apiClient = ApiClient.getInstance(activity);
            apiClient.sendRequestFull(activity, SettingPrefs.getSearchHost(activity), "/api/search.htm", true, true, params, new MusicSearchCallback(this), this);
        }
    }

    @Override
    protected void onLoadSuccess(Object obj) {
        // loading is cleared first so the next loadData can run. When reloadIfPending returns
        // true, this reply is dropped and the list is left untouched.
        loading = false;
        if(reloadIfPending()) {
            return;
        }
        List<Object> list = (List<Object>)obj;
        // The callback never passes null here. An empty batch turns off load-more and leaves page
        // unchanged; a non-empty one moves page on, for example from 1 to 2.
        if(list.isEmpty()) {
            listView.disableLoadMore();
        }
        else {
            listView.enableLoadMore();
            page++;
        }

        // An ad is added only while the list is still empty, so it can only head the first batch,
        // and only if one is loaded.
        if(items.isEmpty()) {
            NativeAd nativeAd = NativeAdManager.getInstance().getNextAd();
            if(nativeAd != null && nativeAd.isAdLoaded()) {
                items.add(nativeAd);
            }
        }
        items.addAll(list);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // State 2 is set whatever the batch held, so a search with no match shows an empty list
        // rather than state 5.
        setViewState(2);
    }

    /**
     * Turns off load-more on every error. With nothing listed, code 65537 gives state 3 and every
     * other code gives state 4; rows already listed stay in state 2.
     */
    @Override
    protected void onLoadError(int error) {
        loading = false;
        if(reloadIfPending()) {
            return;
        }
        listView.disableLoadMore();
        if(adapter.isEmpty()) {
            switch(error) {
                case 65537:
                    setViewState(3);
                    break;
                case 65538:
                case 69632:
                    setViewState(4);
                    break;
                default:
                    setViewState(4);
                    break;
            }
        }
        else {
            setViewState(2);
        }
    }

    /**
     * With data.code "100", singers come first in the result and songs after them. Each song is
     * also gathered in ms, so only songs reach syncTasks. For example, 2 singers and 3 songs give
     * a five-item list and a three-item sync. Any other code gives null.
     */
    @Override
    public Object parse(String jsonData) {
        List<Object> data = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            // getJSONObject throws when the "data" object is missing, before the result list
            // exists, so such a reply gives null.
            JSONObject json1 = json.getJSONObject("data");
            if(json1 != null) {
                String code = json1.optString("code");
                if(TextUtils.equals("100", code)) {
                    data = new ArrayList<Object>();
                    List<MusicBean> ms = new ArrayList<MusicBean>();

                    // The catch below keeps data as it is. A missing "singers" array lists the
                    // songs alone, and a missing "searchList" returns the singers alone
                    // without a download sync.
                    JSONArray array0 = json1.optJSONArray("singers");
                    int length0 = array0 == null ? 0 : array0.length();
                    for(int i=0; i<length0; i++) {
                        JSONObject obj = array0.optJSONObject(i);
                        MusicSinger singer = new MusicSinger(activity, obj);
                        data.add(singer);
                    }

                    JSONArray array = json1.optJSONArray("searchList");
                    int length = array.length();
                    for(int i=0; i<length; i++) {
                        JSONObject obj = array.optJSONObject(i);
                        MusicBean music = new MusicBean(activity, obj);
                        data.add(music);
                        ms.add(music);
                    }

                    DownloadManager2 dm = DownloadManager2.getInstance(activity);
                    dm.syncTasks(ms);
                }
            }
        }
        catch(Exception e) {
            TraceUtil.logFallback();
        }
        return data;
    }
}
