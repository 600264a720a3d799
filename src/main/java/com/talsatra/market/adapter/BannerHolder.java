/*
 * Holds the banner row's image views, sizes the banner from the screen width, and opens the app's
 * video in YoutubeWebViewActivity when the banner is tapped.
 */
package com.talsatra.market.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

public final class BannerHolder extends BaseHolder implements View.OnClickListener{
	
	ImageView bannerIcon;
	ImageView playIcon;

	public BannerHolder(AppDetailAdapter owner, View view){
		super(owner);
		bannerIcon = (ImageView)view.findViewById(R.id.app_detail_icon_banner);
		playIcon = (ImageView)view.findViewById(R.id.app_detail_play_iv);
		int width = CommonUtils.getScreenWidth(view.getContext());
		// Keeps a 512:250 ratio using integer division; for example, a width of 1080 gives 270000
		// / 512 = 527.
		int height = 250 * width / 512;
		ViewGroup.LayoutParams params = this.bannerIcon.getLayoutParams();
		params.width = width;
		params.height = height;
		bannerIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.app_detail_icon_banner:
			// A tap does nothing when there is no app or no video path.
			if (this.owner.app == null || TextUtils.isEmpty(owner.app.getVideoPath())) {
                return;
            }
	        // The title and video path go in as extras; any failure to start the activity is
	        // swallowed without notice.
	        try {
	            Intent i = new Intent(owner.activity, YoutubeWebViewActivity.class);
	            i.putExtra("intent_title", owner.app.getName());  
	            i.putExtra("intent_url",owner.app.getVideoPath());
	            owner.activity.startActivity(i);
	        } catch (Exception e) {
	        }
			break;
		}
	}
}
