/*
 * Shared base for app-list adapters: it keeps the row data, draws each row's download and price
 * state, and reacts to download and package events. Download observers call onTasksChanged for a
 * batch or onTaskChanged for a single task. Both copy task data into the matching AppBeans and
 * then post a message to the subclass-created AdapterHandler, which redraws on its looper.
 * onPackageChanged posts the changed apk id the same way, and the handler then removes or rebinds
 * the matching rows. Subclasses must set activity and handler before events arrive, and
 * setListView must be called so the handler can find visible rows.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.download.util.FormatUtils;
import com.talsatra.market.lite.R;
import com.talsatra.market.receiver.PackageChangeListener;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.MarketLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseAppListAdapter extends BaseAdapter implements DownloadObserver,
        PackageChangeListener {

    /**
     * Used for inflating views, launching screens and reading resources; subclasses assign it in
     * their constructors.
     */
    protected Activity activity;
    protected ListView listView;
    /**
     * Holds mixed objects: AppBean rows and, in TopListAdapter, header pairs. Every loop over it
     * therefore skips entries that are not AppBean.
     */
    protected List<Object> items = new ArrayList<Object>();
    /**
     * Subclasses create it in their constructors. onTasksChanged and onTaskChanged use it without
     * a null check.
     */
    protected AdapterHandler handler;
    /**
     * When true, an uninstall notice removes the matching beans from the list; when false, their
     * rows are only redrawn. Neither shown subclass changes the default.
     */
    protected boolean removeOnUninstall = true;

    /**
     * The bean travels to AppDetailActivity as an Intent extra under "intent_appbean".
     */
    protected static void startDetailActivity(Context context, AppBean appBean) {
        Intent intent_detail = new Intent(context, AppDetailActivity.class);
        intent_detail.putExtra("intent_appbean", appBean);
        context.startActivity(intent_detail);
    }

    /**
     * A compareAppVersion result of 0 launches the installed app; any other result opens the app's
     * page through MarketLauncher.
     */
    protected static void openOrInstall(Activity activity, AppBean appBean) {
        if (CommonUtils.compareAppVersion(activity, appBean.getApkid(), appBean.getVersCode()) == 0) {
            CommonUtils.launchApp(activity, appBean.getApkid());
        } else {
            MarketLauncher.openInMarket(activity, appBean.getApkid());
        }
    }

    /**
     * Only a null bean or holder is guarded, so every row view that the switch touches must be
     * present in the holder. Beans that are charged or earn points (inMerIntegral > 0) get the
     * orange styles; all others get blue.
     */
    protected void bindViewHolder(Context context, AppBean item, AppViewHolder viewHolder) {
        if (item == null || viewHolder == null) return;
        if (item.isCharge()) {
            viewHolder.chargeView.setVisibility(View.VISIBLE);
            viewHolder.chargeView.setText(item.getThirdPriceSpan());
        } else {
            viewHolder.chargeView.setVisibility(View.GONE);
        }
        int btnBgResId = item.isCharge() || item.getInMerIntegral() > 0 ?
                R.drawable.orange_selector : R.drawable.blue_selector;
        int btnStokenBgResId = item.isCharge() || item.getInMerIntegral() > 0 ?
                R.drawable.orange_stroken_selector : R.drawable.blue_stroken_selector;
        int btnTxtColorResId =
                item.isCharge() || item.getInMerIntegral() > 0 ? R.color.orange_color
                        : R.color.blue_nav;

        int normalTxtColor =
                item.isCharge() || item.getInMerIntegral() > 0 ? context.getResources().getColor(
                        R.color.orange_color) : context.getResources().getColor(
                        R.color.app_detail_category_color);
        Drawable progressBarDrawable =
                item.isCharge() || item.getInMerIntegral() > 0 ? context.getResources().getDrawable(
                        R.drawable.progressbar_orange_horizontal) : context.getResources()
                        .getDrawable(R.drawable.progressbar_horizontal);
        // Picks the first case that applies: earned points ("+5 PTS" for 5), spent points ("-3
        // PTS" for 3), the currency followed by the price and " PTS", or the free download label.
        String integralText =
                item.getInMerIntegral() > 0 ? ("+" + item.getInMerIntegral() + " PTS") :
                        (item.getDeMerIntegral() > 0 ? "-" + item.getDeMerIntegral() + " PTS" :
                                item.getMerPrice() > 0 ? item.getCurrency() + item.getMerPrice()
                                        + " PTS" : context.getString(R.string.free_download));

        // The result picks the button label in the init and finished states. In the init state, -1
        // shows the price text, 0 shows open and 1 shows update, while any other value leaves the
        // button text as it was. In the finished state, only 0 changes the install label to open.
        int compState = CommonUtils.compareAppVersion(context, item.getApkid(), item.getVersCode());
        // An unlisted status falls to the default case and leaves the row as it was last drawn,
        // which for a recycled row may be another app's state.
        switch (item.getDownloadStatus()) {
        case DownloadTask.STATUS_PENDING:
            // 等待下载
            viewHolder.sizeView.setVisibility(View.VISIBLE);
            viewHolder.downloadNumView.setVisibility(View.VISIBLE);
            viewHolder.downSpeedView.setTextColor(normalTxtColor);
            viewHolder.downSpeedView.setVisibility(View.INVISIBLE);

            viewHolder.downProgressView.setVisibility(View.INVISIBLE);
            viewHolder.downProgressBar.setVisibility(View.INVISIBLE);

            viewHolder.downloadButton.setBackgroundResource(btnStokenBgResId);
            viewHolder.downloadButton.setTextColor(context.getResources()
                    .getColor(btnTxtColorResId));
            viewHolder.downloadButton.setText(R.string.waiting);
            break;
        // The size and count give way to speed, progress text and the bar, and the button offers
        // to pause.
        case DownloadTask.STATUS_RUNNING:
            // 下载中，显示进度
            viewHolder.sizeView.setVisibility(View.INVISIBLE);
            viewHolder.downloadNumView.setVisibility(View.INVISIBLE);
            viewHolder.downSpeedView.setTextColor(normalTxtColor);
            viewHolder.downSpeedView.setVisibility(View.VISIBLE);
            viewHolder.downProgressView.setVisibility(View.VISIBLE);
            viewHolder.downProgressBar.setVisibility(View.VISIBLE);
            viewHolder.downProgressBar.setProgressDrawable(progressBarDrawable);

            viewHolder.downloadButton.setBackgroundResource(btnStokenBgResId);
            viewHolder.downloadButton.setTextColor(context.getResources()
                    .getColor(btnTxtColorResId));

            viewHolder.downSpeedView.setTextColor(normalTxtColor);
            viewHolder.downSpeedView.setText(item.getDownloadSpeedStr());
            viewHolder.downProgressView.setText(item.getDownloadProgressStr());
            viewHolder.downProgressBar.setProgress(item.getDownloadProgress());

            viewHolder.downloadButton.setText(R.string.pause);
            break;
        // Idle state: the row shows its size and download count again, with a filled button whose
        // label depends on compState.
        case DownloadTask.STATUS_INIT:
            // 下载完成
            viewHolder.sizeView.setVisibility(View.VISIBLE);
            viewHolder.downloadNumView.setVisibility(View.VISIBLE);
            viewHolder.downSpeedView.setTextColor(normalTxtColor);
            viewHolder.downSpeedView.setVisibility(View.INVISIBLE);
            viewHolder.downProgressView.setVisibility(View.INVISIBLE);
            viewHolder.downProgressBar.setVisibility(View.INVISIBLE);

            viewHolder.downloadButton.setBackgroundResource(btnBgResId);
            viewHolder.downloadButton.setTextColor(context.getResources()
                    .getColor(R.color.white));
            if (compState == -1) {
                viewHolder.downloadButton.setText(integralText);
            } else {
                if (compState == 0) {
                    viewHolder.downloadButton.setText(R.string.open);
                } else if (compState == 1) {
                    viewHolder.downloadButton.setText(R.string.update);
                }
            }

            break;
        // Paused and failed downloads look the same: the progress stays visible, the speed slot
        // shows the pause label and the button offers to continue.
        case DownloadTask.STATUS_PAUSED:
        case DownloadTask.STATUS_ERROR:
            // 显示为暂停，可继续下载
            viewHolder.sizeView.setVisibility(View.INVISIBLE);
            viewHolder.downloadNumView.setVisibility(View.INVISIBLE);
            viewHolder.downSpeedView.setTextColor(normalTxtColor);
            viewHolder.downSpeedView.setVisibility(View.VISIBLE);
            viewHolder.downProgressView.setVisibility(View.VISIBLE);
            viewHolder.downProgressBar.setVisibility(View.VISIBLE);
            viewHolder.downProgressBar.setProgressDrawable(progressBarDrawable);

            viewHolder.downloadButton.setBackgroundResource(btnBgResId);
            viewHolder.downloadButton.setTextColor(context.getResources()
                    .getColor(R.color.white));
            viewHolder.downSpeedView.setTextColor(normalTxtColor);

            viewHolder.downSpeedView.setText(R.string.pause);
            viewHolder.downProgressView.setText(item.getDownloadProgressStr());
            viewHolder.downProgressBar.setProgress(item.getDownloadProgress());
            viewHolder.downloadButton.setText(R.string.Continue);
            break;
        // The filled install button is the default. Only compState 0 switches to the outlined open
        // button, with the same styles the running state uses.
        case DownloadTask.STATUS_FINISHED:
            // 下载完成，等待手动安装
            viewHolder.sizeView.setVisibility(View.VISIBLE);
            viewHolder.downloadNumView.setVisibility(View.VISIBLE);
            viewHolder.downSpeedView.setTextColor(normalTxtColor);
            viewHolder.downSpeedView.setVisibility(View.INVISIBLE);
            viewHolder.downProgressView.setVisibility(View.INVISIBLE);
            viewHolder.downProgressBar.setVisibility(View.INVISIBLE);
            viewHolder.downloadButton.setText(R.string.install);

            viewHolder.downloadButton.setBackgroundResource(btnBgResId);
            viewHolder.downloadButton.setTextColor(context.getResources()
                    .getColor(R.color.white));

            if (compState == -1) {
                viewHolder.downloadButton.setText(R.string.install);
            } else {
                if (compState == 0) {
                    viewHolder.downloadButton.setText(R.string.open);
                    viewHolder.downloadButton.setBackgroundResource(btnStokenBgResId);
                    viewHolder.downloadButton.setTextColor(context.getResources()
                            .getColor(btnTxtColorResId));
                } else if (compState == 1) {
                    viewHolder.downloadButton.setText(R.string.install);
                }
            }

            break;
        default:
            break;
        }
    }

    @Override
    public final void onTasksChanged(Set<DownloadTask> taskList) {
        // Nothing is done when either the list or the batch is empty.
        if ((items == null || items.isEmpty()) || (taskList == null || taskList.isEmpty())) {
            return;
        }

        boolean isChanged = false;

        // Tasks are looked up by each bean's hashCode, so the map has to be keyed the same way for
        // any bean to match.
        Map downloadMap = FormatUtils.toHashMap(taskList);
        if (downloadMap != null) {
            for (Object object : items) {
                if (object == null || !(object instanceof AppBean)) {
                    continue;
                }
                AppBean appBean = (AppBean) object;
                DownloadTask task = (DownloadTask) downloadMap.get(appBean.hashCode());
                if (task != null) {
                    task.copyDownloadDataTo(appBean);
                    isChanged = true;
                }
            }
        }

        // One full redraw covers every bean updated in the loop.
        if (isChanged) {
            Message msg = Message.obtain();
            msg.what = 0;
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onTaskChanged(DownloadTask task) {
        if (task == null || items == null) {
            return;
        }

        // Every bean that shares the task's download id is updated, and each posts its own message
        // 1 so the handler rebinds only rows with that id. The data copy runs on the calling
        // thread; only the view work goes through the handler.
        for (Object object : items) {
            if (object == null || !(object instanceof AppBean)) {
                continue;
            }
            AppBean appBean = (AppBean) object;

            if (TextUtils.equals(appBean.getDownloadId(), task.getDownloadId())) {
                task.copyDownloadDataTo(appBean);
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = appBean.getDownloadId();
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public final boolean isIgnored(DownloadTask task) {
        // Answers true for a null task or for any file type other than MediaType.APP.code.
        return task == null || task.getFileType() != MediaType.APP.code;
    }

    @Override
    public final void onPackageChanged(String pkgName, String apkId) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = apkId;
            handler.sendMessage(msg);
        }
    }

    /**
     * Until this is called, handler messages 1 and 2 return without doing anything.
     */
    public final void setListView(ListView listView) {
        this.listView = listView;
    }

}
