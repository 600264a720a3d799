/*
 * Holds the market's single signed-in user and sends every account request to the user service. On
 * first use, the singleton restores a saved Facebook user. If there is none, it restores a saved
 * device user. If neither is stored, it starts a device login using the IMSI, Bluetooth address
 * and serial number. A restored user also triggers a credit-summary fetch. Purchases, rewards,
 * shares and daily sign-in all send userId and token from userInfo, and they do nothing when no
 * user is set. Listeners added via addListener hear of each userInfo change through
 * notifyListeners.
 */
package com.talsatra.market.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.talsatra.market.application.MarketApplication;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.dialog.LoginDialog;
import com.talsatra.market.dialog.PointDialogBuilder;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.net.api.ApiClient;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserSession
{
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully built
     * session to other threads.
     */
    private static volatile UserSession instance;

    /**
     * Set when a Facebook login request starts and cleared by onLoadFinished.
     */
    boolean loggingIn = false;

    /**
     * The progress dialog for a Facebook login, replaced on each attempt.
     */
    ProgressDialog loadingDialog;

    UserInfoBean userInfo;

    /**
     * Observers of userInfo; addListener keeps out nulls and duplicates.
     */
    private ArrayList<UserInfoCallback> listeners = new ArrayList<UserInfoCallback>();

    private UserSession()
    {
        // The Facebook SDK is initialized before this class uses AccessToken or LoginManager
        // anywhere.
        FacebookSdk.sdkInitialize(MarketApplication.getInstance());
        AccessToken.getCurrentAccessToken();
        String json = SharedPrefs.getString(MarketApplication.getInstance(),
                "SETTING_PRE", AppSettings.facebookUser.key,
                AppSettings.facebookUser.value);
        String jsonDevice = SharedPrefs.getString(MarketApplication.getInstance(),
                "SETTING_PRE", AppSettings.deviceUser.key,
                AppSettings.deviceUser.value);
        // The Facebook user takes priority, and the device JSON is read only when no Facebook JSON
        // is stored. Each is a saved login reply, and only code 100 yields a user. Any other code,
        // or malformed JSON, leaves userInfo null and starts no new login.
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                JSONObject jo = new JSONObject(json);
                int code = jo.optInt("code");
                if (100 == code)
                {
                    JSONObject result = jo.getJSONObject("result");
                    userInfo = new UserInfoBean(result);
                    fetchCreditSummary();
                }
            }
            catch (Exception e)
            {
                TraceUtil.logFallback();
                userInfo = null;
            }
        }
        else if (!TextUtils.isEmpty(jsonDevice))
        {
            try
            {
                JSONObject jo = new JSONObject(jsonDevice);
                int code = jo.optInt("code");
                if (100 == code)
                {
                    JSONObject result = jo.getJSONObject("result");
                    userInfo = new UserInfoBean(result);
                    fetchCreditSummary();
                }
            }
            catch (Exception e)
            {
                TraceUtil.logFallback();
                userInfo = null;
            }
        }
        else
        {
            // no stored user: log in with the device identity
            MarketApplication application = MarketApplication.getInstance();
            // userInfo is always null at this point in the constructor. The device-login reply
            // goes to UserInfoRefreshCallback and UserInfoResponseParser.
            if (userInfo == null)
            {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("imsi",
                        DeviceInfo.getInstance(application).getImsi()));
                params.add(new BasicNameValuePair("btAddr",
                        DeviceInfo.getInstance(application).getBluetoothAddress()));
                params.add(new BasicNameValuePair("serialNumber", Build.SERIAL));
                ApiClient.getInstance(MarketApplication.getInstance()).sendRequestFull(
                        MarketApplication.getInstance(), "http://user.appstore.example",
                        "/login/device.htm", true, true, params,
                        new UserInfoRefreshCallback(this),
                        new UserInfoResponseParser(this));
            }
        }
    }

    /**
     * The unsynchronized check skips locking once the instance exists. The second check, inside
     * the lock, stops two threads from both constructing it.
     */
    public static UserSession getInstance()
    {
        if (instance == null)
        {
            synchronized (UserSession.class)
            {
                if (instance == null)
                {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * A new observer is called once with the current userInfo, possibly null, before it is added,
     * so it starts with the present state. Adding the same observer again has no effect.
     */
    public final void addListener(UserInfoCallback observer)
    {
        if (observer != null)
        {
            if (!listeners.contains(observer))
            {
                observer.onUserInfo(userInfo);
                listeners.add(observer);
            }
        }
    }

    public final void removeListener(UserInfoCallback observer)
    {
        if (observer != null)
        {
            listeners.remove(observer);
        }
    }

    private boolean isThirdPartyLogin()
    {
        // account type 2: Facebook account
        return (userInfo != null)
                && (userInfo.accountType == 2);
    }

    public final void logout()
    {
        LoginManager.getInstance().logOut();
        userInfo = null;
        // Both the Facebook sign-out and clearing the saved Facebook JSON are needed; otherwise a
        // later process start would restore the Facebook user.
        SharedPrefs.putString(MarketApplication.getInstance(),
                "SETTING_PRE",
                AppSettings.facebookUser.key, null);
        String jsonDevice = SharedPrefs.getString(MarketApplication.getInstance(),
                "SETTING_PRE", AppSettings.deviceUser.key,
                AppSettings.deviceUser.value);
        try
        {
            // Unparsable device JSON throws into the catch and leaves userInfo null. Listeners are
            // then notified with null.
            JSONObject jo = new JSONObject(jsonDevice);
            int code = jo.optInt("code");
            if (100 == code)
            {
                JSONObject result = jo.getJSONObject("result");
                userInfo = new UserInfoBean(result);
                fetchCreditSummary();
            }
        }
        catch (Exception e)
        {
            TraceUtil.logFallback();
            userInfo = null;
        }
        notifyListeners();
    }

    final void notifyListeners()
    {
        for (UserInfoCallback listener : listeners)
        {
            if (listener != null)
            {
                listener.onUserInfo(userInfo);
            }
        }
    }

    /**
     * Acts only for a live activity and a non-null task. With a user held, a task that costs
     * points goes to showPointsConfirm. Without a user, and with a CallbackManager given, a login
     * dialog with a download tip is shown, and a checker built from this task is handed to the
     * Facebook bind listener.
     */
    public final void checkAndPurchase(final Activity activity,
            final CallbackManager callbackManager, final DownloadTask task,
            final PointCallback callback)
    {
        if (CommonUtils.isContextAlive(activity) && (task != null))
        {
            if (userInfo != null)
            {
                // Points take precedence: when getDeMerIntegral is positive, the money price is
                // never looked at.
                if (task.getDeMerIntegral() > 0)
                {
                    showPointsConfirm(activity, userInfo, task,
                            task.getDeMerIntegral(), callback);
                }
                else if (task.getMerPrice() > 0)
                {
                    // paid items are not handled here
                    UserInfoBean user = userInfo;
                }
            }
            else if (callbackManager != null)
            {
                final UserInfoCallback checker = new PurchaseUserInfoCallback(
                        this, task, activity, callback);
                if (isThirdPartyLogin())
                {
                    checker.onUserInfo(userInfo);
                }
                else
                {
                    LoginDialog loginDialog = new LoginDialog(activity);
                    loginDialog.setLoginListener(new BindFacebookListener(
                            this, (Activity) activity, callbackManager, checker));
                    loginDialog.withDownloadTip();
                    loginDialog
                            .setCancelListener(new DismissDialogListener(this));
                    loginDialog.build().show();
                }
            }
        }
    }

    /**
     * Compares the balance with the cost. With a balance of 50 and a cost of 30, a confirm dialog
     * shows 30 highlighted, and its OK button goes to PurchaseConfirmListener. With a balance of
     * 20, the not-enough dialog shows the balance and the cost and offers a way to get more
     * points.
     */
    final void showPointsConfirm(final Activity activity,
            UserInfoBean user, final DownloadTask task,
            final int purchasePoints, final PointCallback callback)
    {
        // A balance exactly equal to the cost counts as enough.
        if (user.balance >= purchasePoints)
        {
            CustomDialogBuilder builder = new CustomDialogBuilder(activity);
            builder.setDefaultTitle();
            builder.setMessage(Html.fromHtml(activity.getString(
                    R.string.points_download_tip, "<font color='#ff8800'><b>"
                            + purchasePoints + "</b></font>")));

            builder.setNegativeButton(R.string.Cancel,
                    new DismissListener(this));
            builder.setPositiveButton(R.string.Ok,
                    new PurchaseConfirmListener(this, activity, user, task,
                            purchasePoints, callback));
            builder.create().show();
        }
        else
        {
            PointDialogBuilder builder = new PointDialogBuilder(activity);
            builder.setBalancePoint(activity.getString(
                    R.string.balance_not_enough, user.balance));
            builder.setPurchasePoint(String.valueOf(purchasePoints));
            builder.setNegativeButton(new CancelDialogListener(this));
            builder.setPositiveButton(new GetMorePointListener(this, activity));
            builder.create().show();
        }
    }

    /**
     * Sends a points purchase only for AppBean or MusicBean tasks; any other DownloadTask is
     * ignored. An app sends its package id and version name. A music item sends its numeric id as
     * apkId and a version of 0.
     */
    final void purchaseWithPoints(Context context, UserInfoBean user,
            DownloadTask task, int point, PointCallback callback)
    {
        if ((task instanceof AppBean) || (task instanceof MusicBean))
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userId", String
                    .valueOf(user.userId)));
            params.add(new BasicNameValuePair("token", user.token));
            if (task instanceof AppBean)
            {
                AppBean appBean = (AppBean) task;
                params.add(new BasicNameValuePair("mtype", String
                        .valueOf(appBean.getMtcode())));
                params.add(new BasicNameValuePair("apkId", appBean.getApkid()));
                params.add(new BasicNameValuePair("version", appBean.getVers()));
                params.add(new BasicNameValuePair("price", String.valueOf(point)));
                params.add(new BasicNameValuePair("name", appBean.getName()));
            }
            else if (task instanceof MusicBean)
            {
                MusicBean musicBean = (MusicBean) task;
                params.add(new BasicNameValuePair("mtype", String
                        .valueOf(musicBean.getMtcode())));
                params.add(new BasicNameValuePair("apkId",
                        Integer.toString(musicBean.getId())));
                params.add(new BasicNameValuePair("version", "0"));
                params.add(new BasicNameValuePair("price", String.valueOf(point)));
                params.add(new BasicNameValuePair("name", musicBean.getName()));
            }

            ApiClient.getInstance(context).sendRequestFull(context,
                    "http://user.appstore.example", "/trade/purchase.htm", false,
                    true, params, new PurchaseWithCallbackCallback(this, callback),
                    new PurchaseRequestResponseParser(this));
        }
    }

    /**
     * Reports points earned for downloading an app. It needs a signed-in user and an AppBean,
     * sends the same fields as a purchase, and its reply goes to PointRewardCallback.
     */
    public final void earnPointsForDownload(
            final Context context, final DownloadTask task, int point)
    {
        if ((userInfo != null) && (task instanceof AppBean))
        {
            AppBean appBean = (AppBean) task;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userId", String
                    .valueOf(userInfo.userId)));
            params.add(new BasicNameValuePair("token", userInfo.token));
            params.add(new BasicNameValuePair("mtype", String
                    .valueOf(appBean.getMtcode())));
            params.add(new BasicNameValuePair("apkId", appBean.getApkid()));
            params.add(new BasicNameValuePair("version", appBean.getVers()));
            params.add(new BasicNameValuePair("price", String.valueOf(point)));
            params.add(new BasicNameValuePair("name", appBean.getName()));

            ApiClient.getInstance(context).sendRequestFull(context,
                    "http://user.appstore.example", "/trade/earn.htm", false,
                    true, params, new PointRewardCallback(this, point, context),
                    new RewardResponseParser(this));
        }
    }
    /**
     * Earns points for a resource identified by its URL, which is sent as apkId with mtype 10; no
     * version or name is sent.
     */
    public final void earnPointsForResource(
            final Context context, final String url, int point, PointCallback callback)
    {
        if (userInfo != null)
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userId", String
                    .valueOf(userInfo.userId)));
            params.add(new BasicNameValuePair("token", userInfo.token));
            params.add(new BasicNameValuePair("mtype", String.valueOf(10)));
            params.add(new BasicNameValuePair("apkId", url));
            params.add(new BasicNameValuePair("price", String.valueOf(point)));

            ApiClient.getInstance(context).sendRequestFull(context,
                    "http://user.appstore.example", "/trade/earn.htm", false,
                    true, params, new RewardCallbackWithPoint(this, callback, point, context),
                    new ShareRewardResponseParser(this));
        }
    }
    /**
     * Records an invite share with type 1 for the current user; the reply goes to
     * ShareRewardCallback.
     */
    public final void shareInvite(final Context context)
    {
        if (userInfo != null)
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userId",
                    String.valueOf(userInfo.userId)));
            params.add(new BasicNameValuePair("token", userInfo.token));
            params.add(new BasicNameValuePair("type", Integer.toString(1)));
            ApiClient.getInstance(context).sendRequestFull(context,
                    "http://user.appstore.example", "/invite/share.htm", false,
                    false, params, new ShareRewardCallback(this, context),
                    new PurchaseResponseParser(this));
        }
    }
    /**
     * Shares a resource by id and type, sending both as decimal text along with type 1.
     */
    public final void shareResource(final Context context, int resId, int resType)
    {
        if (userInfo != null)
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userId",
                    Integer.toString(userInfo.userId)));
            params.add(new BasicNameValuePair("token", userInfo.token));
            params.add(new BasicNameValuePair("resId", Integer.toString(resId)));
            params.add(new BasicNameValuePair("resType", Integer.toString(resType)));
            params.add(new BasicNameValuePair("type", Integer.toString(1)));
            ApiClient.getInstance(context).sendRequestFull(context,
                    "http://user.appstore.example", "/share/resource.htm", false,
                    false, params, new PurchaseCallback(this),
                    new DefaultPurchaseResponseParser(this));
        }
    }
    /**
     * Sends the default time zone's long display name, in the device locale, with userId and
     * token.
     */
    public final void signInDaily(final Context context, final PointCallback callback)
    {
        if (userInfo != null)
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userId", String
                    .valueOf(userInfo.userId)));
            params.add(new BasicNameValuePair("token", userInfo.token));
            params.add(new BasicNameValuePair("timeZone", TimeZone.getDefault().getDisplayName()));

            ApiClient.getInstance(context).sendRequestFull(context,
                    "http://user.appstore.example", "/task/daily/sign.htm", false,
                    true, params, new CheckinCallback(this, callback, context),
                    new CheckinResponseParser(this));
        }
    }

    /**
     * If a Facebook user is already held, the callback gets it at once with no request. Otherwise
     * an existing access token is exchanged with the server directly. Only when there is no token
     * does the Facebook login UI open, asking for public_profile and email, with the result going
     * to FacebookLoginCallback. The activity must forward onActivityResult to callbackManager for
     * that result to arrive.
     */
    public final void login(final Activity activity, CallbackManager callbackManager,
            UserInfoCallback callback)
    {
        if ((userInfo != null) && isThirdPartyLogin())
        {
            callback.onUserInfo(userInfo);
        }
        else
        {
            if (AccessToken.getCurrentAccessToken() != null)
            {
                loginWithFacebook(activity, AccessToken.getCurrentAccessToken(), callback);
            }
            else
            {
                LoginManager.getInstance().registerCallback(callbackManager,
                        new FacebookLoginCallback(this, activity,
                                callback));
                LoginManager.getInstance().logInWithReadPermissions(
                        activity,
                        Arrays.asList("public_profile", "email"));
            }
        }
    }

    /**
     * Does nothing when the token is null or its string is empty. Otherwise it sets loggingIn,
     * shows a progress dialog, and sends the token with the base device parameters.
     */
    final void loginWithFacebook(final Context context,
            AccessToken accessToken, UserInfoCallback callback)
    {
        if (accessToken != null)
        {
            if (!TextUtils.isEmpty(accessToken.getToken()))
            {
                loggingIn = true;
                loadingDialog = null;
                loadingDialog = CommonUtils.showProgressDialog(context,
                        false, loadingDialog);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("facebook_accesstoken",
                        accessToken.getToken()));

                // if already login
                if (userInfo != null)
                {
                    // When a user, such as a device user, is already held, its userId is sent
                    // along with the token.
                    params.add(new BasicNameValuePair("userId", String
                            .valueOf(userInfo.userId)));
                }
                params.addAll(DeviceInfo.getInstance(MarketApplication.getInstance()).getBaseParams());

                ApiClient.getInstance(MarketApplication.getInstance()).sendRequestFull(
                        MarketApplication.getInstance(), "http://user.appstore.example",
                        "/login/facebook.htm", true, true, params,
                        new UserInfoLoadCallback(this, context, callback),
                        new BindFacebookResponseParser(this));
            }
        }
    }

    /**
     * Requests the current user's credit summary, parsed by PointSyncResponseParser. Called after
     * a user is restored in the constructor or by logout.
     */
    private void fetchCreditSummary()
    {
        if (userInfo != null)
        {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("userId", String
                    .valueOf(userInfo.userId)));
            params.add(new BasicNameValuePair("token", userInfo.token));
            ApiClient.getInstance(MarketApplication.getInstance()).sendRequestFull(
                    MarketApplication.getInstance(), "http://user.appstore.example",
                    "/credit/summary.htm", false, true, params,
                    new EmptyPurchaseCallback(this),
                    new PointSyncResponseParser(this));
        }
    }

    /**
     * The counterpart of setting loggingIn to true in loginWithFacebook.
     */
    final void onLoadFinished()
    {
        loggingIn = false;
    }

    /**
     * Returns null when no user is signed in or restoring failed.
     */
    public final UserInfoBean getUserInfo()
    {
        return this.userInfo;
    }
}
