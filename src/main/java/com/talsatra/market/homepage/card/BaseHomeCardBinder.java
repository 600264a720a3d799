/*
 * Common base for home card binders. It inflates a card layout, pairs each view with a
 * HomeCardHolder kept in the view's plain tag, and forwards data and state saving to that holder.
 * A subclass supplies the layout in its constructor and the holder in createHolder, and its
 * getView calls bindView. attach must run before bindView, since it sets the activity used for
 * inflation and the screen width that holders read. saveState only reaches the holder bound most
 * recently.
 */
package com.talsatra.market.homepage.card;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

import java.util.ArrayList;

public abstract class BaseHomeCardBinder
    implements HomeCard
{

    public Activity activity;
    Activity hostActivity;
    /**
     * Last data bound; saveState does nothing while this or holder is null.
     */
    AbstractHomeData data;
    public int layoutRes;
    public int scrollPosition;
    /**
     * Only the holder from the latest bindView call, not one for every view this binder produced.
     */
    HomeCardHolder holder;
    public int screenWidth;
    private static SparseArray<Object> holdersById = new SparseArray<Object>();
    private static SparseArray<Object> viewsById = new SparseArray<Object>();
    public static ArrayList<String> cardTypes = new ArrayList<String>();

    public BaseHomeCardBinder(int i)
    {
        layoutRes = i;
    }

    public final View bindView(int i, AbstractHomeData abstracthomedata, View view, ViewGroup viewgroup)
    {
        // Inflate the layout and attach a fresh holder the first time a view is needed
        if(view == null)
        {
            // Passing the parent with attachToRoot false gives the view the parent's layout params
            // without adding it to the parent.
            view = LayoutInflater.from(activity).inflate(layoutRes, viewgroup, false);
            HomeCardHolder newHolder = createHolder();
            newHolder.bindView(view);
            view.setTag(newHolder);
        }
        // A recycled view must have been made by this binder, because its plain tag is cast to
        // HomeCardHolder.
        HomeCardHolder tag = (HomeCardHolder)view.getTag();
        tag.viewType = i;
        view.setBackgroundColor(abstracthomedata.backgroundColor);
        tag.bind(abstracthomedata);
        // Stored under a keyed tag, so it does not replace the holder held in the plain tag.
        view.setTag(R.id.tag_data, abstracthomedata);
        holder = tag;
        data = abstracthomedata;
        return view;
    }

    protected abstract HomeCardHolder createHolder();

    @Override
    public final void attach(Activity activity1)
    {
        // Each attach resets the scroll position to 0.
        scrollPosition = 0;
        activity = activity1;
        // A cached card also takes the new host in place of the one it was built with.
        hostActivity = activity1;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final void saveState()
    {
        if(holder != null && data != null)
            holder.refresh();
    }
}
