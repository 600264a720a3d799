/*
 * Deletes the owner's selected APK files in the background and then resets the cleaning screen.
 * onPreExecute sets the progress bar max to the selection size. doInBackground deletes each
 * existing file, marks its bean isDelete and publishes a 1-based count, which onProgressUpdate
 * applies to the bar. On completion or cancel, onTaskFinished removes the marked beans from the
 * adapter, totals their sizes, clears the selection and resets the controls.
 */
package com.talsatra.market.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.io.File;
import java.util.Iterator;

public final class DeleteTask extends AsyncTask<Void, Integer, Void> {
    public DeleteTask(CleanApkFragment cleanapkfragment) {
        super();
        owner = cleanapkfragment;
    }

    @Override
    protected final Void doInBackground(Void avoid[])
    {
        // A 1-based count published after each bean; for 3 selected beans the bar gets 1, 2, 3 and
        // ends at the max set in onPreExecute.
        int i = 1;
        int k;
        for (Iterator iterator = owner.selectedApks.iterator(); iterator.hasNext();) {
            LocalApkBean localApkBean;
            localApkBean = (LocalApkBean)iterator.next();
            // Checked before each file, so after a cancel the beans not yet reached keep isDelete
            // false and stay in the list.
            if (isCancelled())
                break;
            k = i;
            File file = new File(localApkBean.filePath);
            // Only existing regular files are deleted and marked; a missing file still advances
            // the count.
            if (file.isFile() && file.exists()) {
                file.delete();
                localApkBean.isDelete = true;
            }
            Integer ainteger[] = new Integer[1];
            ainteger[0] = k;
            publishProgress(ainteger);
            i = k + 1;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void void1)
    {
        super.onPostExecute(void1);
        onTaskFinished(false);
    }

    @Override
    protected final void onProgressUpdate(Integer ainteger[])
    {
        super.onProgressUpdate(ainteger);
        if (owner.clearProgressBar != null)
            owner.clearProgressBar.setProgress(ainteger[0].intValue());
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
        if (owner.clearProgressBar != null)
            owner.clearProgressBar.setMax(owner.selectedApks.size());
    }

    private void onTaskFinished(boolean flag)
    {
        if (owner.deleteDialog != null)
            owner.deleteDialog.dismiss();
        long l = 0L;
        if (owner.adapter != null)
        {
            LocalApkBean localapkbean;
            for(Iterator iterator = owner.selectedApks.iterator(); iterator.hasNext();)
                if ((localapkbean = (LocalApkBean)iterator.next()).isDelete)
                {
                    owner.adapter.removeApk(localapkbean);
                    l += localapkbean.fileSize;
                }

            if (owner.adapter.getCount() == 0)
                owner.lastClickId = l;
        }
        // Cleared only after the loop, because the loop reads the selection.
        owner.selectedApks.clear();
        owner.checkAllBox.setChecked(false);
        owner.cleanButton.setEnabled(false);
        owner.updateSelectedSize();
        owner.successSizeText.setText(CommonUtils.formatFileSize(l));
        // The flag is true from onCancelled and false from onPostExecute, and it chooses which
        // refresh runs.
        if (flag)
            CleanApkFragment.refreshSelectionViews(owner);
        else
            CleanApkFragment.refreshAfterClean(owner);
        // The completion message is shown only while entries remain in the list; an exception from
        // it is ignored.
        if (owner.adapter != null && owner.getActivity() != null && owner.adapter.getCount() > 0)
            try
            {
                String s = owner.activity.getString(R.string.local_clean_complete).replaceAll("#s#", CommonUtils.formatFileSize(l));
                Toast.makeText(owner.getActivity(), s, Toast.LENGTH_SHORT).show();
            }
            catch (Exception exception) { }
    }

    @Override
    protected final void onCancelled()
    {
        super.onCancelled();
        onTaskFinished(true);
    }

    final CleanApkFragment owner;


}
