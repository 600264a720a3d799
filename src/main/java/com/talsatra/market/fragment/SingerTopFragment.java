/*
 * Lists top singers as a paged list. Each request sends homeData.resData as topType, asks for 15
 * singers per page, and appends the device base parameters from DeviceInfo. parse builds
 * MusicSinger objects, and SingerTopCallback passes them to onLoadSuccess or reports status 69632
 * to onLoadError. The loading flag and the page counter tie these steps together, and loading is
 * cleared only in onLoadSuccess and onLoadError.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.adapter.SingerAdapter;
import com.talsatra.market.bean.MusicSinger;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SingerTopFragment extends AppListFragment {

    AbstractHomeData homeData;

    public SingerTopFragment(AbstractHomeData homeData) {
        this.homeData = homeData;
    }

    private List<MusicSinger> singers = new ArrayList<>();
    private SingerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // singers is the list that onLoadSuccess appends to, and it is handed to the adapter again
        // through setSingers after each page.
        adapter = new SingerAdapter(singers, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);

        setViewState(1);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private boolean loading = false;
    private int page = 1;

    @Override
    protected void loadData() {
        // Stops a second request while one is still outstanding; the flag is cleared only when a
        // result or an error is reported.
        if (!loading) {
            loading = true;
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("topType", homeData.resData));
            params.add(new BasicNameValuePair("psize", "15"));
            params.add(new BasicNameValuePair("pnum", String.valueOf(page)));
            // The DeviceInfo base parameters are added after the paging parameters on every
            // request.
            params.addAll(DeviceInfo.getInstance(activity).getBaseParams());

            ApiClient.getInstance(activity).sendRequest(activity, "/music/singerTop.htm", params,
                    new SingerTopCallback(this), this);
        }
    }

    @Override
    public Object parse(String results) {
        try {
            JSONObject result = new JSONObject(results);
            int returnCode = result.optInt("returnCode");
            // Only returnCode 100 yields a list; any other or missing code returns null.
            if (100 == returnCode) {
                JSONArray array = result.optJSONArray("data");
                // A missing data array makes length() throw, which the outer catch turns into
                // null.
                int length = array.length();
                List<MusicSinger> singers = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject object = array.optJSONObject(i);
                        MusicSinger singer = new MusicSinger(activity, object);
                        singers.add(singer);
                    } catch (Exception e) {
                        TraceUtil.logFallback();
                        // A singer that fails to build ends the loop, so the earlier singers are
                        // returned and the later ones are dropped.
                        break;
                    }
                }

                return singers;
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
        }
        return null;
    }

    @Override
    protected void onLoadSuccess(Object results) {
        loading = false;
        // An empty page disables load-more and keeps page; a non-empty page moves pnum on, for
        // example from 1 to 2.
        if (((List<?>) results).isEmpty())
            listView.disableLoadMore();
        else {
            listView.enableLoadMore();
            page += 1;
        }

        singers.addAll((List<MusicSinger>) results);
        adapter.setSingers(singers);
        adapter.notifyDataSetChanged();

        setViewState(2);
    }

    @Override
    protected void onLoadError(int statusCode) {
        loading = false;
        listView.disableLoadMore();
        // Rows already shown keep view state 2; with an empty list, status 65537 gives state 3 and
        // every other status gives state 4.
        if (!adapter.isEmpty())
            setViewState(2);
        else {
            switch (statusCode) {
                case 65537: {
                    setViewState(3);
                    break;
                }
                case 65538:
                case 69632:
                default: {
                    setViewState(4);
                    break;
                }
            }
        }
    }
}
