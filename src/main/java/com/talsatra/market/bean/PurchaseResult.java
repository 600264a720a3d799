/*
 * Parses a purchase reply: code and message come from the top level, and balance, todayCredit and
 * totalRevenue from the nested "result" object. copyPointTo pushes those three counts into a
 * UserInfoBean.
 */
package com.talsatra.market.bean;

import org.json.JSONObject;

public class PurchaseResult {

  public int    code;
  public String message;
  public int    balance;
  public int    todayCredit;
  public int    totalRevenue;

  public PurchaseResult() {
  }

  public PurchaseResult(JSONObject jOb) {
    code = jOb.optInt("code");
    message = jOb.optString("message");
    try {
      // getJSONObject throws when "result" is missing or not an object. The catch then leaves the
      // three counts at 0 while code and message stay set.
      JSONObject summaryJOb = jOb.getJSONObject("result");
      balance = summaryJOb.optInt("balance");
      todayCredit = summaryJOb.optInt("todayCredit");
      totalRevenue = summaryJOb.optInt("totalRevenue");
    } catch (Exception e) {

    }
  }

  public void copyPointTo(UserInfoBean user) {
    // A null user is ignored; only the three point counts are copied, and other user fields are
    // untouched.
    if (user != null) {
      user.balance = this.balance;
      user.todayCredit = this.todayCredit;
      user.totalRevenue = this.totalRevenue;
    }
  }
}
