/*
 * Shows the local apps screen as two tabs, an uninstall list and an APK cleaning list, through the
 * base view-pager activity. onCreate records a refresh time at most once every two hours, picks
 * the uninstall tab when right-to-left reversal moves it, and reports a statistic for push
 * launches. Selecting the clean tab refreshes its list. Going back always tries to return to the
 * main screen.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.fragment.CleanApkFragment;
import com.talsatra.market.fragment.LocalAppListFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.tracking.StatReporter;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUpdateActivity extends BaseViewPagerFragmentActivity {
	
	private boolean isPush = false;
	private boolean isMulti = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Cleared before super.onCreate, so the flag is already false while the base class is
    	// created.
    	animationEnabled = false;
        super.onCreate(savedInstanceState);
        
        long currentTime = System.currentTimeMillis();
        // Before any time has been stored, the default from AppSettings.updateFbLast is used.
        long lastRefreshTime = SharedPrefs.getLong(this, "SETTING_PRE", AppSettings.updateFbLast.key,
                AppSettings.updateFbLast.value.longValue());
        // 超过2小时则记录当前时间
        if (currentTime - lastRefreshTime > 7200000L) {
            // For example, a gap of 7,200,001 ms rewrites the stored time, while a gap of exactly
            // 7,200,000 ms leaves it.
            SharedPrefs.putLong(this, "SETTING_PRE", AppSettings.updateFbLast.key, currentTime);
        }
        if(DeviceInfo.getInstance(getApplicationContext()).isRtl() && !getIntent().hasExtra("intent_position")){
        	// Pages are reversed in right-to-left mode, so the last index holds the uninstall
        	// list, which is index 0 otherwise. A given intent_position already names the page.
        	position = adapter.getCount() - 1;
            viewPager.setCurrentItem(position);
        }
        
        Intent intent = getIntent();
        // isPush and isMulti keep their false defaults when the activity has no intent.
        if (intent != null) {
        	isPush = intent.getBooleanExtra("intent_is_push", false);
        	isMulti = intent.getBooleanExtra("intent_is_multi", false);
        }
        if(isPush){
        	// Only push launches are reported, together with whether the push was a multiple one.
        	StatReporter.reportMultiState(this, isMulti);
        }
    }

    @Override
    protected final String[] getTitles() {
    	// The order here must match getFragments: uninstall then clean, swapped for right-to-left.
    	return DeviceInfo.getInstance(getApplicationContext()).isRtl() ? new String[] {
        		getResources().getString(R.string.apk_clean),
        		getResources().getString(R.string.uninstall)} :
    		new String[] { getResources().getString(R.string.uninstall),
            		getResources().getString(R.string.apk_clean)};
    }

    @Override
    protected final List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            fragments.add(new LocalAppListFragment());
            fragments.add(new CleanApkFragment());
            if(DeviceInfo.getInstance(getApplicationContext()).isRtl()){
            	Collections.reverse(fragments);
            }
        }
        return fragments;
    }

    @Override
    public void onPageSelected(int position) {
    	super.onPageSelected(position);
        // The fragments list is in displayed order, reversed for right-to-left, so the pager
        // position indexes it directly.
        Fragment fragment = fragments.get(position);
        // The list is refreshed only when the fragment is attached, since it has no views to
        // refresh before that.
        if(fragment != null && fragment instanceof CleanApkFragment && fragment.isAdded()){
        	((CleanApkFragment)fragment).refreshList();
        }
    }

    @Override
    protected final int getSearchType() {
        return 0;
    }

    @Override
    protected final String getActivityTitle() {
        return getResources().getString(R.string.update);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike the push-only checks in other screens, this screen always asks the helper to
        // return to the main screen after the normal back handling.
        CommonUtils.backToMainIfNeeded(this, getTaskId());
    }
    
}
