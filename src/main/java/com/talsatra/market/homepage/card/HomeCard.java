/*
 * Contract for a home-page card type: attach it to a host activity, produce a row view for data,
 * and save its state.
 */
package com.talsatra.market.homepage.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talsatra.market.homepage.data.AbstractHomeData;

public interface HomeCard {
    public void attach(Activity activity);

    public View getView(int position, AbstractHomeData data, View convertView, ViewGroup parent);

    public void saveState();
}
