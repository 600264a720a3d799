/*
 * Shows a list of app categories loaded from the server. loadData sends a request with mtcode=2 to
 * /app/type.htm and passes the fragment itself as the response transformer, so parse turns the
 * response text into a list. CategoryLoadCallback then routes that list, or a failure, to
 * onLoadSuccess or onLoadError. The loading flag is shared by these methods: it keeps a second
 * request from starting while one is pending, and both outcomes clear it. Parsed categories are
 * appended to the one list the adapter also holds.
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

public final class AppCategoryFragment extends AppListFragment{
	
	private List<AppCategoryBean> categories = new ArrayList<>();
	private AppCategoryAdapter adapter;
	
	private boolean loading = false;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The adapter wraps the same list object that onLoadSuccess appends to. It can only be set
		// here after super.onCreateView has assigned listView.
		adapter = new AppCategoryAdapter(categories, activity);
		listView.setAdapter(adapter);;	
		
		// Shows the loading layout while the request started by the base onCreateView is still
		// pending.
		setViewState(1);
		return view;
	}

	@Override
	protected final void loadData() {
		// A call made while a request is pending is dropped, not queued.
		if(loading) return;
		loading = true;
		List<BasicNameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("mtcode", "2"));
		ApiClient.getInstance(activity).sendRequest(activity, "/app/type.htm", params, new CategoryLoadCallback(this), this);
	}

	@Override
	public final Object parse(String source) {
		// Returns null when the text is not JSON, when returnCode is anything but 100, or when
		// data is absent (optJSONArray gives null and length() throws, which is caught below). An
		// empty data array gives an empty list, not null.
		List<AppCategoryBean> categories = null;
        JSONArray jsonArray;
        int length;
        try {
            JSONObject jsonObject = new JSONObject(source);
            int returnCode = jsonObject.optInt("returnCode");
            if (100 != returnCode) {
                return null;
            }
            jsonArray = jsonObject.optJSONArray("data");
            length = jsonArray.length();
            categories = new ArrayList<>();
        } catch (Exception e) {
            TraceUtil.logFallback();
            return null;
        }
        // a bad entry stops parsing but keeps the categories read so far
        for (int i = 0; i < length; i++) {
            try {
                JSONObject object = jsonArray.optJSONObject(i);
                AppCategoryBean category = new AppCategoryBean(object);
                categories.add(category);
            } catch (Exception e) {
                TraceUtil.logFallback();
                break;
            }
        }
        return categories;
	}

	@Override
	protected final void onLoadSuccess(Object result) {
		loading = false;
		// The cast relies on parse being the producer of every non-null result that
		// CategoryLoadCallback passes here.
		List<AppCategoryBean> categories = (List<AppCategoryBean>)result;
		// Appends instead of replacing, so a second successful load adds its categories after the
		// ones already shown.
		this.categories.addAll(categories);
		this.adapter.setCategories(this.categories);
		this.adapter.notifyDataSetChanged();
		listView.enableLoadMore();
		setViewState(2);
		
	}

	@Override
	protected final void onLoadError(int result) {
		loading = false;
		listView.disableLoadMore();
		// When categories are already on screen, an error keeps the list visible instead of
		// swapping in an error view.
		if(!adapter.isEmpty()){
			setViewState(2);
			return;
		}
		// Only 65537 picks the no-network view (state 3); 65538, 69632 and any other code pick the
		// failed view (state 4). CategoryLoadCallback always passes 69632.
		switch (result) {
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
	
	@Override
	public final void onAction() {
		// Replaces the base version, which would call loadData, so the list's action only turns
		// load-more off and no further page is requested.
		listView.disableLoadMore();
	}
}
