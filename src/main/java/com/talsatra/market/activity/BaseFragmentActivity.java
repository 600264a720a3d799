/*
 * Base for fragment activities, with the same behaviour as BaseActivity on a support
 * FragmentActivity. It sets up the Facebook callback manager and forwards results to it, reads the
 * pop-ad flag, pairs Flurry session start and end, and tracks the current activity. It shows
 * messages through one reused Toast and saves state only on old platform versions. It also exposes
 * an animationEnabled flag that subclasses may clear.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.flurry.android.FlurryAgent;
import com.talsatra.market.interfaces.IShowToast;
import com.talsatra.market.util.ActivityTracker;

/**
 * FragmentActivity基类
 */
public class BaseFragmentActivity extends FragmentActivity implements IShowToast{

    protected Handler handler;
    public CallbackManager callbackManager;
	/**
	 * True by default; subclasses clear it before super.onCreate, as AppUpdateActivity does.
	 */
	public boolean animationEnabled = true;

    private Toast toast;

    protected boolean isPopFbAd = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();

        Intent intent = getIntent();
        if (intent != null) {
            isPopFbAd = intent.getBooleanExtra("intent_is_pop_fbad", false);
        }
    }

    /**
     * 添加Flurry启动锚点
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onResume() {
    	ActivityTracker.setCurrentActivity(this);
    	super.onResume();
    }

    /**
     * 添加Flurry结束锚点
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    @Override
    protected void onDestroy() {
    	ActivityTracker.removeActivity(this);
        super.onDestroy();
        callbackManager = null;
    }
    
    @Override
    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    @Override
    public void showMsg(String msg) {
        showMsg(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showMsg(int resId, int duration) {
        showMsg(getString(resId), duration);
    }

    @Override
    public void showMsg(String msg, int duration) {
        // Reusing the same toast replaces the text of one already showing instead of queueing
        // another.
        if (toast == null) {
            toast = Toast.makeText(this, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The state is saved only up to HONEYCOMB. Later versions skip super, so nothing is saved
        // and restored.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is locked only when it actually changes; values other than landscape and
        // portrait leave it alone.
        if (getResources().getConfiguration().orientation != newConfig.orientation) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results that arrive after onDestroy has cleared the manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
