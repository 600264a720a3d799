/*
 * Manages a selectable list of local APK entries fed by a background scan task, and deletes the
 * chosen ones after confirmation. onResume or refreshList start the scan task, and rows come from
 * apkList through LocalApkAdapter. Tapping a row opens an action dialog built by
 * showApkActionDialog. The row check area and the check-all box keep each bean's Selected flag,
 * selectedApks and the size label in step. The clean button opens a confirmation dialog: its Yes
 * button runs startDeleteTask and its dismissal cancels that task. Helper classes in this package
 * read and write the package-private fields directly.
 */
package com.talsatra.market.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.activity.AppUpdateActivity;
import com.talsatra.market.adapter.LocalApkAdapter;
import com.talsatra.market.bean.LocalApkBean;
import com.talsatra.market.dialog.ApkActionDialog;
import com.talsatra.market.dialog.CustomDialog;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.dialog.LocalApkDialogBuilder;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.view.CheckableLinearLayout;
import com.talsatra.market.view.ClearProgressBar;
import com.talsatra.market.view.CustomeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class CleanApkFragment extends BaseFragment implements View.OnClickListener {
  CustomDialog deleteDialog;
  
  /**
   * Backing list given to the adapter; its size is the total that selectedApks is compared with
   * when ticking the check-all box.
   */
  List<LocalApkBean> apkList;
  
  LocalApkAdapter adapter;
  
  ApkActionDialog infoDialog;
  
  AppUpdateActivity updateActivity;
  
  View scanLayout;
  
  View apkListLayout;
  
  View emptyLayout;
  
  CheckableLinearLayout checkAllBox;
  
  TextView scanDirText;
  
  ProgressBar scanProgress;
  
  CustomeListView listView;
  
  /**
   * Delete task. It stays null until the first confirmed delete and is replaced by a new instance
   * once finished, because an AsyncTask runs only once.
   */
  DeleteTask fetchTask;
  
  View cleanButton;
  
  /**
   * Scan task created in the constructor; onResume or refreshList execute it, and onDestroyView
   * cancels it.
   */
  DirectoryScanTask<LocalApkBean> loadTask;
  
  PackageManager packageManager;
  
  /**
   * Static tab index of this fragment in AppUpdateActivity, shared by all instances. onAttach sets
   * it to 0 under RTL and 1 otherwise. onResume compares it with currentTab.
   */
  public static int listMode = 1;
  
  HashSet<String> seenPaths;
  
  ProgressUpdater selectionListener;
  
  /**
   * From Honeycomb on, runs the task on the shared thread pool instead of the default serial
   * executor, so it does not queue behind other AsyncTasks; older releases call execute()
   * directly.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  private static void executeScanTask(AsyncTask<Void, LocalApkBean, Boolean> paramAsyncTask) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      paramAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      return;
    } 
    paramAsyncTask.execute();
  }
  
  /**
   * Same executor choice as executeScanTask, for the progress-reporting delete task.
   */
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  static void executeProgressTask(AsyncTask<Void, Integer, Void> paramAsyncTask) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      paramAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      return;
    } 
    paramAsyncTask.execute();
  }
  
  /**
   * Builds a fresh action dialog for one bean and stores it in infoDialog; the caller shows it.
   * Broken entries, and files whose extension is not apk, get only the negative button. Otherwise
   * the positive label follows apkStatus: INSTALL or OLD gives reinstall, NEW gives update, and
   * any other status gives install, with OLD always caught by the first test.
   */
  static void showApkActionDialog(CleanApkFragment paramFragment, LocalApkBean paramBean) {
    LocalApkDialogBuilder localApkDialogBuilder = new LocalApkDialogBuilder(paramFragment.getActivity());
    localApkDialogBuilder.setDefaultTitle();
    localApkDialogBuilder.setNegativeButton(paramFragment.dialogListener);
    if (!paramBean.isBorken && TextUtils.equals(CommonUtils.getFileExtension(paramBean.filePath), "apk"))
      if (paramBean.apkStatus == LocalApkBean.ApkStatus.INSTALL || paramBean.apkStatus == LocalApkBean.ApkStatus.OLD) {
        localApkDialogBuilder.setPositiveButton(R.string.local_reinstall_dialog_btn, paramFragment.dialogListener);
      } else if (paramBean.apkStatus == LocalApkBean.ApkStatus.NEW) {
        localApkDialogBuilder.setPositiveButton(R.string.local_update_dialog_btn, paramFragment.dialogListener);
      } else if (paramBean.apkStatus == LocalApkBean.ApkStatus.OLD || paramBean.apkStatus == LocalApkBean.ApkStatus.UNINSTALL) {
        localApkDialogBuilder.setPositiveButton(R.string.local_install_dialog_btn, paramFragment.dialogListener);
      } else {
        localApkDialogBuilder.setPositiveButton(R.string.local_install_dialog_btn, paramFragment.dialogListener);
      }  
    paramFragment.infoDialog = localApkDialogBuilder.create(paramBean);
    // Lets both the back key and taps outside the dialog close it.
    paramFragment.infoDialog.setCancelable(true);
    paramFragment.infoDialog.setCanceledOnTouchOutside(true);
  }
  
  // Syncs the select-all box, the delete button and the list/empty views with the selection
  static void refreshSelectionViews(CleanApkFragment paramFragment) {
    if (paramFragment.selectedApks != null) {
      if (paramFragment.selectedApks.size() > 0) {
        // Check-all is ticked only when every listed item is selected: 3 of 3 ticks it, 2 of 3
        // clears it. Any selection at all enables the clean button.
        if (paramFragment.selectedApks.size() == paramFragment.apkList.size()) {
          paramFragment.checkAllBox.setChecked(true);
        } else {
          paramFragment.checkAllBox.setChecked(false);
        } 
        paramFragment.cleanButton.setEnabled(true);
      } else {
        paramFragment.checkAllBox.setChecked(false);
        paramFragment.cleanButton.setEnabled(false);
      } 
    } 
    // An empty adapter swaps the list area for the empty layout.
    if (paramFragment.adapter != null) {
      if (paramFragment.adapter.getCount() > 0) {
        paramFragment.emptyLayout.setVisibility(View.GONE);
        paramFragment.apkListLayout.setVisibility(View.VISIBLE);
        paramFragment.listView.setVisibility(View.VISIBLE);
      } else {
        paramFragment.emptyLayout.setVisibility(View.VISIBLE);
        paramFragment.apkListLayout.setVisibility(View.GONE);
        paramFragment.listView.setVisibility(View.GONE);
      } 
    } 
  }
  
  /**
   * Runs the delete task; the confirm dialog's Yes button calls this. An AsyncTask can be executed
   * only once, so a FINISHED task is replaced by a new one, a PENDING one is executed, and a
   * RUNNING one is left alone. Repeated calls therefore do not start a second run.
   */
  static void startDeleteTask(CleanApkFragment paramFragment) {
    // Hides the confirm dialog's buttons before the task starts.
    if (paramFragment.deleteDialog != null)
      paramFragment.deleteDialog.hideButtonLayout(); 
    if (paramFragment.fetchTask == null)
      paramFragment.fetchTask = new DeleteTask(paramFragment); 
    AsyncTask.Status status = paramFragment.fetchTask.getStatus();
    if (status == AsyncTask.Status.PENDING)
      executeProgressTask(paramFragment.fetchTask); 
    if (status == AsyncTask.Status.FINISHED) {
      paramFragment.fetchTask = new DeleteTask(paramFragment);
      executeProgressTask(paramFragment.fetchTask);
    } 
  }
  
  // Like refreshSelectionViews, but shows the clean-success layout once nothing is left
  static void refreshAfterClean(CleanApkFragment paramFragment) {
    if (paramFragment.selectedApks != null) {
      if (paramFragment.selectedApks.size() > 0) {
        if (paramFragment.selectedApks.size() == paramFragment.apkList.size()) {
          paramFragment.checkAllBox.setChecked(true);
        } else {
          paramFragment.checkAllBox.setChecked(false);
        } 
        paramFragment.cleanButton.setEnabled(true);
      } else {
        paramFragment.checkAllBox.setChecked(false);
        paramFragment.cleanButton.setEnabled(false);
      } 
    } 
    if (paramFragment.adapter != null) {
      if (paramFragment.adapter.getCount() > 0) {
        paramFragment.emptyLayout.setVisibility(View.GONE);
        paramFragment.apkListLayout.setVisibility(View.VISIBLE);
        paramFragment.listView.setVisibility(View.VISIBLE);
        // A list that still has items after a clean also hides any success layout shown earlier.
        paramFragment.allCleanSuccessLayout.setVisibility(View.GONE);
      } else {
        // An empty list after a clean shows the success layout rather than the empty layout.
        paramFragment.emptyLayout.setVisibility(View.GONE);
        paramFragment.apkListLayout.setVisibility(View.GONE);
        paramFragment.listView.setVisibility(View.GONE);
        paramFragment.allCleanSuccessLayout.setVisibility(View.VISIBLE);
      } 
    } 
  }
  
  /**
   * Beans whose Selected flag is set; each add or remove here goes with a flip of that flag. The
   * constructor wraps this set as synchronized.
   */
  Set<LocalApkBean> selectedApks;
  
  /**
   * Total fileSize of selectedApks, recomputed from scratch by updateSelectedSize.
   */
  private long selectedSize;
  
  /**
   * Shared listener for both buttons of the action dialog; ApkItemClickListener sets its bean
   * before showing the dialog.
   */
  DeleteDialogListener dialogListener;
  
  private TextView sizesText;
  
  private AdapterView.OnItemClickListener itemClickListener;
  
  private DialogInterface.OnDismissListener dismissListener;
  
  /**
   * Progress bar inside the current delete dialog; it is set when the dialog is built and made
   * visible by DeleteConfirmListener.
   */
  ClearProgressBar clearProgressBar;
  
  View allCleanSuccessLayout;
  
  TextView successSizeText;
  
  /**
   * Creates the scan task and listeners up front, so loadTask is non-null the first time onResume
   * checks its status.
   */
  public CleanApkFragment() {
    this.apkList = new ArrayList<LocalApkBean>();
    this.loadTask = new DirectoryScanTask<LocalApkBean>(this);
    this.seenPaths = new HashSet<String>();
    this.selectionListener = new ProgressUpdater(this, (byte)0);
    this.selectedApks = Collections.synchronizedSet(new HashSet<LocalApkBean>());
    this.selectedSize = 0;
    this.dialogListener = new DeleteDialogListener(this, (byte)0);
    this.itemClickListener = new ApkItemClickListener(this);
    this.dismissListener = new ApkDialogDismissListener(this);
    this.lastClickId = -1L;
  }
  
  /**
   * The host must be an AppUpdateActivity, or the cast throws. listMode is static, so this write
   * affects every instance.
   */
  @Override
  public final void onAttach(Activity paramActivity) {
    this.updateActivity = (AppUpdateActivity)paramActivity;
    if (DeviceInfo.getInstance(this.updateActivity.getApplicationContext()).isRtl()) {
      listMode = 0;
    } else {
      listMode = 1;
    } 
    super.onAttach(paramActivity);
  }
  
  @Override
  @SuppressLint({"NewApi"})
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
    View view = paramLayoutInflater.inflate(R.layout.activity_clean_all_apk, null);
    this.listView = (CustomeListView)view.findViewById(R.id.clean_apk_listview);
    this.scanDirText = (TextView)view.findViewById(R.id.clean_scan_dir);
    this.scanProgress = (ProgressBar)view.findViewById(R.id.clean_scan_progress);
    this.cleanButton = view.findViewById(R.id.clean_apk_button);
    this.apkListLayout = view.findViewById(R.id.clean_apk_view);
    this.checkAllBox = (CheckableLinearLayout)view.findViewById(R.id.clean_check_all_box);
    this.scanLayout = view.findViewById(R.id.clean_scan_layout);
    this.emptyLayout = view.findViewById(R.id.file_empty_layout);
    this.sizesText = (TextView)view.findViewById(R.id.clean_apk_sizes);
    this.successSizeText = (TextView)view.findViewById(R.id.clean_success_size);
    this.allCleanSuccessLayout = view.findViewById(R.id.file_allclean_success_layout);
    this.cleanButton.setOnClickListener(this);
    this.checkAllBox.setOnClickListener(this);
    this.adapter = new LocalApkAdapter(getActivity(), this.apkList, this);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(this.itemClickListener);
    this.packageManager = getActivity().getPackageManager();
    // Without mounted external storage, the scan and list areas are hidden and only the empty
    // layout shows.
    if (!CommonUtils.isExternalStorageMounted()) {
      this.scanLayout.setVisibility(View.GONE);
      this.apkListLayout.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
    } 
    return view;
  }
  
  @Override
  public final void onPause() {
    super.onPause();
  }
  
  @Override
  public final void onStop() {
    super.onStop();
  }
  
  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // cancel(true) may interrupt the scan thread; the task object is kept, so onResume later sees
    // its final status.
    if (this.loadTask != null)
      this.loadTask.cancel(true); 
  }
  
  @Override
  public final void onDestroy() {
    super.onDestroy();
  }
  
  /**
   * Sums fileSize over every bean in selectedApks. For example, sizes 2000 and 3000 give 5000,
   * which is formatted and shown in parentheses. An empty selection clears the label. Call this
   * after any change to selectedApks.
   */
  final void updateSelectedSize() {
    this.selectedSize = 0L;
    for (LocalApkBean localApkBean : this.selectedApks)
      this.selectedSize += localApkBean.fileSize;
    if (this.selectedApks.size() > 0) {
      this.sizesText.setText("(" + CommonUtils.formatFileSize(this.selectedSize) + ")");
    } else {
      this.sizesText.setText("");
    } 
  }
  
  @Override
  public final void onClick(View paramView) {
    boolean bool = false;
    switch (paramView.getId()) {
      // Tap on a row's check area; the view's tag must hold the row position as an Integer.
      case R.id.local_app_select_layout:
        if (this.adapter != null) {
          int i = ((Integer)paramView.getTag()).intValue();
          // Positions outside 0 to count-1 are ignored.
          if (i < this.adapter.getCount() && i >= 0) {
            LocalApkBean localApkBean = (LocalApkBean)this.adapter.getItem(i);
            // The bean's flag and its membership in the set are flipped together, which keeps them
            // in step.
            localApkBean.Selected = !localApkBean.Selected;
            if (localApkBean.Selected) {
              this.selectedApks.add(localApkBean);
            } else {
              this.selectedApks.remove(localApkBean);
            } 
            if (this.selectedApks.size() == this.apkList.size()) {
              this.checkAllBox.setChecked(true);
            } else {
              this.checkAllBox.setChecked(false);
            } 
            View apkDeleteButton = this.cleanButton;
            if (this.selectedApks.size() > 0)
              bool = true; 
            apkDeleteButton.setEnabled(bool);
            this.adapter.notifyDataSetChanged();
            updateSelectedSize();
          } 
        } 
        break;
      case R.id.clean_check_all_box:
        // The box state is flipped here by hand, then applied to every bean and to the set.
        this.checkAllBox.setChecked(!this.checkAllBox.isChecked());
        if (this.checkAllBox.isChecked()) {
          // Adding to a set skips beans already present, so a repeated select-all does not add
          // entries twice.
          this.selectedApks.addAll(this.apkList);
          Iterator<LocalApkBean> iterator = this.apkList.iterator();
          while (iterator.hasNext())
            iterator.next().Selected = true; 
        } else {
          this.selectedApks.clear();
          Iterator<LocalApkBean> iterator = this.apkList.iterator();
          while (iterator.hasNext())
            iterator.next().Selected = false; 
        } 
        View apkDeleteButton = this.cleanButton;
        if (this.selectedApks.size() > 0)
          bool = true; 
        apkDeleteButton.setEnabled(bool);
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged(); 
        updateSelectedSize();
        break;
      case R.id.clean_apk_button:
        // Needs at least one selection and an attached activity to use as the dialog context.
        if (this.selectedApks.size() > 0 && getActivity() != null) {
          CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(getActivity());
          dialogBuilder.setDefaultTitle();
          View alertLayout = LayoutInflater.from(getActivity()).inflate(R.layout.layout_apk_delete_dialog, null);
          TextView textView = (TextView)alertLayout.findViewById(R.id.message_text);
          textView.setText(R.string.file_delete_confirm);
          // Kept in a field so that DeleteConfirmListener can show it when Yes is pressed.
          this.clearProgressBar = (ClearProgressBar)alertLayout.findViewById(R.id.clear_progress_bar);
          dialogBuilder.setCustomView(alertLayout);
          dialogBuilder.setNegativeButton(R.string.no, new DialogCancelListener(this));
          dialogBuilder.setPositiveButton(R.string.yes, new DeleteConfirmListener(this, textView));
          this.deleteDialog = dialogBuilder.create();
          // Any dismissal, including through the No button, cancels the delete task through
          // ApkDialogDismissListener.
          this.deleteDialog.setOnDismissListener(this.dismissListener);
          this.deleteDialog.show();
        } 
        break;
      default:
        break;
    } 
  }
  
  long lastClickId = -1L;
  
  /**
   * Starts scanning only while the host activity's position equals listMode. A finished task makes
   * the adapter call startScan, and a pending one is swapped for a new task and executed. A
   * running task is left alone. The list is redrawn whenever the adapter exists.
   */
  @Override
  public final void onResume() {
    super.onResume();
    if (this.updateActivity != null && this.updateActivity.position == listMode && this.loadTask != null) {
      if (this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
        if (this.adapter != null)
          this.adapter.startScan(); 
      } else if (this.loadTask.getStatus() == AsyncTask.Status.PENDING) {
        this.loadTask = new DirectoryScanTask<LocalApkBean>(this);
        executeScanTask(this.loadTask);
      } 
    } 
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged(); 
  }
  
  /**
   * Executes the current scan task only when it is PENDING; a finished or running task is left as
   * is. A new task is made only when loadTask is null. Without mounted storage it shows the empty
   * layout instead, once the views from onCreateView exist.
   */
  public final void refreshList() {
    if (CommonUtils.isExternalStorageMounted()) {
      if (this.loadTask != null) {
        AsyncTask.Status status = this.loadTask.getStatus();
        if (status != AsyncTask.Status.FINISHED && status != AsyncTask.Status.RUNNING)
          executeScanTask(this.loadTask); 
      } else {
        this.loadTask = new DirectoryScanTask<LocalApkBean>(this);
        executeScanTask(this.loadTask);
      } 
    } else if (this.scanLayout != null && this.apkListLayout != null && this.emptyLayout != null) {
      this.scanLayout.setVisibility(View.GONE);
      this.apkListLayout.setVisibility(View.GONE);
      this.emptyLayout.setVisibility(View.VISIBLE);
      this.listView.setVisibility(View.GONE);
    } 
  }
}
