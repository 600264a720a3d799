/*
 * Shows a paged list of game apps from the feature endpoint, with sponsored apps and native ads
 * placed at positions the server sends. loadData asks for page pageNum, 15 items per page, guarded
 * by loading. parse filters the apps and inserts the ads. onLoadSuccess appends each page to
 * items, advances pageNum after a non-empty page and keeps load-more on. When no native ad is
 * ready, its list position goes into the adapter's adPositions instead. The adapter is registered
 * for download and package-change events in onCreateView and unregistered in onDestroyView.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.AppFeatureAdapter;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.receiver.AppPackageChangedReceiver;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameFeatureFragment extends AppListFragment  {
	private AppFeatureAdapter appAdapter;
    /**
     * Next page to request, starting at 1. Only onLoadSuccess advances it, and only after a
     * non-empty page.
     */
    private int pageNum = 1;
	private boolean loading = false;
	/**
	 * Shared with the adapter, which receives it at construction and again through setItems.
	 */
	private List<Object> items = new ArrayList<Object>();

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View newView = super.onCreateView(inflater, container, savedInstanceState);
		loadBannerAd();
		appAdapter = new AppFeatureAdapter(items, activity, 2);
		listView.setAdapter(appAdapter);
		appAdapter.setListView(listView);
		DownloadManager2.getInstance(activity).addListener(appAdapter);
		AppPackageChangedReceiver.addListener(appAdapter);
		setViewState(1);
		return newView;
	}

	@Override
    public final void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(appAdapter);
        AppPackageChangedReceiver.removeListener(appAdapter);
        if (appAdapter != null) {
        	appAdapter.release();
        }
    }

    @Override
    protected final void loadData() {
        if (!loading) {
        	loading = true;
            final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            params.add(new BasicNameValuePair("psize", "15"));
            params.add(new BasicNameValuePair("t", "game_feture"));
            params.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            ApiClient.getInstance(activity).sendRequest(activity, "/app/feture.htm", params, new GameFeatureCallback(this), this);
        }
    }

    @Override
    public final Object parse(final String response) {
        List<Object> pageItems = new ArrayList<Object>();
        List<AppBean> beans = new ArrayList<AppBean>();
        beans = new ArrayList<AppBean>();
        try {
            JSONObject responseObj = new JSONObject(response);
            // Any other returnCode, or text that is not JSON, yields an empty page, which
            // onLoadSuccess treats as the end of the list.
            if (100 == responseObj.optInt("returnCode")) {
                JSONArray appArray = responseObj.optJSONArray("data");
                int count = appArray.length();
                for (int i = 0; i < count; i++) {
                	JSONObject appObject = appArray.optJSONObject(i);
                    AppBean bean = new AppBean(activity, appObject);
                    // Keeps only apps for which compareAppVersion returns -1.
                    if ( -1 == CommonUtils.compareAppVersion(activity, bean.getApkid(), bean.getVersCode()) ) {
                        beans.add(bean);
                    }
                }
                DownloadManager2.getInstance(activity).syncTasks(beans);
                // Apps reach pageItems only after the loop, so a failure inside the loop returns
                // an empty page.
                pageItems.addAll(beans);
                JSONArray adsArray = responseObj.optJSONArray("adList");
                if(adsArray != null && adsArray.length() > 0){
    				try {
    					for (int i = 0; i < adsArray.length(); i++) {
    						final JSONObject adsObject = adsArray.getJSONObject(i);
    						final int adType = adsObject.optInt("adType", -1);
    						final int position = adsObject.optInt("position", -1);
    						// Entries without a position are skipped, whatever their type.
    						if(position == -1){
    							continue;
    						}
    						// Type 1 is an app built from the same object and filtered the same
    						// way as the data apps. Type 2 takes the next native ad. Any other
    						// type is ignored.
    						if(adType==1){
                                AppBean bean = new AppBean(activity, adsArray.getJSONObject(i));;
                                if ( -1 == CommonUtils.compareAppVersion(activity, bean.getApkid(), bean.getVersCode()) ) {
                                	DownloadManager2.getInstance(activity).syncTask(bean);
                                    // A position past the end appends: with 5 items, position 9
                                    // inserts at index 5. Other negative positions go to the
                                    // front. Each insert shifts later items, so each position
                                    // applies to the list as it stands after earlier inserts.
                                    pageItems.add(position < 0 ? 0: Math.min(position, pageItems.size()), bean);
                                }
    						}else if(adType == 2){
    							NativeAd ad = NativeAdManager.getInstance().getNextAd();
    							if(null != ad){
	    							pageItems.add(position < 0 ? 0: Math.min(position, pageItems.size()), ad);
    							} else {
    								// no ad ready yet: hand the absolute list position to the adapter
	    							appAdapter.adPositions.add(position + (pageNum-1) * 15 + 2);
    							}
    						}
    					}
    				} catch (JSONException e) {
    					// A malformed ad entry stops the remaining ads, but the apps and ads
    					// already placed stay in the page.
    					TraceUtil.logFallback();
    				}
    			}
            }
        } catch (Exception ignore) {
        	TraceUtil.logFallback();
        }
		return pageItems;
    }

    @Override
    protected final void onLoadSuccess(final Object rst) {
        loading = false;
        // An empty page disables load-more and leaves pageNum alone, so the next request asks for
        // the same page.
        if (((List) rst).isEmpty()) {
            listView.disableLoadMore();
        } else {
        	listView.enableLoadMore();
            pageNum++;
        }
        items.addAll((List) rst);
        appAdapter.setItems(items);
        appAdapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(final int error) {
        loading = false;
        listView.disableLoadMore();
        // With items already shown, an error sets the same view state as a successful load. Only
        // an empty adapter gets an error state: 3 for code 65537, and 4 otherwise.
        if (!appAdapter.isEmpty()) {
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
