/*
 * Backs a list that mixes apps, Facebook native ads and two text entries, share and daily
 * check-in, all drawn with one item layout. getItemViewType chooses the type from each item's
 * class and text. getView fills a reused holder for that type and tags the clickable views with
 * their item. onClick reads the tag back to open app details, start a Facebook share carrying the
 * user's invite link, or run the daily check-in. The check-in shares dailyLoginInProgress and
 * loadingDialog with DailyLoginCallback, which resets them when the server answers.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.NativeAd;
import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.activity.FacebookShareActivity;
import com.talsatra.market.ads.NativeAdManager;
import com.talsatra.market.bean.AppBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.SharedPrefs;

import java.util.List;

public final class FeatureListAdapter extends BaseAppListAdapter implements
		OnClickListener {

	public boolean busy = false;

	/**
	 * The handler runs on the activity's main looper, so messages it receives are handled on the
	 * UI thread.
	 */
	public FeatureListAdapter(List<Object> items, Activity activity) {
		this.activity = activity;
		this.handler = new AdapterHandler(activity.getMainLooper(), this);
		setItems(items);
	}

	/**
	 * Copies into the inherited list after clearing it, so each call replaces the contents instead
	 * of appending; an empty list leaves the adapter with no rows.
	 */
	public final void setItems(List<Object> items) {
		this.items.clear();
		this.items.addAll(items);
	}

	@Override
	public final int getViewTypeCount() {
		// Must match the four values getItemViewType can return, so the list only recycles views
		// between rows of the same type.
		return 4;
	}

	@Override
	public final int getItemViewType(int position) {
		// 0: app, 1: native ad, 2: share entry, 3: daily check-in entry
		Object item = getItem(position);
		if (item instanceof NativeAd) {
			return 1;
		} else if (item instanceof String) {
			// Any string other than "share" is treated as the check-in row, so "daily login"
			// becomes type 3.
			return ((String) item).equals("share") ? 2 : 3;
		} else {
			return 0;
		}
	}

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// A position past the end gives null, which getItemViewType reports as type 0.
		return items != null && position < items.size() ? items.get(position)
				: null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The type is resolved first because each case casts both the item and the recycled view's
		// tag according to that type.
		int type = getItemViewType(position);
		View view = convertView;

		switch (type) {
		case 0: {
			AppViewHolder holder;
			// A new row is inflated and its child views are looked up only once; after that, the
			// holder stored in the view's tag is reused.
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.app_feature_list_item, parent, false);

				holder = new AppViewHolder(this);
				holder.rootView = (RelativeLayout) view
						.findViewById(R.id.app_root);
				holder.iconView = (ImageView) view.findViewById(R.id.app_icon);
				holder.nameView = (TextView) view.findViewById(R.id.app_name);
				holder.sizeView = (TextView) view.findViewById(R.id.app_size);
				holder.downloadNumView = (TextView) view
						.findViewById(R.id.app_download_num);
				holder.downSpeedView = (TextView) view
						.findViewById(R.id.app_down_speed_tv);
				holder.downProgressView = (TextView) view
						.findViewById(R.id.app_down_progress_tv);
				holder.downProgressBar = (ProgressBar) view
						.findViewById(R.id.app_down_progress);
				holder.downloadButton = (TextView) view
						.findViewById(R.id.download_tv);
				holder.chargeView = (TextView) view
						.findViewById(R.id.google_charge_tv);
				holder.descView = (TextView) view.findViewById(R.id.app_desc);

				view.setTag(holder);
			} else {
				holder = (AppViewHolder) view.getTag();
			}

			AppBean app = (AppBean) items.get(position);
			// The icon is tagged with its URL, and the old bitmap is cleared so a recycled row
			// does not show the previous app's icon while Glide loads.
			holder.iconView.setTag(R.id.tag_data, app.getIconpath());
			holder.iconView.setImageBitmap(null);
			Glide.with(activity).load(app.getIconpath()).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.into(holder.iconView);
			holder.nameView.setText(app.getName());
			holder.sizeView.setText(app.getApksize());
			// Appending "" turns the number into text; passing a bare int to setText would be read
			// as a string resource id.
			holder.downloadNumView.setText(app.getDownloadTotalNum() + "");
			holder.descView.setText(app.getRecmdSpan());

			// Both clickable views carry the AppBean under tag_data; onClick reads it there to
			// open the detail screen.
			holder.rootView.setTag(R.id.tag_data, app);
			holder.rootView.setOnClickListener(this);

			holder.downloadButton.setTag(R.id.tag_data, app);
			holder.downloadButton.setOnClickListener(this);

			// The rest of the row, such as download state, is filled by the base class's
			// bindViewHolder.
			bindViewHolder(activity, app, holder);
			break;
		}
		case 1: {
			AppViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.app_feature_list_item, parent, false);

				holder = new AppViewHolder(this);
				holder.rootView = (RelativeLayout) view
						.findViewById(R.id.app_root);
				holder.iconView = (ImageView) view.findViewById(R.id.app_icon);
				holder.nameView = (TextView) view.findViewById(R.id.app_name);
				holder.sizeView = (TextView) view.findViewById(R.id.app_size);
				holder.downloadNumView = (TextView) view
						.findViewById(R.id.app_download_num);
				holder.downSpeedView = (TextView) view
						.findViewById(R.id.app_down_speed_tv);
				holder.downProgressView = (TextView) view
						.findViewById(R.id.app_down_progress_tv);
				holder.downProgressBar = (ProgressBar) view
						.findViewById(R.id.app_down_progress);
				holder.downloadButton = (TextView) view
						.findViewById(R.id.download_tv);
				holder.chargeView = (TextView) view
						.findViewById(R.id.google_charge_tv);
				holder.descView = (TextView) view.findViewById(R.id.app_desc);

				view.setTag(holder);
			} else {
				holder = (AppViewHolder) view.getTag();
			}

			NativeAd ad = (NativeAd) items.get(position);
			holder.iconView.setImageBitmap(null);
			// The icon is only requested when the ad supplies a non-empty URL; otherwise the slot
			// stays blank from the cleared bitmap.
			if (ad.getAdIcon() != null
					&& !TextUtils.isEmpty(ad.getAdIcon().getUrl())) {
				Glide.with(activity).load(ad.getAdIcon().getUrl()).fitCenter()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.iconView);
			}
			holder.nameView.setText(ad.getAdTitle());

			// Ads have no size or download count, so these views are hidden but still keep their
			// space in the layout.
			holder.sizeView.setVisibility(View.INVISIBLE);
			holder.downloadNumView.setVisibility(View.INVISIBLE);
			holder.descView.setText(ad.getAdBody());

			holder.rootView.setTag(R.id.tag_data, ad);
			holder.rootView.setOnClickListener(this);
			// The listener records which ad was clicked in AdAwareContext.
			ad.setAdListener(new NativeAdListener2(this));

			holder.downloadButton.setBackgroundResource(R.drawable.orange_selector);
			holder.downloadButton.setText("+100 PTS");

			// Hands the root view to the Facebook SDK, which then handles taps and impressions for
			// this ad.
			ad.registerViewForInteraction(holder.rootView);
			break;
		}
		case 2: {
			AppViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.app_feature_list_item, parent, false);

				holder = new AppViewHolder(this);
				holder.rootView = (RelativeLayout) view
						.findViewById(R.id.app_root);
				holder.iconView = (ImageView) view.findViewById(R.id.app_icon);
				holder.nameView = (TextView) view.findViewById(R.id.app_name);
				holder.sizeView = (TextView) view.findViewById(R.id.app_size);
				holder.downloadNumView = (TextView) view
						.findViewById(R.id.app_download_num);
				holder.downSpeedView = (TextView) view
						.findViewById(R.id.app_down_speed_tv);
				holder.downProgressView = (TextView) view
						.findViewById(R.id.app_down_progress_tv);
				holder.downProgressBar = (ProgressBar) view
						.findViewById(R.id.app_down_progress);
				holder.downloadButton = (TextView) view
						.findViewById(R.id.download_tv);
				holder.chargeView = (TextView) view
						.findViewById(R.id.google_charge_tv);
				holder.descView = (TextView) view.findViewById(R.id.app_desc);

				view.setTag(holder);
			} else {
				holder = (AppViewHolder) view.getTag();
			}

			String shareStr = (String) items.get(position);
			holder.iconView.setImageResource(R.drawable.ic_launcher);
			holder.nameView.setText(R.string.share_friend);

			holder.sizeView.setVisibility(View.INVISIBLE);
			holder.downloadNumView.setVisibility(View.INVISIBLE);
			// The share_point string receives two bold orange numbers, 100 and 10, as HTML, and
			// Html.fromHtml renders that markup.
			holder.descView.setText(Html.fromHtml(activity.getString(
					R.string.share_point,
					"<font color='#ff8800'><b>100</b></font>",
					"<font color='#ff8800'><b>10</b></font>")));

			// The root is tagged with the "share" string, and onClick compares it with
			// TextUtils.equals.
			holder.rootView.setTag(R.id.tag_data, shareStr);
			holder.rootView.setOnClickListener(this);
			
			holder.downloadButton.setBackgroundResource(R.drawable.orange_selector);
			holder.downloadButton.setText("+100 PTS");
			break;
		}
		case 3: {
			AppViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(activity).inflate(
						R.layout.app_feature_list_item, parent, false);

				holder = new AppViewHolder(this);
				holder.rootView = (RelativeLayout) view
						.findViewById(R.id.app_root);
				holder.iconView = (ImageView) view.findViewById(R.id.app_icon);
				holder.nameView = (TextView) view.findViewById(R.id.app_name);
				holder.sizeView = (TextView) view.findViewById(R.id.app_size);
				holder.downloadNumView = (TextView) view
						.findViewById(R.id.app_download_num);
				holder.downSpeedView = (TextView) view
						.findViewById(R.id.app_down_speed_tv);
				holder.downProgressView = (TextView) view
						.findViewById(R.id.app_down_progress_tv);
				holder.downProgressBar = (ProgressBar) view
						.findViewById(R.id.app_down_progress);
				holder.downloadButton = (TextView) view
						.findViewById(R.id.download_tv);
				holder.chargeView = (TextView) view
						.findViewById(R.id.google_charge_tv);
				holder.descView = (TextView) view.findViewById(R.id.app_desc);

				view.setTag(holder);
			} else {
				holder = (AppViewHolder) view.getTag();
			}

			String dailyStr = (String) items.get(position);

			holder.iconView.setImageResource(R.drawable.point_icon_checkin);
			holder.nameView.setText(R.string.daily_checkin);

			holder.sizeView.setVisibility(View.INVISIBLE);
			holder.downloadNumView.setVisibility(View.INVISIBLE);
			holder.descView.setText(R.string.daily_checkin_desc);

			// Only the button is tagged with the check-in string, because onClick handles the
			// check-in under the download_tv case.
			holder.downloadButton.setTag(R.id.tag_data, dailyStr);

			// Day number saved by DailyLoginCallback. Compared with today's getDayOfYear(), so the
			// button opens again once the day number changes.
			int lastCheckIn = SharedPrefs.getInt(activity,
					"SETTING_PRE",
					AppSettings.dailyCheckinLast.key, 
					AppSettings.dailyCheckinLast.value.intValue());
			// check-in is only offered once per day
			if (CommonUtils.getDayOfYear() != lastCheckIn) {
				holder.downloadButton.setOnClickListener(this);
				holder.downloadButton.setBackgroundResource(R.drawable.orange_selector);
				holder.downloadButton.setText("+50 PTS");
				holder.downloadButton.setTextColor(activity.getResources().getColor(R.color.white));
			} else {
				holder.downloadButton.setTextColor(activity.getResources().getColor(R.color.orange_color));
				holder.downloadButton.setBackgroundResource(R.drawable.orange_stroken_selector);
				holder.downloadButton.setText("+50 √");
			}
			break;
		}
		default:
			break;
		}

		return view;
	}

	/**
	 * Set when a check-in request starts and cleared by DailyLoginCallback on success; while it is
	 * set, further taps return early.
	 */
	boolean dailyLoginInProgress = false;
	ProgressDialog loadingDialog;

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.app_root: {
			Object obj = v.getTag(R.id.tag_data);
			if (obj == null) {
				return;
			}
			if (obj instanceof AppBean) {
				AppBean app = (AppBean) obj;
				// Any app row opens the detail screen; the root and the download button lead to
				// the same place.
				startDetailActivity((Context) activity, app);
			} else if (obj instanceof String) {
				String str = (String) obj;
				if (TextUtils.equals("share", str)) {
					// Sharing needs a logged-in user, because the invite link includes that user's
					// userId.
					if (UserSession.getInstance().getUserInfo() == null) {
						return;
					}
					// Writes false to the shareNew setting once the user opens the share entry.
					SharedPrefs.putBoolean(activity,
							"SETTING_PRE",
							AppSettings.shareNew.key, false);
					
					ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentTitle(
									activity.getString(R.string.app_name))
							.setContentDescription(
									activity.getString(R.string.app_share_desc))
							.setImageUrl(
									Uri.parse("http://upload.appmarket.example/conf/launcher/2/appmarket_ic.png"))
							.setContentUrl(
									Uri.parse("http://user.appmarket.example/invite/click.htm?inviteCode="
											+ UserSession.getInstance()
													.getUserInfo().userId
											+ "&clientType=appmarket")).build();

					Intent intent = new Intent(activity,
							FacebookShareActivity.class);
					// Type 1 and the link content are passed to FacebookShareActivity, which
					// performs the actual share.
					intent.putExtra("intent_share_type", 1);
					intent.putExtra("intent_share_content", content);
					activity.startActivity(intent);
				} else if (TextUtils.equals("daily login", str)) {
					
				}
			}
			break;
		}
		case R.id.download_tv: {
			Object obj = v.getTag(R.id.tag_data);
			if (obj == null) {
				return;
			}
			if (obj instanceof AppBean) {
				AppBean app = (AppBean) obj;
				startDetailActivity(activity, app);
			} else if (obj instanceof String && v instanceof TextView) {
				String str = (String) obj;
				TextView checkInTv = (TextView) v;
				if (TextUtils.equals("daily login", str)) {
					if (dailyLoginInProgress) {
						return;
					} else {
						dailyLoginInProgress = true;
					}
					// The previous reference is dropped before the call, so showProgressDialog
					// always receives null.
					loadingDialog = null;
					loadingDialog = CommonUtils.showProgressDialog(activity,
							false, loadingDialog);

					// DailyLoginCallback receives the adapter and the tapped button, which lets it
					// close loadingDialog and mark the button as done.
					UserSession.getInstance().signInDaily(activity,
							new DailyLoginCallback(this, checkInTv));
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Walks the list from the end and hands each native ad to NativeAdManager for release; the
	 * items themselves stay in the list.
	 */
	public final void releaseNativeAds() {
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int index = size - 1; index >= 0; index--) {
				Object obj = items.get(index);
				if (obj == null) {
					continue;
				}
				if (obj instanceof NativeAd) {
					NativeAd oldAd = (NativeAd) obj;
					NativeAdManager.getInstance().releaseAd(oldAd);
				}
			}
		}
	}

}
