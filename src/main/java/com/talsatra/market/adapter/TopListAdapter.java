/*
 * Shows ranking groups as one flat list in which each group contributes a header row followed by
 * its app rows. setItems flattens the groups into the inherited items list, getItemViewType tells
 * the two row kinds apart, and getView inflates and fills the matching layout, leaving
 * download-state styling to bindViewHolder. Taps come back to onClick, which reads the bean or
 * header stored under R.id.tag_data during getView and then opens a detail screen, the app or the
 * market.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.activity.TopDetailActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.bean.AppTopBeans;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * @function 排行列表适配器
 *
 */
public final class TopListAdapter extends BaseAppListAdapter implements View.OnClickListener {
    /**
     * Passed as mtCode on the card built when a header footer is tapped; the constructor
     * overwrites the default with its type argument.
     */
    private int sourceType = 1;//排行类型

    public TopListAdapter(List<AppTopBeans> items, Activity activity, int type) {
        this.activity = activity;
        // Built on the main looper, so the download and package callbacks touch views only through
        // messages run on the UI thread.
        handler = new AdapterHandler(activity.getMainLooper(), this);
        setItems(items);
        sourceType = type;

    }

    /**
     * Clears the list first, so each call replaces it. For two groups of three apps, items becomes
     * header, three apps, header, three apps: headers sit at positions 0 and 4 and the count is 8.
     */
    public final void setItems(List<AppTopBeans> items) {
        this.items.clear();
        for (int i = 0; i < items.size(); i++) {
            AppTopBeans appbean = items.get(i);
            // The pair stores the group name as its name and the group type as its value, which
            // the footer tap later reads back.
            this.items.add(new BasicNameValuePair(appbean.name, appbean.type));
            this.items.addAll(appbean.beanList);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (getItem(position) instanceof AppBean) {
            return 0;

        }
        if (getItem(position) instanceof BasicNameValuePair) {
            return 1;
        }
        // Anything else, including the null returned past the end, falls back to BaseAdapter's
        // default of 0.
        return super.getItemViewType(position);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Positions at or past the end give null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemType = 0;
        itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
                AppViewHolder viewHolder = null;
                // A fresh row is inflated and its views are looked up once; the holder is then
                // kept in the row's tag for reuse.
                if (convertView == null) {
                    convertView =
                            LayoutInflater.from(activity).inflate(R.layout.app_top_list_item, parent,
                                                                  false);
                    viewHolder = new AppViewHolder(this);

                    viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.app_root);
                    viewHolder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
                    viewHolder.nameView = (TextView) convertView.findViewById(R.id.app_name);
                    viewHolder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
                    viewHolder.downloadNumView =
                            (TextView) convertView.findViewById(R.id.app_download_num);
                    viewHolder.downSpeedView =
                            (TextView) convertView.findViewById(R.id.app_down_speed_tv);
                    viewHolder.downProgressView =
                            (TextView) convertView.findViewById(R.id.app_down_progress_tv);
                    viewHolder.downProgressBar =
                            (ProgressBar) convertView.findViewById(R.id.app_down_progress);
                    viewHolder.downloadButton = (TextView) convertView.findViewById(R.id.download_tv);
                    viewHolder.chargeView = (TextView) convertView.findViewById(R.id.google_charge_tv);
                    viewHolder.descView = (TextView) convertView.findViewById(R.id.app_desc);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (AppViewHolder) convertView.getTag();
                }
                AppBean appbean = (AppBean) items.get(position);
                Glide.with(activity).load(appbean.getIconpath())
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(viewHolder.iconView);

                viewHolder.nameView.setText(appbean.getName());
                viewHolder.sizeView.setText(appbean.getApksize());
                // Concatenating with an empty string turns the number into text, since setText
                // with an int would be taken as a string resource id.
                viewHolder.downloadNumView.setText("" + appbean.getDownloadTotalNum());
                viewHolder.descView.setText(appbean.getRecmdSpan());

                // The bean is tagged on both the row root and the download button, so onClick can
                // tell which app was tapped without knowing the position.
                viewHolder.rootView.setTag(R.id.tag_data, appbean);
                viewHolder.rootView.setOnClickListener(this);

                viewHolder.downloadButton.setTag(R.id.tag_data, appbean);
                viewHolder.downloadButton.setOnClickListener(this);
                // Called last, so that the download state and price styling replace whatever the
                // recycled row showed before.
                bindViewHolder(activity, appbean, viewHolder);
                break;
            case 1:
                HeadViewHolder headViewHolder = null;
                if (convertView == null) {
                    convertView =
                            LayoutInflater.from(activity).inflate(R.layout.app_top_head_item, parent,
                                                                  false);
                    headViewHolder = new HeadViewHolder(this);
                    headViewHolder.titleView =
                            (TextView) convertView.findViewById(R.id.app_refactor_title);
                    headViewHolder.footView =
                            (TextView) convertView.findViewById(R.id.app_refactor_foot_text);
                    convertView.setTag(headViewHolder);
                } else {
                    headViewHolder = (HeadViewHolder) convertView.getTag();
                }
                BasicNameValuePair head = (BasicNameValuePair) items.get(position);
                headViewHolder.titleView.setText(head.getName());
                // The footer gets the header pair as its tag, so a tap can open that group's full
                // ranking.
                headViewHolder.footView.setTag(R.id.tag_data, head);
                headViewHolder.footView.setOnClickListener(this);
                break;
        }
        return convertView;

    }


    @Override
    public final void onClick(View v) {
        // Each case checks its tag first, so a view without a bean tag is ignored.
        switch (v.getId()) {

        case R.id.app_root:
            Object tag = v.getTag(R.id.tag_data);
            if (tag != null && tag instanceof AppBean) {
                AppBean appBean = (AppBean) tag;
                startDetailActivity(activity, appBean);
            }
            break;
        case R.id.download_tv:
            Object tag_data = v.getTag(R.id.tag_data);
            if (tag_data != null && tag_data instanceof AppBean) {
                AppBean appBean = (AppBean) tag_data;
                openOrInstall(activity, appBean);
            }
            break;
        case R.id.app_refactor_foot_text:

            // The card carries the group name as title, the group type as resData and this
            // adapter's sourceType as mtCode to TopDetailActivity.
            HomeDataAppCard homeDataBean = new HomeDataAppCard();
            BasicNameValuePair item = (BasicNameValuePair) v.getTag(R.id.tag_data);
            homeDataBean.title = item.getName();
            homeDataBean.resData = item.getValue();
            homeDataBean.mtCode = sourceType;
            homeDataBean.extend = "0";
            Intent intent = new Intent(activity, TopDetailActivity.class);
            intent.putExtra("intent_appcard", homeDataBean);

            activity.startActivity(intent);
            break;

        default:
            break;
        }
    }
}
