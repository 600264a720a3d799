/*
 * Screen for sharing a link to Facebook with a user message. It shows the title, description and
 * image of the ShareLinkContent given to the constructor and opens the keyboard on the message
 * field half a second after creation. Tapping share asks UserSession to log in;
 * ShareUserInfoCallback then builds the share from shareContent and the typed message. The
 * callbacks it starts reach progressDialog, shareType and shareIndex through package access. With
 * the no-argument constructor there is no content, so the screen shows only its fixed texts and
 * the button does nothing.
 */
package com.talsatra.market.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.lite.R;

public final class FacebookShareFragment extends BaseFragment implements View.OnClickListener {
	
	private TextView facebookShareView;
	private TextView pointDescView;
	private TextView shareNameView;
	private TextView shareDescView;
	private ImageView shareImageView;
	
	EditText messageEdit;
	ShareLinkContent shareContent;
	ProgressDialog progressDialog;
	
	int shareType = 0;
	int shareIndex = 0;
	
	private Handler handler = null;
	
	public FacebookShareFragment(){
	}
	
	public FacebookShareFragment(ShareLinkContent content, int shareType, int shareIndex){
		shareContent = content;
		this.shareType = shareType;
		this.shareIndex = shareIndex;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_facebook_share, null);
		facebookShareView = (TextView) view.findViewById(R.id.facebook_share_tv);
		facebookShareView.setOnClickListener(this);
		pointDescView = (TextView) view.findViewById(R.id.point_desc);
		// The two numbers are wrapped in bold orange HTML, passed as format arguments to the
		// share_point string, and rendered through Html.fromHtml.
		pointDescView.setText(Html.fromHtml(getString(R.string.share_point, "<font color='#ff8800'><b>100</b></font>", "<font color='#ff8800'><b>10</b></font>")));
		shareNameView = (TextView) view.findViewById(R.id.share_name);
		shareDescView = (TextView) view.findViewById(R.id.share_desc);
		shareImageView = (ImageView) view.findViewById(R.id.share_iv);
		messageEdit = (EditText) view.findViewById(R.id.share_message_et);
		if(shareContent != null){
			shareNameView.setText(shareContent.getContentTitle());
			shareDescView.setText(shareContent.getContentDescription());
			Glide.with(this).load(shareContent.getImageUrl()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(shareImageView);
			// The points text shows only when the shared title equals the app name; any other
			// content hides it.
			if(TextUtils.equals(shareContent.getContentTitle(), getString(R.string.app_name))){
				pointDescView.setVisibility(View.VISIBLE);
			}else{
				pointDescView.setVisibility(View.GONE);
			}
		}
		// The handler is created once and reused; the keyboard request runs 500 ms later on it,
		// after this method has returned the view.
		if(handler == null ){
			handler  = new Handler();
		}
		handler.postDelayed(new ShowKeyboardTask(this), 500);
		return view;
	}
	
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}
	

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebook_share_tv:
			if(shareContent != null){
				// The login result reaches ShareUserInfoCallback through the activity's
				// callbackManager.
				UserSession.getInstance().login(activity, activity.callbackManager, new ShareUserInfoCallback(this));
			}
			break;

		default:
			break;
		}
	}
}
