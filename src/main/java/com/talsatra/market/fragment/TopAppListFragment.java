/*
 * Pages through a top-apps list for one home-page card, requesting 15 items per page from
 * /app/top.htm and adding each page to topApps, which a FeatureListAdapter shows. The loading flag
 * blocks overlapping requests, and TopListCallback sends the result to onLoadSuccess or
 * onLoadError, both of which clear the flag. parse keeps only apps for which
 * CommonUtils.compareAppVersion returns -1, puts the header app first on the first page, and
 * inserts ads at positions the server gives. Cards with extend "0" and resData "3" also send an
 * isSex filter, and setSexFilter can switch it and restart from page 1.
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
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TopAppListFragment extends AppListFragment
{

    /**
     * Items gathered across pages: AppBeans plus NativeAd objects for ad slots, which is why the
     * element type is Object.
     */
    private List<Object> topApps = new ArrayList<Object>();
    private FeatureListAdapter adapter;

    /**
     * True from loadData until a success or error callback arrives. It blocks duplicate page
     * requests and makes setSexFilter do nothing during a load.
     */
    private boolean loading = false;
    /**
     * Next page to request. It starts at 1 and only moves forward after a page that returned
     * items.
     */
    private int pageNum = 1;
    public boolean isSexFilter = false;
    public boolean sexSelected = false;
    AbstractHomeData homeData;
    /**
     * Optional app pinned to the top of the first page. It is filtered out of the server results
     * so it appears only once.
     */
    private AppBean headerApp = null;

    public TopAppListFragment(AbstractHomeData data, AppBean header) {
    	this.homeData = data;
    	this.headerApp = header;
    	// Only a card with extend "0" and resData "3" turns on the sex filter, and null data
    	// leaves it off.
    	if (data != null && TextUtils.equals("0", data.extend) && TextUtils.equals("3", data.resData)) {
    		isSexFilter = true;
    	} else {
    		isSexFilter = false;
    	}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Reads the saved sex setting from the SETTING_PRE preferences, falling back to the
    	// AppSettings default.
    	sexSelected = SharedPrefs.getBoolean(activity, "SETTING_PRE", AppSettings.sexySetting.key,
    			AppSettings.sexySetting.value.booleanValue());
        View v = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new FeatureListAdapter(topApps, activity);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        DownloadManager2.getInstance(activity).addListener(adapter);
        AppPackageChangedReceiver.addListener(adapter);
        setViewState(1);
        return v;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        AppPackageChangedReceiver.removeListener(adapter);
    }

    public void setSexFilter(boolean isSexy) {
        // Does nothing while a page is loading or when the choice has not changed. Otherwise it
        // empties the list, goes back to page 1, scrolls to the top and reloads.
        if (loading || isSexy == sexSelected) {
            return;
        }
        setViewState(1);
        listView.enableLoadMore();
        listView.setAdapter(adapter);
        pageNum = 1;
        topApps.clear();
        adapter.setItems(this.topApps);
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        // This must be set before loadData, because loadData turns it into the isSex parameter.
        sexSelected = isSexy;
        loadData();
    }

    @Override
    protected void loadData()
    {
    	if(!loading) {
    		loading = true;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("topType", homeData.resData));
            params.add(new BasicNameValuePair("mtcode", String.valueOf(homeData.mtCode)));
            params.add(new BasicNameValuePair("tcode", homeData.extend));
            params.add(new BasicNameValuePair("psize", "15"));
            params.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            if (isSexFilter) {
                // Sent as "1" or "0", and only for cards that filter.
                params.add(new BasicNameValuePair("isSex", sexSelected ? "1" : "0"));
            }
            params.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            String path = "/app/top.htm";
            ApiClient.getInstance(activity).sendRequest(activity, path, params, new TopListCallback(this), this);
    	}
    }

    @Override
    public Object parse(String response)
    {
        // This local list hides the field of the same name. parse returns only this page's items,
        // and onLoadSuccess adds them to the field.
        List<Object> topApps = new ArrayList<Object>();
        List<AppBean> apps = new ArrayList<AppBean>();
        try
        {
            JSONObject json = new JSONObject(response);
            int ret = json.optInt("returnCode");
            // A returnCode other than 100 gives an empty list, which onLoadSuccess treats as the
            // end of paging.
            if (100 == ret)
            {
                JSONArray dataList = json.optJSONArray("data");
                int NUMBER = dataList.length();
                for (int j = 0; j < NUMBER; j++)
                {
                    JSONObject dataItem = dataList.optJSONObject(j);
                    AppBean app = new AppBean(activity, dataItem);
                    int status = CommonUtils.compareAppVersion(activity, app.getApkid(), app.getVersCode());
                    if (-1 == status &&
                    		(headerApp == null || !TextUtils.equals(headerApp.getApkid(), app.getApkid()))
                    		)
                    {
                        apps.add(app);
                    }
                }
                // this.topApps is the field. It is empty only before the first page or after
                // setSexFilter clears it, so the header is added once.
                if (this.topApps.isEmpty() && headerApp != null) {
                	apps.add(0, headerApp);
                }
                // Only the listed apps reach syncTasks, while each ad AppBean is synced by itself
                // below.
                DownloadManager2.getInstance(activity).syncTasks(apps);
                topApps.addAll(apps);

                JSONArray adArray = json.optJSONArray("adList");
        		if (adArray != null && adArray.length() > 0)
        		{
        			try
        			{
        				for (int i = 0; i < adArray.length(); i++)
        				{
        					JSONObject obj1 = adArray.getJSONObject(i);
        					int adType = obj1.optInt("adType", -1);
        					// An entry with no position (-1) is skipped. Other negative values
        					// insert at 0, and values past the end append; for example, position
        					// 20 in a 15-item list inserts at 15.
        					int poistion = obj1.optInt("position", -1);
        					if (poistion == -1) {
        						continue;
        					}
        					// Type 1 is an app ad that goes through the same version check. Type 2
        					// takes the next NativeAd and is skipped when none is available. Other
        					// types are ignored.
        					if (adType == 1)
        					{
        						AppBean bean = new AppBean(activity, adArray.getJSONObject(i));
        						int status = CommonUtils.compareAppVersion(activity, bean.getApkid(), bean.getVersCode());
        						if (-1 == status)
        						{
        							DownloadManager2.getInstance(activity).syncTask(bean);
        							topApps.add(poistion < 0 ? 0 : Math.min(poistion, topApps.size()), bean);
        						}
        					} else if (adType == 2) {
        						NativeAd ad = NativeAdManager.getInstance().getNextAd();
        						if (ad != null) {
        							topApps.add(poistion < 0 ? 0 : Math.min(poistion, topApps.size()), ad);
        						}
        					}
        				}
        			} catch (JSONException e)
        			{
        				// A malformed ad entry stops the rest of the ads, but the apps already
        				// gathered are kept.
        				TraceUtil.printError(e);
        			}
        		}
            }
        } catch (Exception e)
        {
            TraceUtil.printError(e);
        }
        return topApps;
    }

    @Override
    protected void onLoadSuccess(Object results)
    {
    	loading = false;
        List<Object> items = (List<Object>) results;
        // An empty page turns off load-more and leaves pageNum as it is. A non-empty page moves
        // pageNum to the next page.
        if (items.isEmpty()) {
        	listView.disableLoadMore();
        } else {
        	listView.enableLoadMore();
        	pageNum++;
        }
        this.topApps.addAll(items);
        adapter.setItems(this.topApps);
        adapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected void onLoadError(int stateCode)
    {
    	loading = false;
    	listView.disableLoadMore();
        // If items are already shown, an error keeps the list visible. The state code only matters
        // for an empty list: 65537 selects view state 3, and every other code selects 4.
        if (!adapter.isEmpty())
        {
            setViewState(2);
        } else {
	        switch (stateCode)
	        {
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
    }
}
