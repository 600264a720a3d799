/*
 * Loads pages of music albums for the topType taken from homeData and appends them to a list.
 * loadData sends a request with a page size of 15 and the current page number. AlbumLoadCallback
 * routes the reply to onLoadSuccess or onLoadError. parse turns a JSON reply into a list of
 * MusicAlbum. isLoading keeps requests from overlapping, and pageNum advances only after a
 * non-empty page.
 */
package com.talsatra.market.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.adapter.SingerAlbumAdapter;
import com.talsatra.market.bean.MusicAlbum;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class MusicAlbumFragment extends AppListFragment {
  private SingerAlbumAdapter adapter;
  
  private boolean isLoading;
  
  AbstractHomeData homeData;
  
  private List<MusicAlbum> albums;
  
  /**
   * Next page to request, starting at 1.
   */
  private int pageNum;
  
  public MusicAlbumFragment(AbstractHomeData paramHomeData) {
    this.albums = new ArrayList<MusicAlbum>();
    this.isLoading = false;
    this.pageNum = 1;
    this.homeData = paramHomeData;
  }
  
  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(paramLayoutInflater, container, savedInstanceState);
    this.adapter = new SingerAlbumAdapter(this.albums, this.activity);
    this.listView.setAdapter(this.adapter);
    setViewState(1);
    return view;
  }
  
  @Override
  public final void onDestroyView() {
    super.onDestroyView();
  }
  
  @Override
  protected final void loadData() {
    // Skips the call while a request is out. Only the two result handlers clear the flag, so a
    // request that never calls back blocks later loads.
    if (!this.isLoading) {
      this.isLoading = true;
      List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
      params.add(new BasicNameValuePair("topType", this.homeData.resData));
      params.add(new BasicNameValuePair("psize", "15"));
      params.add(new BasicNameValuePair("pnum", String.valueOf(this.pageNum)));
      params.addAll(DeviceInfo.getInstance(this.activity).getBaseParams());
      ApiClient.getInstance(this.activity).sendRequest(this.activity, "/music/albumTop.htm", params, new AlbumLoadCallback(this), this);
    } 
  }
  
  /**
   * Returns null unless returnCode is 100. A missing data array makes length() throw; the outer
   * catch handles it and also returns null. An element that fails to parse stops the loop but
   * keeps the albums before it: if element 4 of 10 throws, three albums are returned.
   */
  @Override
  public final Object parse(String paramString) {
    try {
      JSONObject jSONObject = new JSONObject(paramString);
      if (100 != jSONObject.optInt("returnCode"))
        return null; 
      JSONArray jSONArray = jSONObject.optJSONArray("data");
      int len = jSONArray.length();
      ArrayList<MusicAlbum> arrayList = new ArrayList<MusicAlbum>();
      for (int i = 0; i < len; i++) {
        try {
          JSONObject jSONObject1 = jSONArray.optJSONObject(i);
          arrayList.add(new MusicAlbum(this.activity, jSONObject1));
        } catch (Exception exception) {
          // Keeps the albums parsed so far
          TraceUtil.logFallback();
          break;
        } 
      } 
      return arrayList;
    } catch (Exception exception) {
      TraceUtil.logFallback();
      return null;
    } 
  }
  
  /**
   * AlbumLoadCallback calls this only with a non-null result. An empty page turns load-more off
   * and leaves pageNum unchanged. A non-empty page, even a short one such as 7 of 15, turns
   * load-more on and advances pageNum, for example from 1 to 2.
   */
  @Override
  protected final void onLoadSuccess(Object paramObject) {
    this.isLoading = false;
    if (((List)paramObject).isEmpty()) {
      this.listView.disableLoadMore();
    } else {
      this.listView.enableLoadMore();
      this.pageNum++;
    } 
    // Results are appended, so albums grows across pages.
    this.albums.addAll((List<MusicAlbum>)paramObject);
    this.adapter.setData(this.albums);
    this.adapter.notifyDataSetChanged();
    setViewState(2);
  }
  
  /**
   * Once some albums are shown, any error keeps them visible. Only with an empty adapter does the
   * code choose a state: 65537 gives state 3, and every other code, including 69632 from
   * AlbumLoadCallback, gives state 4.
   */
  @Override
  protected final void onLoadError(int paramInt) {
    this.isLoading = false;
    this.listView.disableLoadMore();
    if (!this.adapter.isEmpty()) {
      setViewState(2);
    } else {
      switch (paramInt) {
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
