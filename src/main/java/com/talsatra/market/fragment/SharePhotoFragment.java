/*
 * Screen for sharing a photo to Facebook with a user message. It previews the first photo of the
 * SharePhotoContent given to the constructor, opens the keyboard on the message field after 500
 * ms, and on the share button builds a ShareApi from the content and the typed text. If that API
 * can share at once, it sends the share with PhotoShareCallback. Otherwise it registers
 * PhotoLoginCallback and asks for the publish_actions permission, and that callback sends the same
 * ShareApi after login. The callbacks reach progressDialog, shareType and shareIndex through
 * package access.
 */
package com.talsatra.market.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.model.SharePhotoContent;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.util.Arrays;

public final class SharePhotoFragment extends BaseFragment implements View.OnClickListener {
	
	private TextView facebookShareView;
	private ImageView shareImageView;
	
	EditText messageEdit;
	ProgressDialog progressDialog;
	
	int shareType;
	int shareIndex;
	
	private SharePhotoContent photoContent;
	
	private Handler handler = null;
	
	public SharePhotoFragment(){
	}
	
	public SharePhotoFragment(SharePhotoContent photoContent, int shareType, int shareIndex){
		this.photoContent = photoContent;
		this.shareType = shareType;
		this.shareIndex = shareIndex;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_facebook_share_photo, null);
		facebookShareView = (TextView) view.findViewById(R.id.facebook_share_tv);
		facebookShareView.setOnClickListener(this);
		shareImageView = (ImageView) view.findViewById(R.id.share_iv);
		messageEdit = (EditText) view.findViewById(R.id.share_message_et);
		// Only the first photo is previewed, and only if its bitmap exists and has not been
		// recycled. No content or an empty photo list leaves the image view unchanged.
		if(photoContent != null && !photoContent.getPhotos().isEmpty()){
			Bitmap bitmap = photoContent.getPhotos().get(0).getBitmap();
			if(bitmap != null && !bitmap.isRecycled()){
				shareImageView.setImageBitmap(bitmap);
			}
		}
		if(handler == null ){
			handler  = new Handler();
		}
		handler.postDelayed(new ShowPhotoKeyboardTask(this), 500);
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
			if(photoContent != null){
				ShareApi shareApi = new ShareApi(photoContent);
				shareApi.setMessage(messageEdit.getText().toString());
				if(shareApi.canShare()){
					progressDialog = null;
					// The field is cleared first, so showProgressDialog receives null instead of a
					// dialog from an earlier share.
					progressDialog = CommonUtils.showProgressDialog(activity, false, progressDialog);
					shareApi.share(new PhotoShareCallback(this));
				}else{
					// The login callback goes on the activity's callbackManager. The same
					// ShareApi, with the message already set, is sent once login succeeds.
					LoginManager.getInstance().registerCallback(activity.callbackManager, new PhotoLoginCallback(this, shareApi));
					LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
				}
			}
			break;

		default:
			break;
		}
	}
}
