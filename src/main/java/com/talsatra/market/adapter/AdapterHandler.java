/*
 * Applies list updates on the looper it was built with, for a BaseAppListAdapter that it holds
 * only weakly so that queued messages do not keep the adapter alive. The adapter posts three kinds
 * of message. Message 0 redraws the whole list. Message 1 carries a download id and rebinds the
 * visible rows whose bean has that id. Message 2 carries an apk id and either drops matching beans
 * from the adapter's items or rebinds their rows. Rows are matched by the AppBean stored under
 * R.id.tag_data on each visible child, and each row's holder is read from the child's plain tag.
 */
package com.talsatra.market.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;

import java.lang.ref.WeakReference;

public final class AdapterHandler extends Handler {
    /**
     * Held weakly, so a message that arrives after the adapter has been collected just returns.
     */
    private WeakReference<BaseAppListAdapter> adapterRef;

    public AdapterHandler(Looper looper, BaseAppListAdapter adapter) {
        super(looper);
        adapterRef = new WeakReference<BaseAppListAdapter>(adapter);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (adapterRef == null) {
            return;
        }
        BaseAppListAdapter adapter = adapterRef.get();
        if (adapter == null) {
            return;
        }
        switch (msg.what) {
        case 0:
            adapter.notifyDataSetChanged();
            break;
        case 1:
            // Messages 1 and 2 are expected to carry a String. A null or empty id, or a list view
            // not yet set through setListView, makes the message do nothing.
            String downloadId = msg.obj != null ? (String) msg.obj : null;
            if (TextUtils.isEmpty(downloadId) || adapter.listView == null) {
                return;
            }
            // Only the children currently on screen are walked. Rows off screen pick up the new
            // bean data when the adapter builds them again.
            for (int i = 0; i < adapter.listView.getChildCount(); i++) {
                View view = adapter.listView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                Object tag = view.getTag(R.id.tag_data);

                if (tag != null && tag instanceof AppBean) {
                    AppBean item = (AppBean) tag;
                    if (TextUtils.equals(downloadId, item.getDownloadId())) {
                        AppViewHolder holder = (AppViewHolder) view.getTag();
                        adapter.bindViewHolder(adapter.activity, item, holder);
                    }
                }
            }
            break;
        case 2:
            String apkId = msg.obj != null ? (String) msg.obj : null;
            if (TextUtils.isEmpty(apkId) || adapter.listView == null) {
                return;
            }
            boolean itemChanged = false;
            for (int i = 0; i < adapter.listView.getChildCount(); i++) {
                View view = adapter.listView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                Object tag = view.getTag(R.id.tag_data);

                if (tag != null && tag instanceof AppBean) {
                    AppBean item = (AppBean) tag;
                    if (TextUtils.equals(apkId, item.getApkid())) {
                        // Matching beans are removed from the backing list while the loop walks
                        // views, and the list is refreshed once after the loop rather than once
                        // per match.
                        if (adapter.removeOnUninstall) {
                            adapter.items.remove(item);
                            itemChanged = true;
                        } else {
                            AppViewHolder holder = (AppViewHolder) view.getTag();
                            adapter.bindViewHolder(adapter.activity, item, holder);
                        }
                    }
                }
            }
            if (itemChanged) {
                adapter.notifyDataSetChanged();
            }
            break;

        default:
            break;
        }
    }
}
