/*
 * Shows installed apps in a list, with one row per app giving its name, size and icon, and an
 * uninstall button. Tapping a row opens the detail screen, and the button starts the system
 * uninstaller. Icons come from a soft-reference cache keyed by package id. On a miss, a
 * LoadIconTask is run through ThrottledRunnable; it fills the cache and posts message 3 to
 * MessageHandler. MessageHandler sets the icon only if the ImageView's tag still holds that
 * package's hash. Package add and remove events go through onPackageChanged as message 2, so the
 * list is edited on the main looper.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.executor.ThrottledRunnable;
import com.talsatra.market.lite.R;
import com.talsatra.market.receiver.PackageChangeListener;
import com.talsatra.market.view.CustomeListView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class AppInstallAdapter extends BaseAdapter implements View.OnClickListener, PackageChangeListener {
    Context context;

    /**
     * Bound to the main looper. LoadIconTask also posts its icon results here, so the ImageView is
     * touched only by handleMessage.
     */
    MessageHandler handler;
    private CustomeListView listView;

    /**
     * The adapter's own copy of the rows: setApps copies the elements, so later edits to the
     * caller's list do not show. MessageHandler adds and removes entries here directly.
     */
    List<AppBean> appList = new ArrayList<>();
    /**
     * Keyed by package id. Values are SoftReferences, so entries can be cleared under memory
     * pressure, and getView then schedules a new load. A failed load caches a reference to null,
     * which reads back as null, so the next bind tries again.
     */
    Hashtable<String, SoftReference<Drawable>> drawableCache = new Hashtable<>();

    public AppInstallAdapter(List<AppBean> apps, Context context) {
        this.context = context;
        // Uses the main looper so that handleMessage runs on the UI thread, whichever thread posts
        // to it.
        handler = new MessageHandler(context.getMainLooper(), this);
        setApps(apps);
    }

    /**
     * Replaces the contents but does not call notifyDataSetChanged, so a caller changing the list
     * after construction must notify itself.
     */
    public void setApps(List<AppBean> apps) {
        appList.clear();
        appList.addAll(apps);
    }

    @Override
    public int getCount() {
        return appList != null ? appList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when position is at or past the end of the list.
        return appList != null && position < appList.size() ? appList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        InstallItemHolder holder;
        // On first inflation, child views are looked up once and kept in the tag. Recycled views
        // reuse that holder.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_install_list_item, parent, false);
            holder = new InstallItemHolder(this);
            holder.root = (RelativeLayout) convertView.findViewById(R.id.app_root);
            holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.sizeText = (TextView) convertView.findViewById(R.id.app_size);
            holder.uninstallText = (TextView) convertView.findViewById(R.id.uninstall_tv);
            convertView.setTag(holder);
        } else {
            holder = (InstallItemHolder) convertView.getTag();
        }

        AppBean bean = appList.get(position);
        // The icon's tag holds the package id's hashCode, and MessageHandler compares it with
        // msg.arg1. For example, if a row is recycled from app A to app B before A's icon arrives,
        // the tag holds hash(B) while arg1 holds hash(A), so A's icon is dropped.
        holder.icon.setTag(R.id.tag_data, Integer.valueOf(bean.getApkid().hashCode()));
        holder.nameText.setText(bean.getName());
        holder.sizeText.setText(bean.getApksize());
        // Both clickable views carry the row's AppBean under tag_data, so onClick finds the app
        // without needing a position.
        holder.root.setTag(R.id.tag_data, bean);
        holder.root.setOnClickListener(this);
        holder.uninstallText.setTag(R.id.tag_data, bean);
        holder.uninstallText.setOnClickListener(this);

        Drawable drawable = null;
        if (drawableCache.get(bean.getApkid()) != null) {
            drawable = drawableCache.get(bean.getApkid()).get();
        }
        // A cached, still-reachable drawable is shown at once. Otherwise a background load is
        // scheduled, and the icon is set later through the handler.
        if (drawable != null) {
            holder.icon.setImageDrawable(drawable);
        } else {
            ThrottledRunnable.execute(new LoadIconTask(this, bean, holder), false);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_root: {
                Object dataTag = v.getTag(R.id.tag_data);
                if (dataTag != null && dataTag instanceof AppBean) {
                    AppBean bean = (AppBean) dataTag;

                    // The detail screen receives only the package name, under "intent_package".
                    Intent intent = new Intent(context, AppDetailActivity.class);
                    intent.putExtra("intent_package", bean.getApkid());
                    context.startActivity(intent);
                }
            }
            break;

            case R.id.uninstall_tv: {
                Object dataTag = v.getTag(R.id.tag_data);
                if (dataTag != null && dataTag instanceof AppBean) {
                    AppBean bean = (AppBean) dataTag;
                    // This path needs the context to be an Activity; the cast sits outside the try
                    // block.
                    Activity activity = (Activity) context;
                    String apkid = bean.getApkid();
                    try {
                        // A "package:" URI with ACTION_DELETE asks the system to uninstall that
                        // package. startActivityForResult delivers the outcome to the hosting
                        // Activity's onActivityResult with request code 124.
                        Uri uri = Uri.parse("package:" + apkid);
                        activity.startActivityForResult(new Intent(Intent.ACTION_DELETE, uri), 124);
                    } catch (Exception e) {
                        // ignore failures to start the uninstaller
                    }
                }
            }
            break;

            default: {
            }
            break;
        }
    }

    public void setListView(CustomeListView list) {
        this.listView = list;
    }

    @Override
    public void onPackageChanged(String intentAction, String pkgName) {
        // Packs the action and package name into a BasicNameValuePair as message 2. MessageHandler
        // then edits appList and notifies on the main looper. Message.obtain takes a message from
        // the shared pool.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = new BasicNameValuePair(intentAction, pkgName);
        handler.sendMessage(msg);
    }
}
