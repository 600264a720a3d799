/*
 * Shows an app's detail page by building one AppDetailFragment from whichever source the intent
 * carries, checked in this order: a parcelled app bean, a package name with an ad flag, or the
 * "id" query parameter of the intent's link. Each path replaces the base container and adds
 * exactly one back-stack entry, and onBackPressed counts those entries to choose between popping
 * and finishing. A small default background bitmap is drawn in onCreate and recycled in onDestroy.
 * Activity results are passed on to the current detail fragment.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.talsatra.market.account.NotificationHelper;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.fragment.AppDetailFragment;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;

public class AppDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Kept so that onActivityResult can forward results to the fragment shown in the container.
     */
    public AppDetailFragment detailFragment = null;
    /**
     * Set only when the page was opened from a link, so that leaving it can route back to the main
     * screen.
     */
    private boolean fromUri = false;
    private boolean isPush = false;
    private boolean autoDownload = false;
    /**
     * Public so other code can reuse the default background; it is null again after onDestroy
     * recycles it.
     */
    public Bitmap defaultBitmap;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail);

        // 生成默认的背景图
        if (defaultBitmap == null) {
            Drawable defaultPicDrawable = getResources().
                    getDrawable(R.drawable.app_subject_default_background);
            // A 2x3 bitmap is enough for a stretched background. ARGB_8888 is chosen when the
            // drawable is not opaque so its alpha survives; an opaque drawable gets the cheaper
            // RGB_565.
            Bitmap bitmap = Bitmap.createBitmap(2, 3,
                    defaultPicDrawable.getOpacity() != PixelFormat.OPAQUE
                            ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            if (bitmap != null) {
                Canvas canvas = new Canvas(bitmap);
                defaultPicDrawable.setBounds(0, 0, 2, 3);
                defaultPicDrawable.draw(canvas);
            }
            defaultBitmap = bitmap;
        }

        Intent intent = getIntent();
        final AppBean appBean = (AppBean) intent.getParcelableExtra("intent_appbean");
        isPush = intent.getBooleanExtra("intent_is_push", false);
        autoDownload = intent.getBooleanExtra("intent_auto_download", false);
        String packageName = intent.getStringExtra("intent_package");
        boolean isAd = intent.getBooleanExtra("intent_isad", false);

        // For a pushed auto-download, the app push notice (type 214, under its plain number) is
        // cancelled. The bean's download status is set before the fragment is built from it.
        if (isPush && autoDownload && appBean != null) {
            NotificationHelper.getInstance(getApplicationContext()).cancelNotification(214);
            appBean.setDownloadStatus(DownloadTask.STATUS_RUNNING);
        }
        // The bean has priority. The package name is used only when the bean is absent, and the
        // link only when the name is also empty.
        if (appBean != null) {
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            detailFragment = AppDetailFragment.newInstance(appBean);
            ft.replace(R.id.base_container, detailFragment, "detail_fragment_tag");
            // The entry is named by the bean's hash; only its presence matters to onBackPressed,
            // which needs the count to be 1 for the first page.
            ft.addToBackStack(String.valueOf(appBean.hashCode()));
            ft.commitAllowingStateLoss();
        } else {
            if (!TextUtils.isEmpty(packageName)) {
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                detailFragment = AppDetailFragment.newInstanceForAd(packageName, isAd);
                ft.replace(R.id.base_container, detailFragment, "detail_fragment_tag");
                ft.addToBackStack(packageName);
                ft.commitAllowingStateLoss();
            } else {
                // get data from uri
                Uri data = intent.getData();
                if (data != null) {
                    String packageId = "";
                    try {
                        // Uri.getQueryParameter throws UnsupportedOperationException for an opaque
                        // link, such as one without "//"; the id then stays "". A missing id
                        // parameter gives null instead.
                        packageId = data.getQueryParameter("id");
                    } catch (UnsupportedOperationException e) {
                        TraceUtil.logFallback();
                    }
                    fromUri = true;
                    final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    detailFragment = AppDetailFragment.newInstanceForPackage(packageId);
                    ft.replace(R.id.base_container, detailFragment, "detail_fragment_tag");
                    ft.addToBackStack(packageId);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling releases the bitmap's pixel memory at once. The field is cleared so that
        // nothing draws a recycled bitmap afterwards.
        if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
            defaultBitmap.recycle();
            defaultBitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            // The fragment is not started for a result by this activity, so results reach it only
            // through this forwarding.
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Each onCreate path pushes one entry, so a count of 1 means only the detail page is left.
        // Finishing avoids popping it into an empty container. A count of 0, when no source
        // matched, also finishes.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
            // Link and push launches may have no main screen below them, so the helper is given
            // the task id to return there if needed.
            if (fromUri || isPush) {
                CommonUtils.backToMainIfNeeded(this, getTaskId());
            }
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_layout:
                onBackPressed();
                break;
        }
    }
}
