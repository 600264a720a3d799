/*
 * List adapter for app entries that inflates a feature row and fills it with the app's icon, name,
 * size, download count and recommendation text. Each bean is stored as a tag on the row and on the
 * download button. onClick reads that tag back: the row opens the detail screen through
 * startDetailActivity, and the button calls openOrInstall. Download state on the row is bound by
 * the base class's bindViewHolder, which receives the same holder.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;

import java.util.List;

public final class AppListAdapter extends BaseAppListAdapter
  implements View.OnClickListener
{
  public AppListAdapter(List<AppBean> list, Activity activity)
  {
    this.activity = activity;
    this.handler = new AdapterHandler(activity.getMainLooper(), this);
    setApps(list);
  }

  public void setApps(List<AppBean> list)
  {
    // The caller's list is copied into items rather than kept. Later changes to it are not seen
    // until setApps runs again, and nothing here calls notifyDataSetChanged.
    this.items.clear();
    this.items.addAll(list);
  }

  public int getCount()
  {
    int i = 0;
    if (this.items != null)
      i = this.items.size();
    return i;
  }

  public Object getItem(int position)
  {
    // A position at or past the end gives null instead of throwing.
    return (this.items != null) && (position < this.items.size()) ? this.items.get(position) : null;
  }

  public long getItemId(int position)
  {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    AppViewHolder holder;
    // A null convertView means no row can be recycled. The holder is built once and stored as the
    // view tag, so later binds skip the lookups.
    if (convertView == null)
    {
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.app_feature_list_item, parent, false);
      holder = new AppViewHolder(this);
      holder.rootView = ((RelativeLayout)convertView.findViewById(R.id.app_root));
      holder.iconView = ((ImageView)convertView.findViewById(R.id.app_icon));
      holder.nameView = ((TextView)convertView.findViewById(R.id.app_name));
      holder.sizeView = ((TextView)convertView.findViewById(R.id.app_size));
      holder.downloadNumView = ((TextView)convertView.findViewById(R.id.app_download_num));
      holder.downSpeedView = ((TextView)convertView.findViewById(R.id.app_down_speed_tv));
      holder.downProgressView = ((TextView)convertView.findViewById(R.id.app_down_progress_tv));
      holder.downProgressBar = ((ProgressBar)convertView.findViewById(R.id.app_down_progress));
      holder.downloadButton = ((TextView)convertView.findViewById(R.id.download_tv));
      holder.chargeView = ((TextView)convertView.findViewById(R.id.google_charge_tv));
      holder.descView = ((TextView)convertView.findViewById(R.id.app_desc));
      convertView.setTag(holder);
    }
    else
    {
      holder = (AppViewHolder)convertView.getTag();
    }
    AppBean bean = (AppBean)this.items.get(position);
    // The icon is tagged with its URL and cleared before Glide starts, so a recycled row does not
    // briefly show the previous app's icon.
    holder.iconView.setTag(R.id.tag_data, bean.getIconpath());
    holder.iconView.setImageBitmap(null);
    Glide.with(this.activity).load(bean.getIconpath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iconView);
    holder.nameView.setText(bean.getName());
    holder.sizeView.setText(bean.getApksize());
    holder.downloadNumView.setText(bean.getDownloadTotalNum() + "");
    holder.descView.setText(bean.getRecmdSpan());
    // The bean is placed on both clickable views, so onClick can tell which app was tapped without
    // a position.
    holder.rootView.setTag(R.id.tag_data, bean);
    holder.rootView.setOnClickListener(this);
    holder.downloadButton.setTag(R.id.tag_data, bean);
    holder.downloadButton.setOnClickListener(this);
    bindViewHolder(this.activity, bean, holder);
    return convertView;
  }

  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.app_root:
    {
      Object tag = view.getTag(R.id.tag_data);
      // Clicks on a view that has no AppBean tag are ignored.
      if ((tag != null) && (tag instanceof AppBean))
      {
        AppBean bean = (AppBean)tag;
        startDetailActivity((Context)this.activity, bean);
      }
      break;
    }
    case R.id.download_tv:
    {
      Object tag = view.getTag(R.id.tag_data);
      if ((tag != null) && (tag instanceof AppBean))
      {
        AppBean bean = (AppBean)tag;
        openOrInstall(this.activity, bean);
      }
      break;
    }
    default:
      break;
    }
  }
}
