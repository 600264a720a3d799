/*
 * Shows the home screen as a paged list of cards from the card-list endpoint. onCreateView creates
 * the handler and the adapter over the shared cards list, then starts HomeCacheLoader, which posts
 * a cached page to the handler. loadData asks for page pageNum, 15 per page, guarded by loading,
 * and sends isNew=1 while newOnly is set. parse builds the cards and saves page one's response for
 * the cache. onLoadSuccess appends the cards, or replaces them when refreshing is set. The static
 * hooks refreshAfterLoad and markNewOnlyLoaded set these two flags. onResume reapplies the
 * adult-content setting.
 */
package com.talsatra.market.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.adapter.HomeListAdapter;
import com.talsatra.market.download.DownloadManager2;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.homepage.data.HomeDataFacebookCard;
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
import org.json.JSONObject;

public final class HomeFragment extends AppListFragment  {

	HomeListAdapter adapter;
	private boolean loading = false;
	/**
	 * Next page to request, starting at 1. It advances only after a non-empty page.
	 */
	private int pageNum = 1;
	List<AbstractHomeData> cards = new ArrayList<AbstractHomeData>();
	/**
	 * Marks that the next successful load must replace cards instead of appending. Only
	 * onLoadSuccess clears it, so the flag survives a failed request.
	 */
	boolean refreshing = false;
	/**
	 * Starts from the first-start setting. While true, requests carry isNew=1.
	 */
	boolean newOnly = false;
	/**
	 * Runs on the main looper and receives the list that HomeCacheLoader parses.
	 */
	FragmentHandler handler;

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		newOnly = SharedPrefs.getBoolean(activity, "SETTING_PRE", AppSettings.firstStart.key, AppSettings.firstStart.value.booleanValue());
		final View newView = super.onCreateView(inflater, container, savedInstanceState);
		loadBannerAd();
		handler = new FragmentHandler(activity.getMainLooper(), this);
		adapter = new HomeListAdapter(activity, cards);
		listView.setDividerHeight(CommonUtils.dpToPx(5.0F));
		listView.setAdapter(adapter);
		adapter.setListView(listView);
		setViewState(1);
		DownloadManager2.getInstance(activity).addListener(adapter);
		AppPackageChangedReceiver.addListener(adapter);
		// Started only after handler is set, because HomeCacheLoader posts its result to
		// fragment.handler.
		ThrottledRunnable.execute(new HomeCacheLoader(this), true);
		return newView;
	}

	@Override
    public final void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        AppPackageChangedReceiver.removeListener(adapter);
        if (adapter != null) {
			NativeAdManager.getInstance().removeListener(adapter);
		}
    }

	@Override
	public final void onResume() {
		super.onResume();
		if(adapter != null){
			// Read again on every resume, so a changed setting takes effect when the screen
			// returns.
			boolean adultContentDisplay = SharedPrefs.getBoolean(activity, "SETTING_PRE", AppSettings.adultContentDisplay.key, AppSettings.adultContentDisplay.value.booleanValue());
			adapter.setVisible(adultContentDisplay);
			adapter.notifyDataSetChanged();
		}
	}

    /**
     * The cached page one is on screen: the network page one that follows replaces it instead of
     * being appended (and is asked for again if the first request already failed).
     */
    static void refreshAfterLoad(final HomeFragment fragment) {
        // Setting the flag before loadData makes this request's result replace cards. If a request
        // is already in flight, loadData sends nothing, and that pending result does the
        // replacing.
        fragment.refreshing = true;
        fragment.loadData();
    }

    /** The first start's list of new apps came; later pages and loads ask for the usual list. */
    static void markNewOnlyLoaded(final HomeFragment fragment) {
        // Only clears the flag, so the next loadData sends isNew=0.
        fragment.newOnly = false;
    }

    @Override
    protected final void loadData() {
        if (!loading) {
            loading = true;
            final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("modulePlace", "0"));
            params.add(new BasicNameValuePair("psize", "15"));
            params.add(new BasicNameValuePair("pnum", String.valueOf(pageNum)));
            params.add(new BasicNameValuePair("isNew", newOnly ? "1" : "0"));
            params.addAll(DeviceInfo.getInstance(activity).getBaseParams());
    		ApiClient.getInstance(activity).sendRequest(activity, "/common/cardList.htm", params, new ListFragmentCallback(this), this);
    	}
    }

    @Override
    public final Object parse(final String response) {
    	List<AbstractHomeData> dats = null;
        try {
            JSONObject responseObj = new JSONObject(response);
            // A non-100 returnCode returns null at once, so the cache is not written.
            if (100 != responseObj.optInt("returnCode")) {
                return null;
            }
            JSONArray cardArray = responseObj.optJSONArray("data");
            int count = cardArray.length();
            dats = new ArrayList<AbstractHomeData>();
            int cardType = -1;
            for (int i = 0; i < count; i++) {
                JSONObject cardObject = cardArray.optJSONObject(i);
                // cards without a type reuse the previous card's type
                if(cardObject.has("cardType")){
                	cardType = cardObject.optInt("cardType");
                }
                AbstractHomeData dat = null;
                // Type 2 becomes a card only when com.facebook.katana is installed. Type 1 is kept
                // only if it has items and its extend/resData pair is not 0/3 or 0/4. Any other
                // type, including -1 for cards that come before any typed card, is dropped.
                switch(cardType){
                	case 2:
                		if(CommonUtils.isPackageInstalled((Context) activity, "com.facebook.katana")){
                			dat = new HomeDataFacebookCard(activity, cardObject);
                		}
                		break;
                	case 1:
                		HomeDataAppCard data = new HomeDataAppCard(activity, cardObject);
                		dat = (null != data.items && !data.items.isEmpty()) ? data : null;
                		if(TextUtils.equals("0", data.extend) && TextUtils.equals("3", data.resData)){
                    		dat = null;
                    	}
                		if(TextUtils.equals("0", data.extend) && TextUtils.equals("4", data.resData)){
                    		dat = null;
                    	}
                		break;
                	default:
                		break;
                }
                if(null != dat){
                	dats.add(dat);
                }
            }
            // At this point pageNum is still 1 for the first page, because onLoadSuccess advances
            // it only after parsing.
            if(pageNum == 1){
           		CommonUtils.writeTextFile(response, "home_fragment.json");
            }
        } catch (Exception e) {
            // a failure after the list was created keeps the cards parsed so far
            TraceUtil.logFallback();
        }
        return dats;
    }

    @Override
    protected final void onLoadSuccess(final Object rst) {
    	loading = false;
        // An empty page disables load-more and leaves pageNum alone.
        if (((List) rst).isEmpty()) {
            listView.disableLoadMore();
        } else {
        	listView.enableLoadMore();
            pageNum++;
        }
        // During a refresh, earlier cards, such as the cached page, are dropped before the new
        // ones are added.
        if(refreshing){
        	cards.clear();
            refreshing = false;
        }
        cards.addAll((List) rst);
        adapter.setItems(cards);
        adapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(final int error) {
    	loading = false;
        // An error keeps load-more enabled.
        listView.enableLoadMore();
        // During a refresh an error changes no view state, so the cached cards stay on screen.
        // Because refreshing stays set, the next success still replaces them.
        if(!refreshing){
	        // With cards shown, the state matches a successful load. An empty adapter gets 3 for
	        // code 65537, and 4 otherwise.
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
}
