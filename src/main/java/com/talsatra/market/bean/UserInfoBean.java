/*
 * Holds a logged-in user parsed from JSON: identity fields come from the top level, and balance,
 * todayCredit and totalRevenue from the nested "summary" object. copyPointTo copies just those
 * three counts to another user.
 */
package com.talsatra.market.bean;

import org.json.JSONObject;

public class UserInfoBean {

  public String token;
  public String userName;
  public int    userId;
  public int    balance;
  public int    todayCredit;
  public int    totalRevenue;
  public String imagePath;
  public String email;
  public int    accountType;

  public UserInfoBean(JSONObject jOb) {
    userName = jOb.optString("userName");
    userId = jOb.optInt("userId");
    token = jOb.optString("token");
    imagePath = jOb.optString("imagePath");
    email = jOb.optString("email");
    accountType = jOb.optInt("accountType");
    // When "summary" is missing or not an object, getJSONObject throws. The catch leaves the
    // counts at 0, and the identity fields above stay set.
    try {
      JSONObject summaryJOb = jOb.getJSONObject("summary");
      balance = summaryJOb.optInt("balance");
      todayCredit = summaryJOb.optInt("todayCredit");
      totalRevenue = summaryJOb.optInt("totalRevenue");
    } catch (Exception e) {

    }
  }

  public void copyPointTo(UserInfoBean user) {
    // A null target is ignored. Only the point counts move, so the token, name and other fields of
    // the target stay as they were.
    if (user != null) {
      user.balance = this.balance;
      user.todayCredit = this.todayCredit;
      user.totalRevenue = this.totalRevenue;
    }
  }
}
