/*
 * Builds a music search result group from JSON: "pageList" entries become MusicBean items and
 * "subTypeList" entries become MusicSinger items. Only the music list goes through
 * DownloadManager2.syncTasks; the singers are kept as parsed. name and subTypeName default to
 * empty strings, and resNum defaults to 0.
 */
package com.talsatra.market.bean;

import android.content.Context;

import com.talsatra.market.download.DownloadManager2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchMixMusic {

  private String name;
  private int resNum;
  private List<MusicBean> pageList;
  private List<MusicSinger> subTypeList;
  private String subTypeName;

  public SearchMixMusic(Context ctx, JSONObject obj) {
    name = obj.optString("name");
    resNum = obj.optInt("resNum", 0);
    subTypeName = obj.optString("subTypeName");

    pageList = new ArrayList<>();
    // Both "pageList" and "subTypeList" must be present arrays, since optJSONArray returns null
    // for a missing key and length() is called directly.
    JSONArray pages = obj.optJSONArray("pageList");
    int pageLen = pages.length();
    for(int i = 0; i < pageLen; i++) {
      JSONObject jo = pages.optJSONObject(i);
      MusicBean bean = new MusicBean(ctx, jo);
      pageList.add(bean);
    }
    // The sync runs after all music beans are built and before the singer list is parsed.
    DownloadManager2.getInstance(ctx).syncTasks(pageList);

    subTypeList = new ArrayList<>();
    // Singers are only parsed, with no download sync, as they are not download tasks here.
    JSONArray subTypes = obj.optJSONArray("subTypeList");
    int typeLen = subTypes.length();
    for(int i = 0; i < typeLen; i++) {
      JSONObject jo = subTypes.optJSONObject(i);
      MusicSinger bean = new MusicSinger(ctx, jo);
      subTypeList.add(bean);
    }
  }

  public String getSubTypeName() {
    return subTypeName;
  }

  public void setSubTypeName(String subTypeName) {
    this.subTypeName = subTypeName;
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

  public List<MusicBean> getPageList() {
    return pageList;
  }

  public void setPageList(List<MusicBean> pageList) {
    this.pageList = pageList;
  }

  public List<MusicSinger> getSubTypeList() {
    return subTypeList;
  }

  public void setSubTypeList(List<MusicSinger> subTypeList) {
    this.subTypeList = subTypeList;
  }
}
