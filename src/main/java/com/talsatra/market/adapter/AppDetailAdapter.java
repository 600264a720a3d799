/*
 * Feeds a ListView with the fixed rows of one app's detail page (banner, info, description and
 * pictures) and keeps the info row's download button in step with download progress and install
 * state. getView finds each row's kind by mapping its position through ViewType.types() and
 * ViewTypeMapping. It builds a holder the first time a row is shown and binds AppBean fields on
 * every call. Download and package callbacks first check that the event concerns this app, then
 * post a message to MainHandler, which calls bindAppInfo on the main looper using the shared app
 * and appInfoHolder fields. Those rebinds can only reach the info row after getView has built it,
 * because appInfoHolder is assigned there.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.account.SearchRunner;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.download.DownloadObserver;
import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.lite.R;
import com.talsatra.market.receiver.PackageChangeListener;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.TraceUtil;
import com.talsatra.market.view.AspectRatioImageView;

import java.util.Set;

/**
 * App详细页面的适配器类
 * 
 */
public final class AppDetailAdapter extends BaseAdapter implements DownloadObserver, PackageChangeListener {
	// App应用的数据实体
    AppBean app;
    // App应用的信息显示的Holder类
	AppInfoHolder appInfoHolder;
	// 进度条提示对话框
	ProgressDialog progressDialog;
	boolean dataLoaded = true;
	boolean bannerVisible = false;
	SearchRunner tracker = new SearchRunner();
	private MainHandler handler;
	Activity activity;
	//Banner显示图
	AspectRatioImageView bannerView;
	//播放按钮
	ImageView playButton;

	/**
	 * 构造函数
	 * @param activity 与之相关的Activity
	 * @param appbean 实体数据
	 * @param banner banner图
	 * @param playButton 播放按钮控件
	 */
	public AppDetailAdapter(Activity activity, AppBean appbean, AspectRatioImageView banner, ImageView playButton) {
		this.activity = activity;
		this.app = appbean;
		// The handler is tied to the activity's main looper, so every rebind posted from the
		// callbacks runs on that thread; it holds this adapter only weakly.
		this.handler = new MainHandler(activity.getMainLooper(), this);
		this.bannerView = banner;
		this.playButton = playButton;
	}

