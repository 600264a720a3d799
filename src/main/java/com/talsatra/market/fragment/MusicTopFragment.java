/*
 * Lists the songs of one top chart page by page, sending topCard.resData as the chart type to
 * /music/top.htm. loadData sends one request at a time for page pageNum with 15 songs and the
 * device's base parameters. parse turns the reply into MusicBean objects and syncs them with the
 * download manager. MusicTopCallback then passes the result to onLoadSuccess or onLoadError, which
 * clear the loading flag and update musicList and the view state. The adapter gets download and
 * player events from onCreateView until onDestroyView.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.adapter.MusicListAdapter;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MusicTopFragment extends AppListFragment
{

    private MusicListAdapter adapter;
    private List musicList;
    private boolean loading;
    private int pageNum;
    /**
     * Only its resData is read, as the topType request parameter.
     */
    AbstractHomeData topCard;

    public MusicTopFragment(AbstractHomeData abstracthomedata)
    {
        musicList = new ArrayList();
        loading = false;
        pageNum = 1;
        topCard = abstracthomedata;
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = super.onCreateView(layoutinflater, viewgroup, bundle);
        adapter = new MusicListAdapter(musicList, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        DownloadManager2.getInstance(activity).addListener(adapter);
        MusicPlayer.getInstance().addListener(adapter);
        setViewState(1);
        return view;
    }

    public final void onDestroyView()
    {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        MusicPlayer.getInstance().removeListener(adapter);
    }

    protected final void loadData()
    {
        if (!loading)
        {
            loading = true;
            ArrayList arraylist = new ArrayList();
            arraylist.add(new BasicNameValuePair("topType", topCard.resData));
            arraylist.add(new BasicNameValuePair("psize", "15"));
            arraylist.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            arraylist.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            ApiClient.getInstance(activity).sendRequest(activity, "/music/top.htm", arraylist, new MusicTopCallback(this), this);
        }
    }

    public final Object parse(String s)
    {
        List list = null;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            // A returnCode other than 100 gives null. A missing data array throws before list
            // exists, so that also returns null.
            if (100 != jsonobject.optInt("returnCode"))
            {
                return null;
            }
            JSONArray jsonarray = jsonobject.optJSONArray("data");
            int length = jsonarray.length();
            list = new ArrayList();
            for (int i = 0; i < length; i++)
            {
                JSONObject musicJson = jsonarray.optJSONObject(i);
                list.add(new MusicBean(activity, musicJson));
            }
            // If an entry throws in the loop, the catch returns the songs built so far without
            // this sync.
            DownloadManager2.getInstance(activity).syncTasks(list);
            return list;
        }
        catch (Exception exception)
        {
            TraceUtil.logFallback();
            return list;
        }
    }

    protected final void onLoadSuccess(Object obj)
    {
        loading = false;
        List list = (List)obj;
        // An empty page turns load-more off and keeps pageNum, and otherwise pageNum moves on, for
        // example from 1 to 2 after the first page.
        if (list.isEmpty())
        {
            listView.disableLoadMore();
        } else
        {
            listView.enableLoadMore();
            pageNum = pageNum + 1;
        }
        musicList.addAll(list);
        adapter.setData(musicList);
        adapter.notifyDataSetChanged();
        setViewState(2);
    }

    protected final void onLoadError(int i)
    {
        loading = false;
        // Any error turns load-more off.
        listView.disableLoadMore();
        // If songs are already listed, the list stays visible in state 2. Otherwise 65537 shows
        // state 3, and 65538, 69632 (the callback's 0x11000) or any other code show state 4.
        if (!adapter.isEmpty())
        {
            setViewState(2);
            return;
        }
        switch (i)
        {
        default:
            setViewState(4);
            return;

        case 65537: 
            setViewState(3);
            return;

        case 65538: 
        case 69632: 
            setViewState(4);
            break;
        }
    }
}
