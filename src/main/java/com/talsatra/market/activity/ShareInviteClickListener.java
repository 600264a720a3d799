/*
 * Share button of the invite dialog. It builds a Facebook link share with the app name, a
 * description, a fixed image and an invite link carrying the signed-in user's id. It then opens
 * FacebookShareActivity with that share and closes the dialog.
 */
package com.talsatra.market.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.account.UserSession;
import com.talsatra.market.lite.R;

final class ShareInviteClickListener implements DialogInterface.OnClickListener{

	final StartupCheckTask owner;

	ShareInviteClickListener(StartupCheckTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// getUserInfo() must be non-null here; StartupCheckTask only shows this dialog when it is.
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentTitle(owner.activity.getString(R.string.app_name))
				.setContentDescription(owner.activity.getString(R.string.app_share_desc))
				.setImageUrl(
						Uri.parse("http://upload.appstore.example/conf/launcher/2/appstore_ic.png"))
				.setContentUrl(
						Uri.parse("http://user.appstore.example/invite/click.htm?inviteCode="
								+ UserSession.getInstance().getUserInfo().userId
								+ "&clientType=appstore")).build();
		Intent intent = new Intent(owner.activity, FacebookShareActivity.class);
		// Share type 1 and the parcelable content are passed as intent extras.
		intent.putExtra("intent_share_type", 1);
		intent.putExtra("intent_share_content", content);
		owner.activity.startActivity(intent);
		dialog.dismiss();
	}
}
