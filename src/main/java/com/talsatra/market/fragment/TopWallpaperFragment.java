/*
 * Loads wallpapers from /wallpaper/top.htm page by page, using the id of the last loaded picture
 * as the cursor for the next request. loadData sends that cursor, TopWallpaperCallback passes the
 * outcome to onLoadSuccess or onLoadError, and these append to items and set the view state. parse
 * turns each reply into PictureBean entries, syncs them with the download manager and may put an
 * ad in front of each non-empty page. The static instance refers to the fragment only while its
 * view exists.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.WallpaperGridAdapter;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class TopWallpaperFragment extends AppListFragment {

    private WallpaperGridAdapter adapter;

    /**壁纸下一页下标*/
    private int page = 1;
    /**
     * Blocks a second loadData until a handler runs; there is no pending-reload step here, so a
     * reply is always applied.
     */
    private boolean loading = false;
    /**
     * Appended to by onLoadSuccess; the adapter is built on this list and refreshed through
     * replaceItems.
     */
    public List<Object> items = new ArrayList<Object>();

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists.
     */
    public static TopWallpaperFragment instance = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        adapter = new WallpaperGridAdapter(activity, items);
        listView.setAdapter(adapter);

        setViewState(1);

        instance = this;

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();

		instance = null;
	}

    @Override
    protected void loadData() {
        // The first load sends no nextid. Later loads take the last item, which is a picture
        // because parse puts any ad before the pictures; for example, items [ad, picture 41,
        // picture 57] send nextid=57.
        if(!loading) {
            loading = true;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            if(!items.isEmpty()) {
                Object obj = items.get(items.size()-1);
                if(obj instanceof PictureBean) {
                    PictureBean pb = (PictureBean)obj;
                    params.add(new BasicNameValuePair("nextid", String.valueOf(pb.getId())));
                }
            }
            ApiClient apiClient = ApiClient.getInstance(activity);
            apiClient.sendRequest(activity, "/wallpaper/top.htm", params, new TopWallpaperCallback(this), this);
        }
    }

    /**
     * loading is cleared first. An empty batch turns off load-more; a non-empty one enables it and
     * counts page up.
     */
    @Override
    protected void onLoadSuccess(Object obj) {
        loading = false;
        List<Object> list = (List<Object>)obj;
        if(list.isEmpty()) {
            listView.disableLoadMore();
        }
        else {
            listView.enableLoadMore();
            page++;
        }
        items.addAll(list);
        adapter.replaceItems(items);
        adapter.notifyDataSetChanged();

        setViewState(2);
    }

    /**
     * With nothing listed, code 65537 gives state 3 and every other code gives state 4; loaded
     * pictures stay visible in state 2.
     */
    @Override
    protected void onLoadError(int error) {
        loading = false;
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
     * Never returns null: a reply without "data", or any parse failure after TraceUtil logs it,
     * gives an empty list.
     */
    @Override
    public Object parse(String jsonData) {
        List<Object> data = new ArrayList<Object>();
        List<PictureBean> pictures = new ArrayList<PictureBean>();
        try {
            JSONObject json = new JSONObject(jsonData);
            if(json.has("data")) {
                JSONArray array = json.optJSONArray("data");
                int length = array.length();
                for(int i=0; i<length; i++) {
                    JSONObject obj = array.optJSONObject(i);
                    PictureBean pb = new PictureBean(activity, obj);
                    pictures.add(pb);
                }

                DownloadManager2 dm = DownloadManager2.getInstance(activity);
                dm.syncTasks(pictures);

                // An ad is asked for only when the page has pictures, so an empty reply stays
                // empty and onLoadSuccess can turn off load-more.
                NativeAd nativeAd = pictures.isEmpty() ? null : NativeAdManager.getInstance().getNextAd();
                if(nativeAd != null && nativeAd.isAdLoaded()) {
                    data.add(nativeAd);
                }
                data.addAll(pictures);
            }
        }
        catch(Exception e) {
            TraceUtil.logFallback();
        }
        return data;
    }
}
