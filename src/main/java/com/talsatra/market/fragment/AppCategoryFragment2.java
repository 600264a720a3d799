/*
 * Loads the app category list in one request and shows it in a list. onCreateView builds the
 * adapter, which must exist before any result arrives. loadData posts mtcode 1 to /app/type.htm
 * with an AppCategoryCallback. parse turns the reply text into AppCategoryBean objects. The
 * callback sends a non-null list to onLoadSuccess and anything else to onLoadError. The loading
 * flag allows only one request in flight.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.adapter.AppCategoryAdapter;
import com.talsatra.market.bean.AppCategoryBean;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AppCategoryFragment2 extends AppListFragment {

    /**
     * Accumulates every successful result; the adapter is built on this same list object.
     */
    private List<AppCategoryBean> categories = new ArrayList<>();
    private AppCategoryAdapter adapter;
    /**
     * Set when a request is sent and cleared by onLoadSuccess or onLoadError; loadData sends
     * nothing while it is set.
     */
    private boolean loading = false;

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View v = super.onCreateView(layoutinflater, viewgroup, bundle);
        adapter = new AppCategoryAdapter(categories, activity);
        listView.setAdapter(adapter);
        setViewState(1);
        return v;
    }

    @Override
    protected final void loadData() {
        if (!loading) {
            loading = true;
            List<BasicNameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("mtcode", "1"));
            ApiClient.getInstance(activity).sendRequest(activity, "/app/type.htm", list,
                new AppCategoryCallback(this), this);
        }
    }

    @Override
    protected final void onLoadSuccess(Object obj) {
        loading = false;
        // Appends to what is already shown; obj is the list built by parse, so its elements are
        // AppCategoryBean.
        categories.addAll((List)obj);
        adapter.setCategories(categories);
        adapter.notifyDataSetChanged();
        listView.enableLoadMore();
        setViewState(2);
    }

    @Override
    protected final void onLoadError(int i) {
        loading = false;
        listView.disableLoadMore();
        // Once categories are shown, an error keeps the list state (2) instead of an error screen.
        if (!adapter.isEmpty()) {
            setViewState(2);
            return;
        }
        // Only an empty list gets here. Code 65537 selects state 3, and every other code,
        // including 69632 from the callback, selects state 4.
        switch (i) {
            case 65537: {
                setViewState(3);
                break;
            }
            case 65538:
            case 69632: {
                setViewState(4);
                break;
            }
            default: {
                setViewState(4);
            }
        }
        return;
    }

    @Override
    public final void onAction() {
        listView.disableLoadMore();
    }

    @Override
    public final Object parse(String s) {
        List result = null;
        try {
            JSONObject jsonobject = new JSONObject(s);
            // Returns null when the text is not JSON or returnCode is not 100; AppCategoryCallback
            // turns that null into error 69632.
            if (100 == jsonobject.optInt("returnCode")) {
                JSONArray jsonarray = jsonobject.optJSONArray("data");
                int len = jsonarray.length();
                result = new ArrayList();
                int i = 0;
                while (i < len) {
                    try {
                        JSONObject jsonobject1 = jsonarray.optJSONObject(i);
                        result.add(new AppCategoryBean(jsonobject1));
                    } catch (Exception e) {
                        TraceUtil.logFallback();
                        // An entry that fails to build stops the loop, but the beans already built
                        // are still returned.
                        break;
                    }
                    i++;
                }
            }
        } catch (Exception e) {
            TraceUtil.logFallback();
        }
        return result;
    }
}
