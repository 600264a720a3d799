/*
 * Builds a named group of app search results. Each object in "pageList" becomes an AppBean, and
 * the finished list is handed to DownloadManager2.syncTasks. resNum defaults to 0 when absent.
 */
package com.talsatra.market.bean;

import android.content.Context;

import com.talsatra.market.download.DownloadManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMixApp {

  private String name;
  private int resNum;
  private List<AppBean> pageList;

  public SearchMixApp(Context ctx, JSONObject obj) {
    name = obj.optString("name");
    resNum = obj.optInt("resNum", 0);

    pageList = new ArrayList<>();
    // "pageList" must be present: optJSONArray returns null otherwise, and length() cannot be
    // called on it.
    JSONArray pages = obj.optJSONArray("pageList");
    int pageLen = pages.length();
    for(int i = 0; i < pageLen; i++) {
      JSONObject jo = pages.optJSONObject(i);
      AppBean   bean = new AppBean(ctx, jo);
      pageList.add(bean);
    }
    // Runs once with the whole list, after every AppBean has been built.
    DownloadManager2.getInstance(ctx).syncTasks(pageList);
  }

  public int getResNum() {
      return resNum;
  }

  public void setResNum(int resNum) {
      this.resNum = resNum;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List<AppBean> getPageList() {
    return pageList;
  }

  public void setPageList(List<AppBean> pageList) {
    this.pageList = pageList;
  }
}
