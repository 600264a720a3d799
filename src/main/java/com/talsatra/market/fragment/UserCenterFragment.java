/*
 * Builds the user-center screen: name, balance and avatar, plus buttons for Facebook login, logout
 * and the points screens. The fragment is added as a UserSession listener in onCreateView and
 * removed in onDestroyView. onUserInfo switches between a layout for accountType 2, which shows
 * the avatar and logout, and a layout for accountType 0, which shows the Facebook button. Logout
 * goes through a confirmation dialog whose buttons are LogoutCancelListener and
 * LogoutConfirmListener, and AvatarLoadListener places the downloaded avatar.
 */
package com.talsatra.market.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talsatra.market.account.UserInfoCallback;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.activity.GetMorePointActivity;
import com.talsatra.market.activity.TopDetailActivity;
import com.talsatra.market.bean.UserInfoBean;
import com.talsatra.market.dialog.CustomDialogBuilder;
import com.talsatra.market.homepage.data.HomeDataAppCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

public final class UserCenterFragment extends BaseFragment implements View.OnClickListener, UserInfoCallback {
	TextView userNameText;
	TextView balanceText;
	RoundedImageView avatarView;
	TextView facebookEditBtn;
	TextView logoutText;

	LinearLayout getMorePointsLayout;
	LinearLayout spendPointsLayout;
	LinearLayout getMoreLineLayout;
	LinearLayout spendLineLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The Facebook SDK is set up with the application context before anything on this screen
		// can start a login.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		View v = inflater.inflate(R.layout.layout_ucenter_fragment, null);
		facebookEditBtn = (TextView) v.findViewById(R.id.ucenter_edit_facebook_btn);
		avatarView = (RoundedImageView) v.findViewById(R.id.user_avatar);
		userNameText = (TextView) v.findViewById(R.id.user_name_tv);
		balanceText = (TextView) v.findViewById(R.id.balance_tv);
		logoutText = (TextView) v.findViewById(R.id.ucenter_edit_logout_tv);

		getMorePointsLayout = (LinearLayout) v.findViewById(R.id.get_more_points_ll);
		spendPointsLayout = (LinearLayout) v.findViewById(R.id.spend_points_ll);

		getMoreLineLayout = (LinearLayout) v.findViewById(R.id.get_more_line_ll);
		spendLineLayout = (LinearLayout) v.findViewById(R.id.spend_line_ll);

		// All four points rows start hidden, but their click handlers are still set below.
		getMorePointsLayout.setVisibility(View.GONE);
		spendPointsLayout.setVisibility(View.GONE);

		getMoreLineLayout.setVisibility(View.GONE);
		spendLineLayout.setVisibility(View.GONE);

		getMorePointsLayout.setOnClickListener(this);
		spendPointsLayout.setOnClickListener(this);

		facebookEditBtn.setOnClickListener(this);
		logoutText.setOnClickListener(this);

		// This pairs with removeListener in onDestroyView, so onUserInfo does not reach views that
		// have been torn down.
		UserSession.getInstance().addListener(this);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ucenter_edit_facebook_btn: {
				if (activity != null) {
					// Login is skipped while activity is null. This fragment is passed in as the
					// UserInfoCallback.
					UserSession.getInstance().login(activity, activity.callbackManager, this);
				}
				break;
			}
			case R.id.get_more_points_ll: {
				Intent i = new Intent(activity, GetMorePointActivity.class);
				activity.startActivity(i);
				break;
			}
			case R.id.spend_points_ll: {
				// Opens TopDetailActivity with a card built here (resData "4", mtCode 2, extend
				// "0"), passed in the "intent_appcard" extra.
				HomeDataAppCard card = new HomeDataAppCard();
				card.title = activity.getString(R.string.cracked_game);
				card.resData = "4";
				card.mtCode = 2;
				card.extend = "0";
				Intent detail = new Intent(activity, TopDetailActivity.class);
				detail.putExtra("intent_appcard", card);
				activity.startActivity(detail);
				break;
			}
			case R.id.ucenter_edit_logout_tv: {
				CustomDialogBuilder builder = new CustomDialogBuilder(activity);
				builder.setTitle(getString(R.string.app_name));
				builder.setMessage(getString(R.string.confirm_log_out));

				// The two listeners hold this fragment so the positive button can reach its
				// activity after logout.
				builder.setNegativeButton(R.string.no, new LogoutCancelListener(this));
				builder.setPositiveButton(R.string.yes, new LogoutConfirmListener(this));
				builder.create().show();
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		UserSession.getInstance().removeListener(this);
	}

	@Override
	public void onUserInfo(UserInfoBean user) {
		if (user != null && user.accountType == 2) {
			if (!TextUtils.isEmpty(user.imagePath)) {
				// into(width, height) loads into an 80 dp sized target rather than into the view,
				// so AvatarLoadListener is what puts the bitmap on avatarView.
				Glide
					.with(avatarView.getContext())
					.load(user.imagePath)
					.asBitmap()
					.fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.listener(new AvatarLoadListener(this))
					.into(CommonUtils.dpToPx(80.0F), CommonUtils.dpToPx(80.0F));
			}

			userNameText.setText(user.userName);
			balanceText.setText(String.valueOf(user.balance));
			facebookEditBtn.setVisibility(View.GONE);
			logoutText.setVisibility(View.VISIBLE);

			avatarView.setVisibility(View.VISIBLE);
		} else if (user != null && user.accountType == 0) {
			// Type 0 uses the bundled icon with no border, unlike the 2 dp border set after a
			// download. It also hides the avatar view and shows the Facebook button. A null user
			// or any other type changes nothing.
			avatarView.setBorderWidth((float) 0);
			avatarView.setImageResource(R.drawable.cehua_icon_user);
			userNameText.setText(user.userName);
			balanceText.setText(String.valueOf(user.balance));
			facebookEditBtn.setVisibility(View.VISIBLE);
			logoutText.setVisibility(View.GONE);
			avatarView.setVisibility(View.GONE);
		}
	}
}
