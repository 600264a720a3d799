/*
 * Shows the native ads of a HomeDataFacebookCard as pages of a swipeable banner with an underline
 * page indicator. bindView sizes the pager to the screen width and links it to MainActivity's
 * pager, so binder.activity must be a MainActivity. bind builds the page views and the
 * BannerPagerAdapter only on its first call with a HomeDataFacebookCard. Later binds only call
 * notifyDataSetChanged on that existing adapter, which still holds the first card's ads.
 */
package com.talsatra.market.homepage.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAd;
import com.talsatra.market.activity.MainActivity;
import com.talsatra.market.adapter.BannerPagerAdapter;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.homepage.data.HomeDataFacebookCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.AppViewPager;
import com.talsatra.market.view.SubjectImageView;
import com.talsatra.market.view.TouchViewPager;
import com.talsatra.market.view.UnderlinePageIndicator;

import java.util.ArrayList;
import java.util.List;

public final class BannerCardHolder extends HomeCardHolder
    implements android.view.View.OnClickListener
{

    /**
     * Null until the first matching bind; once set, bind never rebuilds the pages.
     */
    BannerPagerAdapter adapter;
    View rootView;
    RelativeLayout bannerContainer;
    TouchViewPager viewPager;
    UnderlinePageIndicator pageIndicator;
    final BannerCardBinder binder;
    /**
     * One inflated page per ad, filled on first bind and handed to the adapter.
     */
    List<View> pageViews;

    public BannerCardHolder(BannerCardBinder bannercardbinder)
    {
        pageViews = new ArrayList<View>();
        binder = bannercardbinder;
    }

    @Override
    public final void bindView(View view)
    {
        rootView = view;
        bannerContainer = (RelativeLayout)view.findViewById(R.id.app_header_banner_rl);
        viewPager = (TouchViewPager)view.findViewById(R.id.app_feature_subject_vp);
        pageIndicator = (UnderlinePageIndicator)view.findViewById(R.id.underline_ll);
        // The banner keeps a 796:410 aspect ratio across the screen width
        int width = CommonUtils.getScreenWidth((Context)binder.activity);
        // With width 1080 the height is 1080 * 410 / 796 = 556, because integer division drops the
        // remainder.
        int i = width * 410 / 796;
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(width, i);
        layoutparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewPager.setLayoutParams(layoutparams);
        viewPager.setVisibility(View.VISIBLE);
        pageIndicator.setVisibility(View.VISIBLE);
        // The cast throws unless the binder's activity is a MainActivity.
        AppViewPager pager = ((MainActivity)binder.activity).pager;
        viewPager.setAppViewPager(pager);
    }

    @Override
    public final void bind(AbstractHomeData abstracthomedata)
    {
        HomeDataFacebookCard facebookCard;
        if(abstracthomedata instanceof HomeDataFacebookCard)
            facebookCard = (HomeDataFacebookCard)abstracthomedata;
        else
            facebookCard = null;
        if(facebookCard != null)
        {
            List<NativeAd> ads = facebookCard.ads;
            if(adapter == null)
            {
                if(ads.size() > 0)
                {
                    // Unregisters each ad from any view it was previously registered with before
                    // new pages are made for it.
                    for(NativeAd ad : ads)
                        ad.unregisterView();
                    pageViews.clear();
                    int i = ads.size();
                    LayoutInflater inflater = LayoutInflater.from(binder.activity);
                    for(int j = 0; j < i; j++)
                    {
                        View view = inflater.inflate(R.layout.subject_iv_layout2, null);
                        SubjectImageView subjectimageview = (SubjectImageView)view.findViewById(R.id.center_iv);
                        // Starts each page with no image.
                        subjectimageview.setImageDrawable(null);
                        subjectimageview.setPager(((MainActivity)binder.activity).pager);
                        pageViews.add(view);
                    }

                    viewPager.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                    viewPager.setBackgroundDrawable(null);
                }
                // The adapter is created even when there are no ads, with an empty page list, so
                // this branch does not run again for this holder.
                adapter = new BannerPagerAdapter(binder.activity.getApplicationContext(), viewPager, pageViews, ads);
                viewPager.setAdapter(adapter);
                pageIndicator.resetPosition();
                pageIndicator.setPageChangeListener(adapter);
                pageIndicator.setViewPager(viewPager);
                // For example, four ads start at item 12; with fewer than four the pager stays at
                // its current item.
                if(ads.size() >= 4)
                    viewPager.setCurrentItem(ads.size() * 3);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void refresh()
    {
    }

    @Override
    public final void onClick(View view)
    {
    }
}
