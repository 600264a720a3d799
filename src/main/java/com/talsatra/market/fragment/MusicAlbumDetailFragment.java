/*
 * Shows the tracks of one album as a paged list. onCreateView builds a MusicListAdapter over
 * musicList and registers it with the DownloadManager2 and MusicPlayer instances, and
 * onDestroyView removes it from both. loadData requests one page of 15 tracks for the album id.
 * parse turns the JSON reply into MusicBean objects, and onLoadSuccess then appends the page while
 * onLoadError picks a view state. The loading flag and the page counter are shared by these steps,
 * and loading is cleared only in onLoadSuccess and onLoadError.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.adapter.MusicListAdapter;
import com.talsatra.market.bean.MusicAlbum;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MusicAlbumDetailFragment extends AppListFragment {

    /**
     * Album whose tracks are listed; in this class only its id is used, as the id request
     * parameter.
     */
    MusicAlbum album;

    public MusicAlbumDetailFragment(MusicAlbum album) {
        this.album = album;
    }

    private List<MusicBean> musicList = new ArrayList<>();
    private MusicListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The adapter wraps musicList itself, so the tracks that onLoadSuccess adds to that list
        // are the rows the adapter shows.
        adapter = new MusicListAdapter(musicList, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        // Each registration here has a matching removal in onDestroyView, so the adapter gets no
        // download or playback callbacks once the view is destroyed.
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

    @Override
    protected void loadData() {
        // Stops overlapping requests when loadData is called again before the current page has
        // been reported.
        if (!loading) {
            loading = true;
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("id", String.valueOf(album.getId())));
            params.add(new BasicNameValuePair("psize", "15"));
            // page starts at 1 and advances only after a non-empty page, so pnum runs 1, 2, 3 with
            // 15 tracks asked for each time.
            params.add(new BasicNameValuePair("pnum", String.valueOf(page)));

            ApiClient.getInstance(activity).sendRequest(activity, "/music/albumDetail.htm", params,
                    new DownloadProgressListener(this), this);
        }
    }

    @Override
    public Object parse(String results) {
        try {
            JSONObject result = new JSONObject(results);
            int returnCode = result.optInt("returnCode");
            // Only returnCode 100 yields a list; any other code, or a reply without returnCode
            // (optInt gives 0), falls through to return null.
            if (100 == returnCode) {
                JSONArray array = result.optJSONArray("data");
                // If data is missing, optJSONArray returns null and length() throws, which the
                // outer catch turns into a null result.
                int length = array.length();
                List<MusicBean> retList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject object = array.optJSONObject(i);
                        MusicBean music = new MusicBean(activity, object);
                        retList.add(music);
                    } catch (Exception e) {
                        TraceUtil.logFallback();
                        // A track that fails to build ends the loop, so the tracks before it are
                        // still returned and the ones after it are dropped.
                        break;
                    }
                }

                return retList;
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
        }
        return null;
    }

    @Override
    protected void onLoadSuccess(Object results) {
        loading = false;
        // An empty page turns load-more off and leaves page as it is; a non-empty page advances
        // page, so the next loadData asks for the following one.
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
        // Rows already shown keep view state 2 after any error; with an empty list, status 65537
        // gives state 3 and every other status, including the listed 65538 and 69632, gives state
        // 4.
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
