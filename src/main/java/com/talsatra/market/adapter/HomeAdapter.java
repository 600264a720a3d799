/*
 * Feeds a horizontal HListView with a row that mixes AppBean apps, NativeAd ads and one "more"
 * tile. The "more" tile is placed last, or first when the device is RTL. getItemViewType maps each
 * item to one of three view types. App tiles and ad tiles share one layout and holder, while the
 * more tile has its own. Tile sizes come from screenSize and columnCount, so that columnCount and
 * a half tiles fit across. App tiles carry a button whose text and colours bindDownloadState
 * derives from the app's price fields, download status and installed version. refreshVisibleItems
 * reruns that binding on the children currently shown.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.MarketLauncher;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.view.TextProgressBar;
import com.talsatra.market.view.horizontallistview.widget.AbsHListView;
import com.talsatra.market.view.horizontallistview.widget.HListView;

import java.util.ArrayList;
import java.util.List;

public final class HomeAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity activity;
    private HListView listView;

    private List<Object> items = new ArrayList<>();

    /**
     * Assigned by the owner and attached to the more tile on every bind. If it is still null at
     * bind time, the tile has no click listener.
     */
    public View.OnClickListener moreClickListener;

    protected Animation rotateAnimation;

    /**
     * Taken once in the constructor: the width in portrait, the height otherwise. Rotating later
     * does not change it.
     */
    public final int screenSize;

    /**
     * Read when the field is initialised: 4 columns if StoragePaths.initialized is true at that
     * moment, otherwise 3.
     */
    private int columnCount = (StoragePaths.initialized ? 4 : 3);

    /**
     * Set from the first input item when that item is an AppBean. Ad tiles use it to match their
     * button colour to that app. An empty list or a non-AppBean first item leaves the previous
     * value in place.
     */
    private boolean firstIsCharge = false;

    public HomeAdapter(Activity activity, List<Object> items) {
        this.activity = activity;

        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenSize = this.activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            screenSize = this.activity.getResources().getDisplayMetrics().heightPixels;
        }

        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.animation_rotate);

        setItems(items);
    }

    /**
     * Copies the items and then adds the "more" sentinel, so getCount is always appList.size() +
     * 1. notifyDataSetChanged is not called here.
     */
    public void setItems(List<Object> appList) {
        this.items.clear();
        this.items.addAll(appList);
        if (DeviceInfo.getInstance(activity).isRtl()) {
            items.add(0, "more");
        } else {
            items.add("more");
        }
        // Reads the input list, not items, so in RTL the sentinel at index 0 does not hide the
        // first app.
        if (!appList.isEmpty()) {
            Object obj = appList.get(0);
            if (obj != null && obj instanceof AppBean) {
                firstIsCharge = ((AppBean) obj).isCharge();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // AppBean maps to 0, NativeAd to 2, and anything else, including the "more" string, to 1.
        // Every type must stay below getViewTypeCount, which is 3.
        Object obj = getItem(position);
        int type = 1;
        if (obj instanceof AppBean) {
            type = 0;
        } else if (obj instanceof NativeAd) {
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // String
        // AppItem
        // Ad
        return 3;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                HomeAppHolder holder;
                // Sizes are set only when the view is inflated. Recycled views of the same type
                // already carry them.
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.home_app_item_newuser, parent, false);
                    holder = new HomeAppHolder(this);
                    holder.itemContent = convertView.findViewById(R.id.app_item_content);
                    holder.icon = (ImageView) convertView.findViewById(R.id.home_id_image);
                    holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
                    holder.progressBar = (TextProgressBar) convertView.findViewById(R.id.app_install_icon);
                    holder.chargeText = (TextView) convertView.findViewById(R.id.google_charge_tv);
                    holder.downloadNum = (TextView) convertView.findViewById(R.id.app_download_num);

                    //设置Layout
                    RelativeLayout.LayoutParams icLp = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
                    // The icon is a square sized (screenSize − 92dp) / columnCount. For example,
                    // with screenSize 1080 and dpToPx(92) giving 276, 4 columns give (1080 − 276)
                    // / 4 = 201 px, and 3 columns give 268 px.
                    icLp.width = (screenSize - CommonUtils.dpToPx(92.0f)) / columnCount;
                    icLp.height = icLp.width;
                    holder.icon.setLayoutParams(icLp);

                    AbsHListView.LayoutParams lp = (AbsHListView.LayoutParams) holder.itemContent.getLayoutParams();
                    // Dividing by columnCount + 0.5 leaves half a tile visible at the edge, which
                    // hints that the row scrolls. For example, 1080 / 4.5 = 240 px per tile.
                    lp.width = (int) (screenSize / (columnCount + 0.5f));
                    holder.itemContent.setLayoutParams(lp);

                    holder.itemContent.setPadding(CommonUtils.dpToPx(8.0f), 0, CommonUtils.dpToPx(8.0f), 0);
                    convertView.setTag(holder);
                } else {
                    holder = (HomeAppHolder) convertView.getTag();
                }

                AppBean bean = (AppBean) items.get(position);
                // The icon is cleared before the load so that a recycled view does not keep
                // showing the previous app's icon. Glide is given the application context, so the
                // request is not tied to this activity's lifecycle.
                holder.icon.setImageBitmap(null);
                Glide.with(activity.getApplicationContext())
                        .load(bean.getIconpathBig()) // 图片路径
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.icon);// 给哪个imageView加载图片
                holder.nameText.setText(bean.getName());
                holder.downloadNum.setText(bean.getDownloadTotalNum());

                // The AppBean under tag_data lets onClick recover the app from both the tile and
                // its button.
                holder.itemContent.setTag(R.id.tag_data, bean);
                holder.itemContent.setOnClickListener(this);

                holder.progressBar.setTag(R.id.tag_data, bean);
                holder.progressBar.setOnClickListener(this);

                //渲染下载按钮
                bindDownloadState(bean, holder.progressBar, holder.downloadNum, holder.chargeText);
            }
            break;

            // Uses the same geometry as the app tiles, so the more tile lines up with them.
            case 1: {
                HomeMoreHolder holder;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.home_more_item, parent, false);
                    holder = new HomeMoreHolder(this);
                    holder.content = convertView.findViewById(R.id.app_item_content);
                    holder.moreRoot = (RelativeLayout) convertView.findViewById(R.id.more_rl);

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.moreRoot.getLayoutParams();
                    lp.width = (screenSize - CommonUtils.dpToPx(92.0f)) / columnCount;
                    lp.height = lp.width;
                    holder.moreRoot.setLayoutParams(lp);

                    AbsHListView.LayoutParams li = (AbsHListView.LayoutParams) holder.content.getLayoutParams();
                    li.width = (int) (screenSize / (columnCount + 0.5f));
                    holder.content.setLayoutParams(li);
                    holder.content.setPadding(CommonUtils.dpToPx(8.0f), 0, CommonUtils.dpToPx(8.0f), 0);
                    convertView.setTag(holder);
                } else {
                    holder = (HomeMoreHolder) convertView.getTag();
                }

                // The listener is set on every bind, so a moreClickListener assigned after the
                // first inflation is still picked up.
                holder.moreRoot.setOnClickListener(moreClickListener);
            }
            break;

            // Ads reuse the app tile layout and HomeAppHolder. They have their own view type, so a
            // recycled app view is never handed to an ad, and the reverse also holds.
            case 2: {
                HomeAppHolder holder;
                if (null == convertView) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.home_app_item_newuser, parent, false);
                    holder = new HomeAppHolder(this);
                    holder.itemContent = convertView.findViewById(R.id.app_item_content);
                    holder.icon = (ImageView) convertView.findViewById(R.id.home_id_image);
                    holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
                    holder.progressBar = (TextProgressBar) convertView.findViewById(R.id.app_install_icon);
                    holder.chargeText = (TextView) convertView.findViewById(R.id.google_charge_tv);
                    holder.downloadNum = (TextView) convertView.findViewById(R.id.app_download_num);

                    //设置Layout
                    RelativeLayout.LayoutParams icLp = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
                    icLp.width = (screenSize - CommonUtils.dpToPx(92.0f)) / columnCount;
                    icLp.height = icLp.width;
                    holder.icon.setLayoutParams(icLp);

                    AbsHListView.LayoutParams lp = (AbsHListView.LayoutParams) holder.itemContent.getLayoutParams();
                    lp.width = (int) (screenSize / (columnCount + 0.5f));
                    holder.itemContent.setLayoutParams(lp);

                    holder.itemContent.setPadding(CommonUtils.dpToPx(8.0f), 0, CommonUtils.dpToPx(8.0f), 0);
                    convertView.setTag(holder);
                } else {
                    holder = (HomeAppHolder) convertView.getTag();
                }

                NativeAd nad = (NativeAd) items.get(position);
                holder.icon.setImageBitmap(null);
                // The icon is loaded only when the ad has a non-empty icon URL. Otherwise it stays
                // cleared.
                if (nad.getAdIcon() != null && !TextUtils.isEmpty(nad.getAdIcon().getUrl())) {
                    //glide加载广告
                    Glide.with(activity.getApplicationContext())
                            .load(nad.getAdIcon().getUrl()) // 图片路径
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.icon);// 给哪个imageView加载图片
                }

                holder.nameText.setText(nad.getAdTitle());
                holder.downloadNum.setText(nad.getAdSubtitle());

                // The ad button has fixed content: charge text hidden, a full bar, white "+100
                // PTS" text, and orange or blue chosen by firstIsCharge.
                holder.chargeText.setVisibility(View.GONE);
                holder.progressBar.setProgress(100);
                holder.progressBar.setTextColor(activity.getResources().getColor(R.color.white));
                holder.progressBar.setText("+100 PTS");
                int bgID;
                if (firstIsCharge) {
                    bgID = R.drawable.orange_selector;
                } else {
                    bgID = R.drawable.blue_selector;
                }
                holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(bgID));
                // A fresh listener is attached on each bind. registerViewForInteraction hands taps
                // on itemContent to the ad SDK.
                nad.setAdListener(new NativeAdListener(this));
                nad.registerViewForInteraction(holder.itemContent);
            }
            break;

        }

        return convertView;
    }

    /**
     * Does nothing until setListView has been called or when packageName is empty. Only attached
     * children are rebound; items off screen pick up their state on their next getView.
     */
    public void refreshVisibleItems(String packageName) {
        if (TextUtils.isEmpty(packageName) || listView == null) {
            return;
        }

        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child == null) {
                continue;
            }

            // Skips children whose tag_data is missing or is not an AppBean. Those children's
            // getTag() is expected to be a HomeAppHolder.
            Object dataTag = child.getTag(R.id.tag_data);
            if (dataTag == null || !(dataTag instanceof AppBean)) {
                continue;
            }
            AppBean bean = (AppBean) dataTag;
            HomeAppHolder holder = (HomeAppHolder) child.getTag();
            bindDownloadState(bean, holder.progressBar, holder.downloadNum, holder.chargeText);
        }
    }

    /**
     * Returns early if item, progressBar or downloadNum is null. chargeText is not part of that
     * check.
     */
    private void bindDownloadState(AppBean item, TextProgressBar progressBar, TextView downloadNum, TextView chargeText) {
        if (item == null || progressBar == null || downloadNum == null) {
            return;
        }

        String bgTextCh = "";
        int bgID, highbgID, textColor;
        // Paid apps use the orange drawables and others use the blue ones. textColor is used only
        // for the finished case where the same version is installed.
        if (item.isCharge()) {
            bgID = R.drawable.orange_selector;
            highbgID = R.drawable.orange_stroken_selector;
            textColor = R.color.orange_color;
        } else {
            bgID = R.drawable.blue_selector;
            highbgID = R.drawable.blue_stroken_selector;
            textColor = R.color.blue_nav;
        }

        // The label takes the first match in this order: InMerIntegral, DeMerIntegral, MerPrice,
        // then free. For example, InMer 0 and DeMer 50 give "-50 PTS". MerPrice 1.5 with currency
        // "$" gives "$1.5 PTS".
        if (item.getInMerIntegral() > 0) {
            bgTextCh = "+" + item.getInMerIntegral() + " PTS";
        } else if (item.getDeMerIntegral() > 0) {
            bgTextCh = "-" + item.getDeMerIntegral() + " PTS";
        } else if (item.getMerPrice() > 0.0) {
            bgTextCh = item.getCurrency() + item.getMerPrice() + " PTS";
        } else {
            bgTextCh = activity.getString(R.string.free_download);
        }

        // The background is the stroked outline and the progress drawable is the fill. Progress
        // 100 shows a filled button, and progress 0 shows only the outline.
        progressBar.setBackgroundResource(highbgID);

        progressBar.setProgressDrawable(activity.getResources().getDrawable(bgID));

        // -1: not installed, 0: same version installed, 1: older version installed
        int result = CommonUtils.compareAppVersion(activity, item.getApkid(), item.getVersCode());

        // Any status not listed here leaves the bar's text and progress as they were last bound.
        switch (item.getDownloadStatus()) {
            case DownloadTask.STATUS_INIT:
            case DownloadTask.STATUS_ERROR: {
                downloadNum.setVisibility(View.VISIBLE);
                progressBar.setTextColor(activity.getResources().getColor(R.color.white));
                progressBar.setProgress(100);
                // If result has none of the three listed values, the text is left untouched.
                if (result == -1) {
                    progressBar.setText(bgTextCh);
                } else if (result == 0) {
                    progressBar.setText(R.string.open);
                } else if (result == 1) {
                    progressBar.setText(R.string.update);
                }
            }
            break;
            // While running or paused, the bar shows the download percentage with black text, and
            // the label offers the opposite action.
            case DownloadTask.STATUS_RUNNING: {
                progressBar.setTextColor(activity.getResources().getColor(R.color.black));
                progressBar.setProgress(item.getDownloadProgress());
                progressBar.setText(R.string.pause);
            }
            break;
            case DownloadTask.STATUS_PAUSED: {
                progressBar.setTextColor(activity.getResources().getColor(R.color.black));
                progressBar.setProgress(item.getDownloadProgress());
                progressBar.setText(R.string.Continue);
            }
            break;
            // Pending shows an empty bar with a waiting label.
            case DownloadTask.STATUS_PENDING: {
                progressBar.setProgress(0);
                progressBar.setTextColor(activity.getResources().getColor(R.color.black));
                progressBar.setText(R.string.waiting);
            }
            break;
            // Shows install by default. When the same version is already installed, progress drops
            // to 0, so only the outline shows, with coloured "open" text.
            case DownloadTask.STATUS_FINISHED: {
                downloadNum.setVisibility(View.VISIBLE);
                progressBar.setTextColor(activity.getResources().getColor(R.color.white));
                progressBar.setProgress(100);
                progressBar.setText(R.string.install);
                if (result == -1) {
                    progressBar.setText(R.string.install);
                } else if (result == 0) {
                    progressBar.setProgress(0);
                    progressBar.setTextColor(activity.getResources().getColor(textColor));
                    progressBar.setText(R.string.open);
                } else if (result == 1) {
                    progressBar.setText(R.string.install);
                }
            }
            break;
        }

        // Runs after the switch and overrides its downloadNum visibility. Paid apps show the
        // third-party price in place of the download count.
        if (item.isCharge()) {
            chargeText.setVisibility(View.VISIBLE);
            chargeText.setText(item.getThirdPriceSpan());
            downloadNum.setVisibility(View.INVISIBLE);
        } else {
            chargeText.setVisibility(View.INVISIBLE);
            downloadNum.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_item_content: {
                Object dataTag = v.getTag(R.id.tag_data);
                if (dataTag != null && dataTag instanceof AppBean) {
                    AppBean bean = (AppBean) dataTag;
                    Intent i = new Intent(activity, AppDetailActivity.class);
                    // The detail screen receives the whole AppBean under "intent_appbean".
                    i.putExtra("intent_appbean", bean);
                    activity.startActivity(i);
                }
            }
            break;

            case R.id.app_install_icon: {
                // The cast relies on getView having tagged the button with its AppBean.
                AppBean item = (AppBean) v.getTag(R.id.tag_data);
                // Launches the app only when the same version is installed. When it is not
                // installed or an older version is present, the market page opens.
                int appState = CommonUtils.compareAppVersion(activity, item.getApkid(), item.getVersCode());
                if (appState == 0) {
                    CommonUtils.launchApp(activity, item.getApkid());
                } else {
                    MarketLauncher.openInMarket(activity, item.getApkid());
                }

            }
            break;

            default: {
            }
            break;
        }
    }

    /**
     * Must be called before refreshVisibleItems can do anything.
     */
    public void setListView(HListView list) {
        this.listView = list;
    }
}
