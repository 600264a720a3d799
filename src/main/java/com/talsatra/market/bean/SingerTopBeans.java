/*
 * Holds one singer chart read from JSON: its name, its type and a MusicSinger built from each
 * object in "list". beanList starts empty, so an empty array yields an empty list.
 */
package com.talsatra.market.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingerTopBeans {

  public List<MusicSinger> beanList = new ArrayList<>();
  public String            type;
  public String            name;

  public SingerTopBeans(Context ctx, JSONObject obj) {
    JSONArray array = obj.optJSONArray("list");
    // The length is read before name and type, so a missing "list" array fails here and leaves
    // name and type unset.
    int len = array.length();
    this.name = obj.optString("name");
    this.type = obj.optString("type");
    for (int i = 0; i < len; i++) {
      JSONObject object = array.optJSONObject(i);
      MusicSinger music = new MusicSinger(ctx, object);
      beanList.add(music);
    }
  }
}
