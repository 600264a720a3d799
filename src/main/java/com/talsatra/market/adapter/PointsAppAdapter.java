/*
 * Lists the apps given to setItems, one item_points_app row each, and reuses rows through the
 * ActivateStatusViewHolder kept in the row's tag. Each row stores its AppBean under R.id.tag_data
 * on both the row and its button. This adapter is the single click listener for both and tells
 * them apart by view id. getView sets the icon, name, size, count and points state, then passes
 * the row to BaseAppListAdapter's bindViewHolder.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.ActivateStatusView;

import java.util.List;

/**
 * Downloaded apps that pay points once opened (GetMorePointsFragment, "unfinished" tab): the
 * download row plus the points label, greyed once the app was opened. The button installs the
 * downloaded file, or opens the installed app (which earns the points).
 */
public final class PointsAppAdapter extends BaseAppListAdapter implements View.OnClickListener {

    public PointsAppAdapter(List<AppBean> list, Activity activity) {
        this.activity = activity;
        // The handler runs on the activity's main looper, so whatever it handles runs on the UI
        // thread.
        this.handler = new AdapterHandler(activity.getMainLooper(), this);
        setItems(list);
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. It sends no change notification, so a caller that uses it after construction must
     * call notifyDataSetChanged.
     */
    public void setItems(List<AppBean> list) {
        items.clear();
        items.addAll(list);
    }

    /** Apps not opened yet. */
    public int getInactiveCount() {
        // Only a flag of exactly 0 counts; e.g. flags 0, 1, 0 give 2.
        int count = 0;
        for (Object item : items) {
            if (((AppBean) item).getIsActivate() == 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivateStatusViewHolder holder;
        // A fresh row is inflated and its views are looked up once. Recycled rows reuse the holder
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_points_app, parent, false);
            holder = new ActivateStatusViewHolder(this);
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.app_root);
            holder.iconView = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_name);
            holder.sizeView = (TextView) convertView.findViewById(R.id.app_size);
            holder.downloadNumView = (TextView) convertView.findViewById(R.id.app_download_num);
            holder.downSpeedView = (TextView) convertView.findViewById(R.id.app_down_speed_tv);
            holder.downProgressView = (TextView) convertView.findViewById(R.id.app_down_progress_tv);
            holder.downProgressBar = (ProgressBar) convertView.findViewById(R.id.app_down_progress);
            holder.downloadButton = (TextView) convertView.findViewById(R.id.download_tv);
            holder.chargeView = (TextView) convertView.findViewById(R.id.google_charge_tv);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.activate_ll);
            holder.statusView = (ActivateStatusView) convertView.findViewById(R.id.activate_status_view);
            convertView.setTag(holder);
        } else {
            holder = (ActivateStatusViewHolder) convertView.getTag();
        }
        // Every field below is set on each call, since a recycled row still shows the previous
        // app's values.
        AppBean bean = (AppBean) items.get(position);
        Glide.with(activity).load(bean.getIconpath()).into(holder.iconView);
        holder.nameView.setText(bean.getName());
        holder.sizeView.setText(bean.getApksize());
        // Appending "" makes a string, so setText never takes the count as a resource id.
        holder.downloadNumView.setText(bean.getDownloadTotalNum() + "");
        // Only a flag of exactly 1 shows the opened state.
        holder.statusView.setStatus(bean.getInMerIntegral(), bean.getIsActivate() == 1);
        // The bean is kept on the clicked views, so onClick needs no position lookup.
        holder.rootView.setTag(R.id.tag_data, bean);
        holder.rootView.setOnClickListener(this);
        holder.downloadButton.setTag(R.id.tag_data, bean);
        holder.downloadButton.setOnClickListener(this);
        bindViewHolder(activity, bean, holder);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        AppBean bean = (AppBean) view.getTag(R.id.tag_data);
        // A tap anywhere else on the row opens the detail page.
        if (view.getId() == R.id.app_root) {
            startDetailActivity(activity, bean);
        } else if (CommonUtils.compareAppVersion(activity, bean.getApkid(), bean.getVersCode()) == 0) {
            openOrInstall(activity, bean);
        } else if (bean.getDownloadStatus() == DownloadTask.STATUS_FINISHED) {
            CommonUtils.handleAppClick(activity, bean);
        }
    }
}
