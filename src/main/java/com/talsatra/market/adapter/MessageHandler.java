/*
 * Applies AppInstallAdapter updates on the looper it was built with. It holds the adapter weakly,
 * so queued messages do not keep it alive, and it drops them once the adapter is gone. what 0
 * refreshes the list, 2 applies a package add or remove event, and 3 delivers a loaded icon.
 */
package com.talsatra.market.adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talsatra.market.account.InstalledAppScanner;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;

import java.lang.ref.WeakReference;

import org.apache.http.message.BasicNameValuePair;

final class MessageHandler extends Handler {

    private WeakReference<AppInstallAdapter> adapterRef;

    public MessageHandler(Looper looper, AppInstallAdapter adapter) {
        super(looper);
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public void handleMessage(Message msg) {
        if (adapterRef == null) {
            return;
        }
        AppInstallAdapter adapter = adapterRef.get();
        if (adapter == null) {
            return;
        }

        String pkgName;
        switch (msg.what) {
            case 0:
                adapter.notifyDataSetChanged();
                break;

            case 2: {
                BasicNameValuePair bNV = (BasicNameValuePair) msg.obj;
                String intentAction = bNV.getName();
                pkgName = bNV.getValue();

                if (TextUtils.equals(intentAction, Intent.ACTION_PACKAGE_REMOVED)) {

                    // Removes only the first row whose package id matches, then notifies. An
                    // absent package leaves the list unchanged.
                    for (int i = 0; i < adapter.appList.size(); i++) {
                        if (TextUtils.equals(pkgName, adapter.appList.get(i).getApkid())) {
                            adapter.appList.remove(i);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else if (TextUtils.equals(intentAction, Intent.ACTION_PACKAGE_ADDED)) {
                    // The newly installed app is appended at the end, and its AppBean is built by
                    // InstalledAppScanner.
                    AppBean bean = InstalledAppScanner.getInstalledApp(adapter.context, pkgName);
                    adapter.appList.add(bean);
                    adapter.notifyDataSetChanged();
                }

            }
            break;

            case 3: {
                Object[] objs = (Object[]) msg.obj;
                ImageView img = (ImageView) objs[0];
                Drawable drawable = (Drawable) objs[1];
                if (img != null && drawable != null) {
                    // The icon is set only if the view's tag still equals the hash that
                    // LoadIconTask sent. For example, a row recycled to another app now holds a
                    // different hash, so the stale icon is discarded.
                    if (img.getTag(R.id.tag_data) != null && ((Integer) img.getTag(R.id.tag_data)).intValue() == (msg.arg1)) {
                        img.setImageDrawable(drawable);
                    }
                }
            }
            break;

            default:
                break;
        }

    }

}
