/*
 * Receives the loaded UserInfoBean, or null when loading fails.
 */
package com.talsatra.market.account;

import com.talsatra.market.bean.UserInfoBean;

public interface UserInfoCallback {

    public abstract void onUserInfo(UserInfoBean userInfoBean);
}