	/**
	 * Each position is its own view type, so a recycled view is only handed back to the row it was
	 * built for; this is why getViewTypeCount and getCount must stay equal.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {	
		return ViewType.types().length;
	}
	
	/**
	 * The row count comes only from ViewType.types() and not from the app's data; a row with
	 * nothing to show is hidden rather than removed.
	 */
	@Override
	public int getCount() {
		return ViewType.types().length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Works in two passes: the first builds and tags a holder only when convertView is null, and
	 * the second binds data on every call. Example: position 1 gives ViewType.types()[1];
	 * subtracting one turns that 1-based constant into an index into
	 * ViewTypeMapping.viewTypeIndex, whose value 1 to 4 selects the branch. A slot left at 0
	 * matches no case, so nothing is inflated or bound for that row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder holder = null;
		int viewType = getItemViewType(position);
		int type = ViewType.types()[viewType];
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			switch (ViewTypeMapping.viewTypeIndex[type - 1]) {
			case 1: // banner
				convertView = inflater.inflate(R.layout.app_banner_head, null);
				holder = new BannerHolder(this, convertView);
				convertView.setTag(holder);
				break;
			case 2: // info
				convertView = inflater.inflate(R.layout.app_info_item, null);
				// Kept in a field as well, so that MainHandler's rebinds can reach the info row
				// outside getView; a later inflation of the info row replaces it.
				appInfoHolder = new AppInfoHolder(this, convertView);
				holder = appInfoHolder;
				convertView.setTag(holder);
				break;
			case 3: // description
				convertView = inflater.inflate(R.layout.item_app_detail_refactor_description, null);
				holder = new DescriptionHolder(this, convertView);
				convertView.setTag(holder);
				break;
			case 4: // pictures
				convertView = inflater.inflate(R.layout.item_app_detail_refactor_picture, null);
				holder = new PicturesHolder(this, convertView);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			// The tag was set when this view was first built, and view types equal positions, so
			// the holder is always of this row's kind.
			holder = (BaseHolder) convertView.getTag();
		}

		switch (ViewTypeMapping.viewTypeIndex[type - 1]) {
		case 1: // banner
			// The banner image is loaded into the bannerView passed to the constructor, not into
			// the inflated BannerHolder's views; the play button is likewise the external one.
			Glide.with(activity).load(app.getIconpathBanner()).fitCenter()
					.placeholder(R.drawable.blue_drawable)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(bannerView);
			// The play button shows only when the app has a video path, which matches BannerHolder
			// ignoring taps when the path is empty.
			if (!TextUtils.isEmpty(app.getVideoPath())) {
				playButton.setVisibility(View.VISIBLE);
			} else {
				playButton.setVisibility(View.GONE);
			}
			break;
		case 2: // info
			final AppInfoHolder infoHolder = (AppInfoHolder) holder;
			AppBean appBean = app;
			infoHolder.name.setText(appBean.getName());
			infoHolder.size.setText(appBean.getApksize());
			infoHolder.downloadNum.setText(String.valueOf(appBean
					.getDownloadTotalNum()));
			Glide.with(activity).load(appBean.getIconpath()).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(infoHolder.icon);
			infoHolder.description.setText(appBean.getWebfrom());
			// The rest of the info row depends on download status, so that code is shared with the
			// message-driven refresh.
			bindAppInfo(appBean, infoHolder);
			break;
		case 3: // description
			DescriptionHolder descriptionHolder = (DescriptionHolder) holder;
			if (!TextUtils.isEmpty(app.getDetail())) {
				// If parsing the detail as HTML throws, the raw detail text is shown instead.
				try {
					descriptionHolder.descText.setText(
							Html.fromHtml(app.getDetail()), TextView.BufferType.SPANNABLE);
				} catch (Throwable exception) {
					descriptionHolder.descText.setText(app.getDetail());
				}
				// Recycled views keep their old visibility, so both branches set it explicitly:
				// shown when there is detail text, gone otherwise.
				showView(descriptionHolder.descRoot);
			} else {
				hideView(descriptionHolder.descRoot);
			}
			break;
		case 4: // pictures
			PicturesHolder picturesHolder = (PicturesHolder) holder;
			if (app.getPics() == null || app.getPics().isEmpty()) {
				hideView(picturesHolder.rootView);
			} else {
				// The pictures adapter is created once per holder and reused on later binds.
				if (picturesHolder.adapter == null) {
					picturesHolder.adapter = new PicturesAdapter(activity, app);
				}
				picturesHolder.adapter.setListView(picturesHolder.picturesList);
				// The header count lets GalleryScrollListener turn a scrolled list index into a
				// picture index; with one header, index 3 becomes picture 2.
				int max = picturesHolder.picturesList.getHeaderViewsCount();
				picturesHolder.picturesList
						.setOnScrollListener(new GalleryScrollListener(this, picturesHolder, max));
				picturesHolder.picturesList.setAdapter(picturesHolder.adapter);
				picturesHolder.adapter.notifyDataSetChanged();
				picturesHolder.loadingLayout.setVisibility(View.GONE);
				showView(picturesHolder.rootView);
			}
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * Sets the charge label, counters, progress views and button of the info row from the app's
	 * download status and installed version. It is called from getView and, through MainHandler,
	 * after download or package events. The early return covers the time before the info row has
	 * been inflated.
	 */
	void bindAppInfo(AppBean appBean, AppInfoHolder infoHolder) {
		if (appBean == null || infoHolder == null) {
			return;
		}
		// 收费
		if (appBean.isCharge()) {
			infoHolder.chargeText.setVisibility(View.VISIBLE);
			infoHolder.chargeText.setText(appBean.getThirdPriceSpan());
		} else {
			infoHolder.chargeText.setVisibility(View.GONE);
		}

		// Paid apps and apps that award points get the orange background, border and text colour;
		// all others get blue.
		final int backgroundResId = (appBean.isCharge() || appBean
				.getInMerIntegral() > 0) ? R.drawable.orange_selector
				: R.drawable.blue_selector;
		final int borderResId = (appBean.isCharge() || appBean
				.getInMerIntegral() > 0) ? R.drawable.orange_stroken_selector
				: R.drawable.blue_stroken_selector;
		final int colorResId = (appBean.isCharge() || appBean
				.getInMerIntegral() > 0) ? R.color.orange_color
				: R.color.blue_nav;
		if (appBean.isCharge() || appBean.getInMerIntegral() > 0) {
			activity.getResources().getColor(R.color.orange_color);
		} else {
			activity.getResources().getColor(R.color.app_detail_category_color);
		}

		if (appBean.isCharge() || appBean.getInMerIntegral() > 0) {
			activity.getResources().getDrawable(R.drawable.progressbar_orange_horizontal);
		} else {
			activity.getResources().getDrawable(R.drawable.progressbar_horizontal);
		}

		// Text for the install button. Awarded points come first, then deducted points, then a
		// price, and otherwise the free-download string. Example: inMerIntegral 20 gives "+20
		// PTS"; with that at 0 and deMerIntegral 5 it gives "-5 PTS"; with both at 0 and merPrice
		// above 0 it is the currency followed by the price.
		String costText = (appBean.getInMerIntegral() > 0) ? "+"
				+ appBean.getInMerIntegral() + " PTS"
				: appBean.getDeMerIntegral() > 0 ? "-" + appBean.getDeMerIntegral() + " PTS" :
					appBean.getMerPrice() > 0 ? appBean.getCurrency() + appBean.getMerPrice()
						: activity.getString(R.string.free_download);

		// Computed once and used by the INIT and FINISHED branches to choose between install, open
		// and update.
		int compareResult = CommonUtils.compareAppVersion(activity,
				appBean.getApkid(), appBean.getVersCode());

		switch (appBean.getDownloadStatus()) {
		case DownloadTask.STATUS_PENDING:
			infoHolder.downloadButton.setBackgroundResource(borderResId);
			infoHolder.downloadButton.setTextColor(activity.getResources()
					.getColor(colorResId));
			infoHolder.downloadButton.setText(R.string.waiting);
			break;
		// While running, the size and download count give way to the speed, progress text and bar,
		// and the button offers Pause.
		case DownloadTask.STATUS_RUNNING:
			infoHolder.size.setVisibility(View.INVISIBLE);
			infoHolder.downloadNum.setVisibility(View.INVISIBLE);
			infoHolder.downSpeed.setVisibility(View.VISIBLE);
			infoHolder.downProgressText.setVisibility(View.VISIBLE);
			infoHolder.progressBar.setVisibility(View.VISIBLE);
			infoHolder.downloadButton.setBackgroundResource(borderResId);
			infoHolder.downloadButton.setTextColor(activity.getResources().getColor(colorResId));
			infoHolder.downSpeed.setText(appBean.getDownloadSpeedStr());
			infoHolder.downProgressText.setText(appBean.getDownloadProgressStr());
			infoHolder.progressBar.setProgress(appBean.getDownloadProgress());
			infoHolder.downloadButton.setText(R.string.pause);
			break;
		// Paused and failed downloads look the same: the speed label shows the pause string and
		// the button offers Continue.
		case DownloadTask.STATUS_PAUSED:
		case DownloadTask.STATUS_ERROR:
			infoHolder.size.setVisibility(View.INVISIBLE);
			infoHolder.downloadNum.setVisibility(View.INVISIBLE);
			infoHolder.downSpeed.setVisibility(View.VISIBLE);
			infoHolder.downProgressText.setVisibility(View.VISIBLE);
			infoHolder.progressBar.setVisibility(View.VISIBLE);
			infoHolder.downloadButton.setBackgroundResource(backgroundResId);
			infoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
			infoHolder.downSpeed.setText(R.string.pause); 
			infoHolder.downProgressText.setText(appBean.getDownloadProgressStr());
			infoHolder.progressBar.setProgress(appBean.getDownloadProgress());
			infoHolder.downloadButton.setText(R.string.Continue);
			break;
		// For a download that has not started, the size and count views come back. The button
		// shows the price text for -1, Open for 0 and Update for 1; any other value leaves the
		// previous text.
		case DownloadTask.STATUS_INIT:
			infoHolder.size.setVisibility(View.VISIBLE);
			infoHolder.downloadNum.setVisibility(View.VISIBLE);
			infoHolder.downSpeed.setVisibility(View.INVISIBLE);
			infoHolder.downProgressText.setVisibility(View.INVISIBLE);
			infoHolder.progressBar.setVisibility(View.INVISIBLE);
			infoHolder.downloadButton.setBackgroundResource(backgroundResId);
			infoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
			if (compareResult == -1) {
				// 原本没安装，安装
				infoHolder.downloadButton.setText(costText);
			} else if (compareResult == 0) {
				// 相同版本，打开
				infoHolder.downloadButton.setText(R.string.open);
			} else if (compareResult == 1) {
				// 原本有旧版本未安装，显示更新
				infoHolder.downloadButton.setText(R.string.update);
			}
			break;
		// A finished download shows Install by default; only when compareResult is 0 does the
		// button switch to the bordered Open style.
		case DownloadTask.STATUS_FINISHED:
			infoHolder.size.setVisibility(View.VISIBLE);
			infoHolder.downloadNum.setVisibility(View.VISIBLE);
			infoHolder.downSpeed.setVisibility(View.INVISIBLE);
			infoHolder.downProgressText.setVisibility(View.INVISIBLE);
			infoHolder.progressBar.setVisibility(View.INVISIBLE);
			infoHolder.downloadButton.setText(R.string.install);
			infoHolder.downloadButton.setBackgroundResource(backgroundResId);
			infoHolder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
			if (compareResult == -1) {
				infoHolder.downloadButton.setText(R.string.install);
			} else if (compareResult == 0) {
				infoHolder.downloadButton.setBackgroundResource(borderResId);
				infoHolder.downloadButton.setTextColor(activity.getResources().getColor(colorResId));
				infoHolder.downloadButton.setText(R.string.open);
			} else if (compareResult == 1) {
				infoHolder.downloadButton.setText(R.string.install);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reacts only to changes to this app's package and ignores the action string. It posts a
	 * message instead of binding directly, so the button is redrawn on the main looper.
	 */
	@Override
	public void onPackageChanged(String action, String packageName) {
        if (app != null) {
            if (TextUtils.equals(app.getApkid(), packageName)) {
                Message message = Message.obtain();
                message.what = MainHandler.MESSAGE_PACKAGE_CHANGED;
                message.obj = packageName;
                handler.sendMessage(message);
            }
        }
	}

	@Override
	public void onTasksChanged(Set<DownloadTask> modifiedTasks) {
		
	}

	/**
	 * Copies the task's progress into the shared AppBean before posting, so the rebind on the main
	 * looper reads the current values.
	 */
	@Override
	public void onTaskChanged(DownloadTask task) {
		if(task == null || app == null) return;
		// 监听正在下载的
		if (TextUtils.equals(app.getDownloadId(),task.getDownloadId())) {
			// 绑定当前的app,更新状态
			task.copyDownloadDataTo(app);
			Message message = Message.obtain();
			message.what = MainHandler.MESSAGE_TASK_CHANGED;
			handler.sendMessage(message);
		}
	}

	/**
	 * Tasks are matched by download id: every task except this app's own is ignored, as is any
	 * task when the task or the app is null.
	 */
	@Override
	public boolean isIgnored(DownloadTask task) {
		if (task == null || app == null) {
			return true;
		}
		if (TextUtils.equals(app.getDownloadId(),task.getDownloadId())) {
			return false;
		}
		return true;
	}

	/**
	 * 隐藏某一个指定的View控件
	 * @param view 需要隐藏的View
	 */
	private static void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示某一个View控件
	 * @param view 需要显示的控件
	 */
	private static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭进度条对话框
	 */
	protected final void dismissDialog() {
		// An exception thrown while dismissing is logged through TraceUtil and not rethrown.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			TraceUtil.logFallback();
		}
	}
}
