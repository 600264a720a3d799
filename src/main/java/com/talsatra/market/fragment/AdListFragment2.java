/*
 * Shows a single-page list that mixes two fixed entries, native ads and apps from the ad-list
 * endpoint. onCreateView gives the adapter the shared items list and registers it for download and
 * package-change events. loadData sends one request, guarded by loading. parse builds the item
 * list from the response text, and AdListCallback hands results to onLoadSuccess or onLoadError;
 * both clear the flag and set the view state. onDestroyView unregisters the adapter and releases
 * its native ads.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.FeatureListAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.view.ActionListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AdListFragment2 extends AppListFragment {

	private FeatureListAdapter adapter;
	/**
	 * The adapter receives this same list at construction and again through setItems after each
	 * load.
	 */
	private List<Object> items = new ArrayList<Object>();
	/**
	 * Set while a request is in flight, so loadData sends at most one at a time. Both load
	 * outcomes clear it.
	 */
	private boolean loading = false;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View newView = super.onCreateView(inflater, container, savedInstanceState);
		listView.setActionListener((ActionListener) null);
		adapter = new FeatureListAdapter(items, activity);
		adapter.busy = true;
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		DownloadManager2.getInstance(activity).addListener(adapter);
		AppPackageChangedReceiver.addListener(adapter);
		setViewState(1);
		return newView;
	}

	@Override
    public final void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        AppPackageChangedReceiver.removeListener(adapter);
        if(null != adapter){
        	adapter.releaseNativeAds();
        }
    }

    @Override
    protected final void loadData() {
        if (!loading) {
        	loading = true;
            final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            ApiClient.getInstance(activity).sendRequest(activity, "/app/adList.htm", params, new AdListCallback(this), this);
        }
    }

    @Override
    public final Object parse(final String response) {
        List<Object> result = new ArrayList<Object>();
        List<AppBean> beans = new ArrayList<AppBean>();
        beans = new ArrayList<AppBean>();
        try {
            JSONObject responseObj = new JSONObject(response);
            // Only returnCode 100 fills beans. Any other code, or a missing data array that makes
            // length() throw, leaves beans empty, and the result then holds only the fixed entries
            // and ads.
            if (100 == responseObj.optInt("returnCode")) {
                JSONArray appArray = responseObj.optJSONArray("data");
                int count = appArray.length();
                beans = new ArrayList<AppBean>();
                for (int i = 0; i < count; i++) {
                	JSONObject appObject = appArray.optJSONObject(i);
                    AppBean bean = new AppBean(activity, appObject);
                    beans.add(bean);
                }
                DownloadManager2.getInstance(activity).syncTasks(beans);
                // Walks backwards so that remove(i) shifts only entries already visited. It drops
                // beans whose download is finished or for which compareAppVersion returns 0.
                for(int i = (beans.size() - 1); i >= 0; --i){
        			final AppBean appBean = beans.get(i);
        			if(appBean.getDownloadStatus() == DownloadTask.STATUS_FINISHED 
        					|| 0 == CommonUtils.compareAppVersion(activity, appBean.getApkid(), appBean.getVersCode()) ){
        				beans.remove(i);
        			} 
        		}
            }
        } catch (Exception e) {
        	// If parsing throws inside the first loop, the beans read so far are still added
        	// below, skipping both the syncTasks call and the filter.
        	TraceUtil.logFallback();
        }
        result.addAll(beans);
        try {
        	// Asks for up to five ads and skips the null ones. Each ad goes to index 0, so the
        	// last ad fetched ends up first.
        	for(int i=0; i< 5; ++i) {
        		NativeAd ad = NativeAdManager.getInstance().getNextAd();
				if(null != ad){
					result.add(0, ad);
				}
			}
		} catch (Exception ex) {
			// stop adding ads on the first failure
		}
        // The two fixed entries are inserted at the front last. The list therefore reads "daily
        // login", "share", the ads in reverse fetch order, then the beans. It is never empty.
        result.add(0, "share");
        result.add(0, "daily login");
		return result;
    }

    @Override
    protected final void onLoadSuccess(final Object rst) {
        loading = false;
        if (((List) rst).isEmpty()) {
            listView.disableLoadMore();
        } else {
        	listView.enableLoadMore();
        }
        // Whichever branch ran above, load-more ends disabled, so this list asks for no further
        // pages.
        listView.disableLoadMore();
        // Appends to the items already held rather than replacing them.
        items.addAll((List) rst);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(final int error) {
    	loading = false;
        listView.disableLoadMore();
        // With items already shown, an error sets the same view state as a successful load. Only
        // an empty adapter gets an error state: 3 for code 65537, and 4 for every other code.
        if (!adapter.isEmpty()) {
        	setViewState(2);
        } else {
        	switch (error) {
	        	case 65537 :
	        		setViewState(3);
	        		break;
	        	case 65538 :
	        		setViewState(4);
	        		break;
	        	case 69632 :
	        		setViewState(4);
	        		break;
	        	default :
	        		setViewState(4);
        	}
        }
    }
    
}
