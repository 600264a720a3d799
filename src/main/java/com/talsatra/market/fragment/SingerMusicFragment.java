/*
 * Lists a singer's tracks page by page from the search service and keeps the rows tied to
 * downloads and playback. The request, paging and error handling match the singer album list,
 * except that t is music and the rows come from a MusicListAdapter2 that is registered with
 * DownloadManager2 and MusicPlayer while the view exists. parse builds MusicBean objects, posts
 * the total count through SingerMusicTitleUpdater, and hands a fully parsed page to
 * DownloadManager2.syncTasks before returning it. SingerMusicCallback then delivers the result to
 * onLoadSuccess or onLoadError.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.activity.MusicSingerDetailActivity;
import com.talsatra.market.adapter.MusicListAdapter2;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.SettingPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SingerMusicFragment extends AppListFragment {

    public String singerName;

    public SingerMusicFragment() {
    }

    public SingerMusicFragment(String singerName) {
        this.singerName = singerName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A constructor name takes precedence; the saved value fills in only a null name, as left
        // by the no-argument constructor.
        if (savedInstanceState != null && singerName == null) {
            singerName = savedInstanceState.getString("singerName");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("singerName", singerName);
    }

    private MusicListAdapter2 adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        adapter = new MusicListAdapter2(musicList, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        // Each registration here has a matching removal in onDestroyView, so the adapter stops
        // receiving callbacks once the view is destroyed.
        DownloadManager2.getInstance(activity).addListener(adapter);
        MusicPlayer.getInstance().addListener(adapter);

        setViewState(1);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        MusicPlayer.getInstance().removeListener(adapter);
    }

    private boolean loading = false;
    private int page = 1;

    private List<MusicBean> musicList = new ArrayList<>();

    @Override
    protected void loadData() {
        // Without a singer name nothing is requested and loading stays false.
        if (!TextUtils.isEmpty(singerName)) {
            if (!loading) {
                loading = true;

                String url = "/api/search.htm";
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("pn", String.valueOf(page)));
                params.add(new BasicNameValuePair("ps", 25 + ""));
                params.add(new BasicNameValuePair("f", "android"));
                params.add(new BasicNameValuePair("q", singerName));
                // t is music here; this is the only parameter that differs from the album search.
                params.add(new BasicNameValuePair("t", "music"));
                params.add(new BasicNameValuePair("searchfield", "singer"));

                ApiClient.getInstance(activity).sendRequestFull(activity,
                        SettingPrefs.getSearchHost(activity),
                        url, true, true, params, new SingerMusicCallback(this), this);
            }
        }
    }

    @Override
    protected void onLoadSuccess(Object results) {
        loading = false;
        // An empty page disables load-more and keeps page; a non-empty page of up to 25 tracks
        // moves pn on by one for the next request.
        if (((List<?>) results).isEmpty())
            listView.disableLoadMore();
        else {
            listView.enableLoadMore();
            page += 1;
        }

        musicList.addAll((List<MusicBean>) results);
        adapter.setData(musicList);
        adapter.notifyDataSetChanged();

        setViewState(2);
    }

    @Override
    protected void onLoadError(int statusCode) {
        loading = false;
        listView.disableLoadMore();
        // Rows already shown keep view state 2; with an empty list, status 65537 gives state 3 and
        // every other status, including 69632, gives state 4.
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
        // Stays null unless the reply carries code 100, so any other code returns null.
        List<MusicBean> retMusics = null;
        try {
            jsonObj = new JSONObject(results);
            // getJSONObject throws when data is missing, which ends in the outer catch and returns
            // null.
            searchResult = jsonObj.getJSONObject("data");
            if (searchResult != null) {
                String code = searchResult.optString("code");
                if (TextUtils.equals("100", code)) {
                    JSONArray array = searchResult.optJSONArray("searchList");
                    int length = array.length();
                    retMusics = new ArrayList<>();
                    try {
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.optJSONObject(i);
                            MusicBean music = new MusicBean(activity, object);
                            retMusics.add(music);
                        }

                        // totalNum is the server's total, not this page's size; 0 or a missing
                        // value skips the title update.
                        int totalCount = searchResult.optInt("totalNum");
                        if (totalCount > 0) {
                            // The update is posted to the UI thread, and only for a
                            // MusicSingerDetailActivity host, because SingerMusicTitleUpdater
                            // casts the activity to that class.
                            if (activity != null && activity instanceof MusicSingerDetailActivity) {
                                activity.runOnUiThread(new SingerMusicTitleUpdater(this, totalCount));
                            }
                        }
                    } catch (Exception e) {
                        TraceUtil.logFallback();
                        // partial list is returned without syncing download tasks
                        return retMusics;
                    }
                }
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
            // A malformed reply returns null here, before the download sync below runs.
            return null;
        }

        try {
            // A failure while syncing is logged, and the parsed list is still returned.
            DownloadManager2.getInstance(activity).syncTasks(retMusics);
        } catch (Exception e) {
            TraceUtil.logFallback();
        }

        return retMusics;
    }
}
