/*
 * Handles the buttons of a dialog about the single LocalApkBean in bean. The positive button (-1)
 * installs the APK from its folder and file name. The negative button (-2) takes the APK out of
 * the owner's selection and adapter, shows the freed size, deletes the file, and then refreshes
 * the selection views and selected size. Both buttons do nothing while bean is null.
 */
package com.talsatra.market.fragment;

import android.content.DialogInterface;

import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.io.File;

final class DeleteDialogListener implements DialogInterface.OnClickListener {
    public LocalApkBean bean;
    private DeleteDialogListener(CleanApkFragment cleanapkfragment) {
        owner = cleanapkfragment;
    }
    DeleteDialogListener(CleanApkFragment cleanapkfragment, byte byte0) {
        this(cleanapkfragment);
    }
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        switch (i) {
            case -1:
                if (bean != null) {
                    if (dialoginterface != null)
                        dialoginterface.dismiss();
                    if (owner.getActivity() != null)
                        CommonUtils.installApk(owner.getActivity().getApplicationContext(), bean.folderPath, bean.fileName);
                }
                break;
            case -2: {
                if (bean != null) {
                    if (dialoginterface != null)
                        dialoginterface.dismiss();
                    owner.selectedApks.remove(bean);
                    owner.adapter.removeApk(bean);
                    // The size is read for the message before the delete, since length() of a
                    // missing file gives 0.
                    File file = new File(bean.filePath);
                    if (owner.getActivity() != null) {
                        String s = owner.activity.getString(R.string.local_clean_complete).replaceAll("#s#",
                                CommonUtils.formatFileSize(file.length()));
                        owner.showMsg(s);
                    }
                    if (file.exists())
                        file.delete();
                    // Runs after the removal so the refreshed views and size no longer count this
                    // APK.
                    CleanApkFragment.refreshSelectionViews(owner);
                    owner.updateSelectedSize();
                }
            }
        }
    }

    final CleanApkFragment owner;
}
