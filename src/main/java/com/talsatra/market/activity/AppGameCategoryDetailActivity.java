/*
 * Shows one app or game category as two tabbed lists, built from the category bean in the intent.
 * AppListFragment2 instances with list types 0 and 1 appear under the "top" and "New" titles. In
 * right-to-left layouts titles and fragments are reversed together, and the pager opens on index
 * 1, so the "top" list is shown first either way.
 */
package com.talsatra.market.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.bean.AppCategoryBean;
import com.talsatra.market.fragment.AppListFragment2;
import com.talsatra.market.lite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppGameCategoryDetailActivity extends BaseViewPagerFragmentActivity {

    private AppCategoryBean categoryBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the bean is already set if the base creation asks for
        // fragments or for the title.
        categoryBean = (AppCategoryBean) getIntent().getParcelableExtra(
                "intent_appcategory_bean");
        super.onCreate(savedInstanceState);
        if(DeviceInfo.getInstance(getApplicationContext()).isRtl()){
        	// After the reversal, index 1 holds the type-0 list titled "top", the page at index 0
        	// in left-to-right order.
        	position = 1;
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected final String[] getTitles() {
        // Must list titles in the same order getFragments leaves its list: top then New, reversed
        // for right-to-left.
        return DeviceInfo.getInstance(getApplicationContext()).isRtl() ? new String[] { getResources().getString(R.string.New), getResources().getString(R.string.top)} : new String[] { getResources().getString(R.string.top), getResources().getString(R.string.New)};
    }

    @Override
    protected final List<Fragment> getFragments() {
        if (fragments == null) {
            fragments = new ArrayList<Fragment>();
            // Both lists share the same category bean and differ only in the second argument, 0
            // for the top list and 1 for the new list.
            fragments.add(AppListFragment2.newInstance(categoryBean, 0));
            fragments.add(AppListFragment2.newInstance(categoryBean, 1));
            if(DeviceInfo.getInstance(getApplicationContext()).isRtl()){
            	Collections.reverse(fragments);
            }
        }
        return fragments;
    }
    
    @Override
    protected final int getSearchType() {
        if (categoryBean != null && categoryBean.mtcode == 2) {
        }
        return 0;
    }

    @Override
    protected final String getActivityTitle() {
        // An empty title is shown when the intent carried no category bean.
        return categoryBean != null ? categoryBean.tname : "";
    }
    
}
