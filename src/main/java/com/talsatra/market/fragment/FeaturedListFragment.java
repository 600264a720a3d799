/*
 * Shows a paged featured-app list with ads mixed in. loadData requests page `page` of 15 items,
 * with the loading flag blocking overlapping requests. parse keeps apps by version check, syncs
 * them with DownloadManager2 and inserts ads at their given positions. FeaturedLoadCallback then
 * hands the list to onLoadSuccess, or code 69632 to onLoadError. Pages accumulate in items, which
 * is passed back to the adapter after each load. onResume redraws the list when the adult-content
 * setting changes.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.adapter.AppFeatureAdapter;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadManager2;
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

/**
 * 描述:热门Fragment。
 */
public final class FeaturedListFragment extends
        AppListFragment {
    private AppFeatureAdapter adapter;
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page. parse also
     * uses it to turn ad positions into positions in the whole list.
     */
    private int page = 1;
    /**
     * All rows loaded so far, both AppBeans and NativeAds, appended page by page.
     */
    private List<Object> items = new ArrayList<Object>();
    /**
     * Set in loadData and cleared by both result paths, so a request that never calls back blocks
     * any further loading.
     */
    private boolean loading = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        adapter = new AppFeatureAdapter(items, activity, 1);
        listView.setAdapter(adapter);
        adapter.setListView(listView);
        DownloadManager2.getInstance(activity).addListener(adapter);
        AppPackageChangedReceiver.addListener(adapter);
        setViewState(1);

        return contentView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reads the adult-content setting with its default. The list is redrawn only when the
        // value differs from the adapter's.
        boolean isSex = SharedPrefs.getBoolean(activity, "SETTING_PRE", AppSettings.adultContentDisplay.key,
                AppSettings.adultContentDisplay.value.booleanValue());
        if (isSex != adapter.showSexCategory) {
            adapter.showSexCategory = isSex;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance(activity).removeListener(adapter);
        AppPackageChangedReceiver.removeListener(adapter);
        if (null != adapter) {
            adapter.release();
        }
    }

    @Override
    protected final void loadData() {
        // Ignores calls while a request is pending, so scrolling cannot request the same page
        // twice.
        if (!loading) {
            loading = true;
            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            paramList.add(new BasicNameValuePair("pnum", String.valueOf(page)));
            // Page size 15, which parse also uses when computing deferred ad positions.
            paramList.add(new BasicNameValuePair("psize", String.valueOf(15)));
            paramList.add(new BasicNameValuePair("t", "app_feture"));
            paramList.addAll(DeviceInfo.getInstance(activity).getBaseParams());
            ApiClient.getInstance(activity).sendRequest(activity, "/app/feture.htm",
                    paramList, new FeaturedLoadCallback(this), this);
        }
    }

    @Override
    protected final void onLoadSuccess(Object result) {
        loading = false;
        if (((List<?>) result).isEmpty()) {
            listView.disableLoadMore();
        } else {
            listView.enableLoadMore();
            page++;
        }
        items.addAll(((List<?>) result));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(int errorCode) {
        loading = false;
        listView.disableLoadMore();
        if (!adapter.isEmpty()) {
            setViewState(2);
        } else {
            switch (errorCode) {
                case 65537:
                    setViewState(3);
                    break;
                case 65538:
                case 69632:
                default:
                    setViewState(4);
                    break;
            }
        }
    }

    @Override
    public final Object parse(String jsonStr) {
        List<AppBean> list = new ArrayList<AppBean>();
        List<Object> result = new ArrayList<Object>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            // Only returnCode 100 yields apps, but adList below is read whatever the code.
            if (100 == json.optInt("returnCode")) {
                JSONArray jsonArray = json.optJSONArray("data");
                int len = jsonArray.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    AppBean bean = new AppBean(activity, jsonObject);
                    // Only beans for which compareAppVersion returns -1 are kept.
                    if (-1 == CommonUtils.compareAppVersion(activity,
                                     bean.getApkid(), bean.getVersCode())) {
                        list.add(bean);
                    }
                }
            }
            DownloadManager2.getInstance(activity).syncTasks(list);
            result.addAll(list);
            JSONArray adList = json.optJSONArray("adList");
            if (null != adList && adList.length() > 0) {
                try {
                    for (int i = 0; i < adList.length(); i++) {
                        JSONObject adObj = adList.getJSONObject(i);
                        int adType = adObj.optInt("adType", -1);
                        int adPos = adObj.optInt("position", -1);
                        // Ads without a position are skipped.
                        if (adPos != -1) {
                            if (adType == 1) {
                                AppBean bean = new AppBean(activity, adList.getJSONObject(i));
                                if (-1 == CommonUtils.compareAppVersion(activity,
                                        bean.getApkid(), bean.getVersCode())) {
                                    DownloadManager2.getInstance(activity).syncTask(bean);
                                    // The index is clamped to 0..size. For example, adPos 20 with
                                    // 12 rows appends at 12, and a negative value other than -1
                                    // inserts at 0.
                                    result.add(adPos < 0 ? 0 : Math.min(adPos, result.size()), bean);
                                }
                            } else if (adType == 2) {
                                NativeAd nativeAd = NativeAdManager.getInstance().getNextAd();
                                if (null != nativeAd && nativeAd.isAdLoaded()) {
                                    result.add(adPos < 0 ? 0 : Math.min(adPos, result.size()), nativeAd);
                                } else {
                                    // No loaded native ad is available, so an absolute list
                                    // position is recorded for the adapter. For example, on page 3
                                    // with adPos 4 it is 4 + 2 * 15 + 2 = 36.
                                    adapter.adPositions.add(adPos + (page - 1) * 15 + 2);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed ad entry stops ad insertion for this page, but the apps already
                    // added are kept.
                    TraceUtil.logFallback();
                }
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
        }
        return result;
    }
}
