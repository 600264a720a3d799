/*
 * Runs a paged keyword search of type "appgame" and shows the results in a list, with an optional
 * native ad at the top. search resets the list and the page, then loadData sends one request for
 * the keyword and page number. AppSearchCallback hands the outcome to onLoadSuccess or
 * onLoadError, and these append the batch and choose the view state. These methods share the
 * loading flag, so no second request starts while one is out. A search typed during a request is
 * marked through reloadPending.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.FeatureListAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AppSearchFragment extends AppListFragment {

    /**
     * Set only by search; loadData sends nothing while it is null or empty.
     */
    public String keyword;
    /**
     * One-based page number sent as "pn". search resets it to 1, and it moves up only after a
     * non-empty batch, so an empty reply leaves it unchanged.
     */
    private int page = 1;
    /**
     * The same list object goes to the adapter in its constructor and in every setItems call;
     * search clears it in place and onLoadSuccess appends to it.
     */
    private List<Object> items;
    private FeatureListAdapter adapter;

    /**
     * True from the moment loadData sends a request until either handler runs; while it is set,
     * loadData returns without sending.
     */
    private boolean loading = false;

    public AppSearchFragment() {
        items = new ArrayList<Object>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // search and both load handlers use adapter and listView without null checks, so they rely
        // on this method having run first.
        adapter = new FeatureListAdapter(items, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);

        // Each registration made here has a matching removal in onDestroyView; keep the two in
        // step when adding listeners.
        DownloadManager2 dm = DownloadManager2.getInstance(activity);
        dm.addListener(adapter);

        AppPackageChangedReceiver.addListener(adapter);

        setViewState(1);

        return contentView;
    }

    @Override
	public void onDestroyView() {
        super.onDestroyView();

        DownloadManager2 dm = DownloadManager2.getInstance(activity);
        dm.removeListener(adapter);

        AppPackageChangedReceiver.removeListener(adapter);

        if(adapter != null) {
            adapter.releaseNativeAds();
        }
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
            // If a request is still out, loading is true and the loadData call below sends
            // nothing. reloadPending records that case, so the late reply is first offered to
            // reloadIfPending.
            reloadPending = loading;
            loadData();
        }
    }

    /**
     * Sends the keyword and page with page size 25, platform "android", type "appgame" and the
     * device's base parameters to /api/search.htm on the configured search host. For example,
     * after one non-empty batch a load for "chess" sends pn=2, ps=25, q=chess.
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
            params.add(new BasicNameValuePair("t", "appgame"));
            DeviceInfo di = DeviceInfo.getInstance(activity);
            params.addAll(di.getBaseParams());
            ApiClient apiClient = ApiClient.getInstance(activity);
            apiClient.sendRequestFull(activity, SettingPrefs.getSearchHost(activity), "/api/search.htm", true, true, params, new AppSearchCallback(this), this);
        }
    }

    /**
     * loading is cleared before anything else so the next loadData can run. When reloadIfPending
     * returns true, this reply is dropped and the list is left untouched.
     */
    @Override
    protected void onLoadSuccess(Object obj) {
        loading = false;
        if(reloadIfPending()) {
            return;
        }
        List<Object> list = (List<Object>)obj;
        // The callback never passes null here. An empty batch means no further pages, so load-more
        // is turned off and page stays where it is.
        if(list.isEmpty()) {
            listView.disableLoadMore();
        }
        else {
            listView.enableLoadMore();
            page++;
        }

        // An ad goes in only when the list is still empty, so it can only head the first batch,
        // and only if the ad manager has one loaded.
        if(items.isEmpty()) {
            NativeAd nativeAd = NativeAdManager.getInstance().getNextAd();
            if(nativeAd != null && nativeAd.isAdLoaded()) {
                items.add(nativeAd);
            }
        }
        items.addAll(list);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // A search with no match shows the no-data view.
        setViewState(adapter.isEmpty() ? 5 : 2);
    }

    /**
     * Turns off load-more on every error. With nothing listed, code 65537 gives state 3 and every
     * other code gives state 4; rows already listed stay on screen in state 2.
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
     * Reads data.code and builds AppBean entries from searchList only when the code is "100". Any
     * other code gives null. An exception, such as a missing "data" object (getJSONObject throws)
     * or a missing searchList array, is logged through TraceUtil and also leaves null.
     */
    @Override
    public Object parse(String jsonData) {
        List<Object> data = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            JSONObject json1 = json.getJSONObject("data");
            if(json1 != null) {
                String code = json1.optString("code");
                if(TextUtils.equals("100", code)) {
                    JSONArray array = json1.optJSONArray("searchList");
                    int length = array.length();
                    data = new ArrayList<Object>();
                    for(int i=0; i<length; i++) {
                        JSONObject obj = array.optJSONObject(i);
                        AppBean app = new AppBean(activity, obj);
                        data.add(app);
                    }
                }

                // syncTasks receives the parsed apps before they are returned.
                DownloadManager2 dm = DownloadManager2.getInstance(activity);
                dm.syncTasks((List) data);
            }
        }
        catch(Exception e) {
            TraceUtil.logFallback();
        }
        return data;
    }
}
