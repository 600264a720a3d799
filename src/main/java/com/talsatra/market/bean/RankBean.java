/*
 * One leaderboard entry read from JSON: rank, user name, id, balance and image path. isTop is not
 * read from JSON and stays false unless set later.
 */
package com.talsatra.market.bean;

import org.json.JSONObject;

public class RankBean {

  public int     rankNum;
  public String  userName;
  public int     userId;
  public int     balance;
  public boolean isTop = false;
  public String  imagePath;

  public RankBean(JSONObject jOb) {
    balance = jOb.optInt("balance");
    rankNum = jOb.optInt("rankNum");
    userName = jOb.optString("userName");
    userId = jOb.optInt("userId");
    imagePath = jOb.optString("imagePath");
  }
}
