/*
 * Lists a singer's albums page by page from the search service. The singer name comes from the
 * constructor or from saved state, and loadData sends nothing while the name is empty. Each
 * request asks the search host from SettingPrefs for 25 albums. parse builds MusicAlbum objects
 * and, when the host activity is a MusicSingerDetailActivity, posts the total count to its album
 * title through SingerAlbumTitleUpdater. SingerAlbumCallback then calls onLoadSuccess, which
 * appends the page to albums and advances page, or onLoadError, which picks a view state.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.adapter.SingerAlbumAdapter;
import com.talsatra.market.bean.MusicAlbum;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SingerAlbumFragment extends AppListFragment {

    public String singerName;

    public SingerAlbumFragment() {
    }

    public SingerAlbumFragment(String singerName) {
        this.singerName = singerName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A name passed to the constructor takes precedence; the saved value is read only when the
        // name is still null, as it is after the no-argument constructor.
        if (savedInstanceState != null && singerName == null) {
            singerName = savedInstanceState.getString("singerName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here so that onCreate of a recreated instance can read it back.
        outState.putString("singerName", singerName);
    }

    private SingerAlbumAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // albums is created by its field initializer during construction, so the adapter holds the
        // same list that onLoadSuccess appends to.
        adapter = new SingerAlbumAdapter(albums, activity);
        listView.setAdapter(adapter);

        setViewState(1);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private boolean loading = false;
    private int page = 1;

    private List<MusicAlbum> albums = new ArrayList<>();

    @Override
    protected void loadData() {
        // Without a singer name nothing is requested and loading stays false.
        if (!TextUtils.isEmpty(singerName)) {
            if (!loading) {
                loading = true;

                String url = "/api/search.htm";
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("pn", String.valueOf(page)));
                // pn counts pages from 1 and ps asks for 25 albums per page; q carries the singer
                // name, with t set to album and searchfield set to singer.
                params.add(new BasicNameValuePair("ps", 25 + ""));
                params.add(new BasicNameValuePair("f", "android"));
                params.add(new BasicNameValuePair("q", singerName));
                params.add(new BasicNameValuePair("t", "album"));
                params.add(new BasicNameValuePair("searchfield", "singer"));

                ApiClient.getInstance(activity).sendRequestFull(activity,
                        SettingPrefs.getSearchHost(activity),
                        url, true, true, params, new SingerAlbumCallback(this), this);
            }
        }
    }

    @Override
    protected void onLoadSuccess(Object results) {
        loading = false;
        // An empty page disables load-more without advancing page; for example, after two
        // non-empty pages page is 3, and an empty third reply leaves it at 3.
        if (((List<?>) results).isEmpty())
            listView.disableLoadMore();
        else {
            listView.enableLoadMore();
            page += 1;
        }

        albums.addAll((List<MusicAlbum>) results);
        adapter.setData(albums);
        adapter.notifyDataSetChanged();

        setViewState(2);
    }

    @Override
    protected void onLoadError(int statusCode) {
        loading = false;
        listView.disableLoadMore();
        // Rows already shown keep view state 2; an empty list shows state 3 for status 65537 and
        // state 4 for every other status, which includes the 69632 that SingerAlbumCallback
        // reports.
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

    @Override
    public Object parse(String results) {
        JSONObject jsonObj;
        JSONObject searchResult;
        try {
            jsonObj = new JSONObject(results);
            // getJSONObject throws when data is missing, so such a reply ends in the outer catch
            // and returns null.
            searchResult = jsonObj.getJSONObject("data");
            if (searchResult != null) {
                String code = searchResult.optString("code");
                // The code is compared as text, so only the string 100 counts as success; any
                // other value falls through to return null.
                if (TextUtils.equals("100", code)) {
                    JSONArray array = searchResult.optJSONArray("searchList");
                    // A missing searchList makes length() throw outside the inner try, which also
                    // ends in null.
                    int length = array.length();
                    List<MusicAlbum> retAlbums = new ArrayList<>();
                    try {
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.optJSONObject(i);
                            MusicAlbum album = new MusicAlbum(activity, object);
                            retAlbums.add(album);
                        }

                        // totalNum is read from the reply rather than counted from this page; 0 or
                        // a missing value skips the title update.
                        int totalCount = searchResult.optInt("totalNum");
                        if (totalCount > 0) {
                            // The update is posted to the UI thread, and only for a
                            // MusicSingerDetailActivity host, because SingerAlbumTitleUpdater
                            // casts the activity to that class.
                            if (activity != null && activity instanceof MusicSingerDetailActivity) {
                                activity.runOnUiThread(new SingerAlbumTitleUpdater(this, totalCount));
                            }
                        }

                        return retAlbums;
                    } catch (Exception e) {
                        TraceUtil.logFallback();
                        // keep the albums parsed so far
                        return retAlbums;
                    }
                }
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
        }
        return null;
    }
}
