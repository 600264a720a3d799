/*
 * Lists the songs of one music subject page by page from /music/subResource.htm, starting from any
 * songs the subject already holds. subject.data is both the adapter's list and the list that new
 * pages are appended to, so loaded songs stay in the MusicSubject. onCreateView builds the views
 * itself without calling super.onCreateView. It shows existing songs at once, or else starts the
 * first request. loadData, parse and SubjectMusicCallback then feed onLoadSuccess or onLoadError,
 * and the loading flag keeps it to one request in flight.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.adapter.MusicListAdapter;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.MusicSubject;
import com.talsatra.market.account.MusicPlayer;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class SubjectMusicFragment extends AppListFragment
{

    private MusicListAdapter adapter;
    private boolean loading;
    private int pageNum;
    /**
     * True when the subject came with songs, in which case page 1 counts as loaded.
     */
    private boolean hasLocalData;
    MusicSubject subject;

    public SubjectMusicFragment(MusicSubject musicsubject)
    {
        loading = false;
        pageNum = 1;
        hasLocalData = false;
        subject = musicsubject;
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A subject that already has songs starts at pageNum 2, so the first request asks for page
        // 2.
        if (subject.data.size() > 0)
        {
            pageNum = pageNum + 1;
            hasLocalData = true;
        }
        View view = layoutinflater.inflate(R.layout.layout_main_home_fragment, null);
        // This sets the inherited list and error-view fields itself because the superclass view is
        // not built here, and the retry buttons report clicks to this fragment.
        listView = (CustomeListView)view.findViewById(R.id.app_listview);
        listView.setActionListener(this);
        noNetLayout = view.findViewById(R.id.no_net_layout);
        searchLoadingLayout = (RelativeLayout)view.findViewById(R.id.search_loading_layout);
        noNetLayout = view.findViewById(R.id.no_net_layout);
        noNetView = noNetLayout.findViewById(R.id.no_net_view);
        outNetView = noNetLayout.findViewById(R.id.out_net_view);
        noDataView = noNetLayout.findViewById(R.id.no_data_view);
        noNetButton = (TextView)noNetView.findViewById(R.id.setting_or_refresh);
        outNetButton = (TextView)outNetView.findViewById(R.id.setting_or_retry);
        noNetButton.setOnClickListener(this);
        outNetButton.setOnClickListener(this);
        adapter = new MusicListAdapter(subject.data, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        DownloadManager2.getInstance(activity).addListener(adapter);
        MusicPlayer.getInstance().addListener(adapter);
        // When songs already exist, no request is made here.
        if (hasLocalData)
        {
            setViewState(2);
            return view;
        } else
        {
            setViewState(1);
            loadData();
            return view;
        }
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
            arraylist.add(new BasicNameValuePair("subjectId", String.valueOf(subject.id)));
            arraylist.add(new BasicNameValuePair("psize", "15"));
            arraylist.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            arraylist.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            ApiClient.getInstance(activity).sendRequest(activity, "/music/subResource.htm", arraylist, new SubjectMusicCallback(this), this);
        }
    }

    public final Object parse(String s)
    {
        List list = null;
        try
        {
            JSONObject jsonobject = new JSONObject(s);
            // A returnCode other than 100 gives null. Unlike the other parse methods here, a
            // missing data array gives an empty list instead of null.
            if (100 == jsonobject.optInt("returnCode"))
            {
                list = new ArrayList();
                JSONArray jsonarray = jsonobject.optJSONArray("data");
                if (jsonarray != null)
                {
                    int length = jsonarray.length();
                    for (int i = 0; i < length; i++)
                    {
                        JSONObject musicJson = jsonarray.optJSONObject(i);
                        list.add(new MusicBean(activity, musicJson));
                    }
                    DownloadManager2.getInstance(activity).syncTasks(list);
                }
            } else
            {
                list = null;
            }
        }
        catch (Exception exception)
        {
            // An exception after the list exists returns the songs parsed so far without the
            // download sync, while one before that returns null.
            TraceUtil.logFallback();
        }
        return list;
    }

    protected final void onLoadSuccess(Object obj)
    {
        loading = false;
        List list = (List)obj;
        // An empty page leaves pageNum as it is and shows the list view.
        if (list.isEmpty())
        {
            listView.disableLoadMore();
            setViewState(2);
            return;
        } else
        {
            listView.enableLoadMore();
            pageNum = pageNum + 1;
            // New songs go into subject.data, the list the adapter was built with.
            subject.data.addAll(list);
            adapter.setData(subject.data);
            adapter.notifyDataSetChanged();
            setViewState(2);
            return;
        }
    }

    protected final void onLoadError(int i)
    {
        loading = false;
        // Any error turns load-more off.
        listView.disableLoadMore();
        // If songs are already listed, the list stays visible in state 2.
        if (!adapter.isEmpty())
        {
            setViewState(2);
            return;
        }
        // 65537 shows state 3, while 65538, 69632 (the callback's 0x11000) and any other code show
        // state 4.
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
