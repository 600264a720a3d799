/*
 * Runs a one-request mixed search and lists the reply's entries named "appgame". search clears the
 * list and calls loadData, which sends the keyword with type "appgame,music" to
 * /api/hybridsearch.htm. MixSearchCallback hands the outcome to onLoadSuccess or onLoadError.
 * There is no page number: each search loads once and load-more is always off afterwards. Between
 * onCreateView and onDestroyView the adapter listens to the download manager, the package-change
 * receiver and the music player.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.adapter.SearchResultAdapter;
import com.talsatra.market.bean.SearchMixApp;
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

public final class MixSearchFragment extends AppListFragment {

    /**
     * Set only by search; loadData sends nothing while it is null or empty.
     */
    public String keyword;
    /**
     * The same list object goes to the adapter in its constructor and in every setItems call;
     * search clears it in place.
     */
    private List<Object> items;
    private SearchResultAdapter adapter;

    /**
     * True while a request is out; loadData returns without sending until a handler clears it.
     */
    private boolean loading = false;

    public MixSearchFragment() {
        items = new ArrayList<Object>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // search and both load handlers use adapter and listView without null checks, so they rely
        // on this method having run first.
        adapter = new SearchResultAdapter(items, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);

        // Each of the three registrations has a matching removal in onDestroyView; keep them in
        // step.
        DownloadManager2 dm = DownloadManager2.getInstance(activity);
        dm.addListener(adapter);

        AppPackageChangedReceiver.addListener(adapter);

        MusicPlayer.getInstance().addListener(adapter);

        setViewState(1);

        return contentView;
    }

    @Override
	public void onDestroyView() {
        super.onDestroyView();

        DownloadManager2 dm = DownloadManager2.getInstance(activity);
        dm.removeListener(adapter);

        AppPackageChangedReceiver.removeListener(adapter);

        MusicPlayer.getInstance().removeListener(adapter);
    }

    /**
     * Null or empty keywords are ignored. Otherwise it returns to state 1, empties and scrolls the
     * list to the top, then asks for the results.
     */
    public void search(String keyword) {
        if(!TextUtils.isEmpty(keyword)) {
            setViewState(1);
            listView.setAdapter(adapter);
            this.keyword = keyword;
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
     * Sends only platform, keyword, type and the device's base parameters; there is no pn or ps,
     * so the whole result comes in one reply.
     */
    @Override
    protected void loadData() {
        if(!TextUtils.isEmpty(keyword) && !loading) {
            loading = true;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("f", "android"));
            params.add(new BasicNameValuePair("q", keyword));
            params.add(new BasicNameValuePair("t", "appgame,music"));
            DeviceInfo di = DeviceInfo.getInstance(activity);
            params.addAll(di.getBaseParams());
            ApiClient apiClient = ApiClient.getInstance(activity);
            apiClient.sendRequestFull(activity, SettingPrefs.getSearchHost(activity), "/api/hybridsearch.htm", true, true, params, new MixSearchCallback(this), this);
        }
    }

    @Override
    protected void onLoadSuccess(Object obj) {
        // When reloadIfPending returns true, this reply is dropped and the list is left untouched.
        loading = false;
        if(reloadIfPending()) {
            return;
        }
        List<Object> list = (List<Object>)obj;
        // the mixed search has no further pages
        listView.disableLoadMore();
        // No ad is inserted here; the batch is appended to the list that search just cleared.
        items.addAll(list);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        // A search with no match shows the no-data view.
        setViewState(adapter.isEmpty() ? 5 : 2);
    }

    /**
     * With nothing listed, code 65537 gives state 3 and every other code gives state 4; rows
     * already listed stay in state 2.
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
     * Here "code" and "data" sit at the top level of the reply. With code "100", each entry of the
     * data array is sorted by its "name": "appgame" becomes a SearchMixApp, and "music" or any
     * other name is left out. For example, entries named appgame, music, appgame give a two-item
     * list. Any other code gives null.
     */
    @Override
    public Object parse(String jsonData) {
        List<Object> data = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            String code = json.optString("code");
            if(TextUtils.equals("100", code)) {
                data = new ArrayList<Object>();

                JSONArray array = json.optJSONArray("data");
                // A missing data array throws here, after data was created but outside the inner
                // try, so the outer catch handles it.
                int length = array.length();
                try {
                    for(int i=0; i<length; i++) {
                        JSONObject obj = array.optJSONObject(i);
                        String type = obj.optString("name");
                        if(TextUtils.equals("music", type)) {
                            // music entries are not listed here
                        }
                        else if(TextUtils.equals("appgame", type)) {
                            SearchMixApp mixApp = new SearchMixApp(activity, obj);
                            data.add(mixApp);
                        }
                    }
                }
                catch(Exception e) {
                    // keep the entries parsed so far
                    TraceUtil.logFallback();
                }
            }
        }
        catch(Exception e) {
            TraceUtil.logFallback();
            // Clearing data turns that case, and any other outer failure, into null rather than an
            // empty list.
            data = null;
        }
        return data;
    }
}
