/*
 * Shows a paged points ranking list, with an optional own-rank row first. loadRankList requests
 * one page at a time and parse turns the response into RankBean rows. onDataLoaded or onLoadFailed
 * then append the rows, move the page counter and choose what to show through showState. The
 * loadingMore flag ties these together: it is set when a request starts and cleared on either
 * outcome. The list view's load-more action, the retry buttons and onCreate all go through
 * loadRankList.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.adapter.RankAdapter;
import com.talsatra.market.bean.RankBean;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.j.cache.ResponseTransformer;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.view.ActionListener;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PointRankActivity
		extends BaseActivity
		implements OnClickListener, ResponseTransformer, ActionListener
{
	private LinearLayout titleBackLayout;
	private TextView titleText;

	protected RelativeLayout loadingLayout = null;

	protected View noDataView;
	protected View noNetView;
	protected View noNetLayout;
	protected View outNetView;
	protected TextView refreshButton;
	protected TextView retryButton;

	protected CustomeListView listView;

	private RankAdapter rankAdapter;
	/**
	 * Next page to request, starting at 1; it moves forward only after a non-empty page.
	 */
	private int pageNumber = 1;
	private List<RankBean> rankList = new ArrayList<RankBean>();

	/**
	 * Set from the first response that carries a non-empty my object; after that, parse no longer
	 * adds it.
	 */
	private RankBean myRank = null;
	/**
	 * True while a request is outstanding, so a second load-more or retry cannot start an
	 * overlapping request for the same page.
	 */
	private boolean loadingMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_point_rank);
		
		listView = (CustomeListView) findViewById(R.id.app_listview);
		listView.setActionListener(this);
		
		
		noNetLayout = findViewById(R.id.no_net_layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.search_loading_layout);

		noNetLayout = findViewById(R.id.no_net_layout);
		noNetView = noNetLayout.findViewById(R.id.no_net_view);
		outNetView = noNetLayout.findViewById(R.id.out_net_view);
		noDataView = noNetLayout.findViewById(R.id.no_data_view);

		refreshButton = (TextView) noNetView
				.findViewById(R.id.setting_or_refresh);
		retryButton = (TextView) outNetView.findViewById(R.id.setting_or_retry);

		refreshButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		
		titleBackLayout = (LinearLayout) findViewById(R.id.title_back_layout);
		titleText = (TextView) findViewById(R.id.title_tv);
		titleText.setText("");
		titleBackLayout.setOnClickListener(this);

		rankAdapter = new RankAdapter(this, rankList);
		listView.setAdapter(rankAdapter);
		
		// The loading view shows until the first page's outcome switches it.
		showState(1);
		loadRankList();
	}
	
	private void loadRankList()
	{
		if (!loadingMore)
        {
            loadingMore = true;
            List<BasicNameValuePair> params = new ArrayList();
            params.add(new BasicNameValuePair("page", String.valueOf(pageNumber)));
            params.add(new BasicNameValuePair("Limit", "10"));
            // Without a user the list comes without an own-rank row.
            if (UserSession.getInstance().getUserInfo() != null) {
                params.add(new BasicNameValuePair("userId", Integer.toString(UserSession.getInstance().getUserInfo().userId)));
            }

            // This activity is passed as the ResponseTransformer, so its parse method turns the
            // response text into the row list; PointRankCallback receives the outcome.
            ApiClient.getInstance(this)
                    .sendRequestFull(this, "http://user.appstore.example", "/rank/top.htm", false, false, params, new PointRankCallback(this), this);
        }
	}
	
	protected final void onDataLoaded(Object obj)
    {
        loadingMore = false;
        List list = (List)obj;
        // An empty page ends paging. For example, after page 3 brings 10 rows pageNumber becomes
        // 4; if page 4 is empty, load-more is turned off and pageNumber stays 4.
        if(list.isEmpty())
            listView.disableLoadMore();
        else
        {
            listView.enableLoadMore();
            pageNumber++;
        }
        // Rows are appended to the same list the adapter was built with, so earlier pages stay on
        // screen.
        rankList.addAll(list);
        rankAdapter.setRanks(rankList);
        rankAdapter.notifyDataSetChanged();
        showState(2);
    }
	
	protected final void onLoadFailed()
    {
        loadingMore = false;
        // Load-more stays off after a failure; rows already shown are kept, and only an empty list
        // switches to the retry view.
        listView.disableLoadMore();
        if(!rankAdapter.isEmpty())
        {
            showState(2);
            return;
        } else
        {
            showState(4);
            return;
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	@Override
	public final Object parse(String s)
    {
		List data = new ArrayList<RankBean>();
        int code = -1;
        try
        {
            JSONObject result = new JSONObject(s);
            code = result.optInt("code");
            // Only code 100 yields rows; any other code or a parse error returns the list as it
            // stands, which is empty unless rows were added before the error.
            if(100 == code)
            {
            	JSONObject resultData = result.getJSONObject("result");
            	
            	//我的成绩置顶
            	if(myRank == null)
            	{
            		JSONObject my = resultData.getJSONObject("my");
            		if(my != null && my.length()>0)
            		{
            			myRank = new RankBean(my);
                        // isTop flags this row as the pinned own-rank entry.
                        myRank.isTop = true;
                        data.add(myRank);
            		}
            	}
            	
            	JSONArray jsonList = resultData.optJSONArray("rankList");
                int length = jsonList.length();
                for(int i = 0; i < length; i++)
                {
                	JSONObject rank = jsonList.optJSONObject(i);
                	data.add(new RankBean(rank));
                }
            }
        }
        catch(Exception e) { }
        return data;
    }
	
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
        case R.id.title_back_layout:
            onBackPressed();
            break;
        case R.id.setting_or_refresh:
        case R.id.setting_or_retry:
            // Retry shows the loading view and repeats the request for the current pageNumber,
            // which a failure never advances.
            showState(1);
            loadRankList();
            break;
        default:
            break;
		}
	}

	@Override
	public final void onAction()
	{
		// Load-more from the list view; it is ignored while loadingMore is set.
		loadRankList();
	}
	
	// 1 loading, 2 list, 3 no network, 4 load failed, 5 no data
	private void showState(int state)
	{
		switch (state)
		{
		case 1:
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			noNetLayout.setVisibility(View.GONE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case 3:
			noNetLayout.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.VISIBLE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case 4:
			noNetLayout.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			break;
		case 5:
			noNetLayout.setVisibility(View.VISIBLE);
			noNetView.setVisibility(View.GONE);
			outNetView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
}
