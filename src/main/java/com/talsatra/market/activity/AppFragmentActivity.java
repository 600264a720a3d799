/*
 * Presents two tabs, app categories and top apps, through the base view-pager activity. In
 * right-to-left layouts both the title array and the fragment list are reversed, so each title
 * stays over its own fragment. The fragment list is built once and cached in the base class's
 * fragments field.
 */
package com.talsatra.market.activity;

import android.support.v4.app.Fragment;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.fragment.AppCategoryFragment2;
import com.talsatra.market.fragment.TopAppsFragment;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppFragmentActivity extends BaseViewPagerFragmentActivity {
    
    @Override
    protected final String[] getTitles() {
    	// The order here must mirror getFragments: left to right it is categories then top, and
    	// top then categories when the layout is right-to-left.
    	return DeviceInfo.getInstance(getApplicationContext()).isRtl() ? new String[] { getResources().getString(R.string.top), getResources().getString(R.string.categories)}:new String[] {getResources().getString(R.string.categories), getResources().getString(R.string.top)};
    }

    @Override
    protected final List<Fragment> getFragments() {
        // The list is built only on the first call, so the rtl check and the reversal happen once
        // per activity instance.
        if (fragments == null) {
            HomeDataAppCard appCard = new HomeDataAppCard();
            appCard.resData = "3";
            appCard.mtCode = 1;
            appCard.extend = "0";
            fragments = new ArrayList<Fragment>();
            fragments.add(new AppCategoryFragment2());
            fragments.add(new TopAppsFragment());
            if(DeviceInfo.getInstance(getApplicationContext()).isRtl()){
            	// Reversing after both adds keeps the list in display order, matching the reversed
            	// titles.
            	Collections.reverse(fragments);
            }
        }
        return fragments;
    }

    @Override
    protected final int getSearchType() {
        return 0;
    }

    @Override
    protected final String getActivityTitle() {
        return getResources().getString(R.string.app);
    }
    
}
