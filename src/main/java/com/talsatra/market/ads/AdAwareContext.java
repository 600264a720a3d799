package com.talsatra.market.ads;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.TraceUtil;

/**
 * Reroutes ACTION_VIEW intents. market links open AppDetailActivity using the "id" query
 * parameter, and http links open YoutubeWebViewActivity. Any other intent is passed on unchanged.
 */
public final class AdAwareContext extends ContextWrapper {
	
	/**
	 * Shared static state. It is cleared after every non-null intent, including on the early
	 * return for an empty URL.
	 */
	public static NativeAd currentAd = null;

    public AdAwareContext(Context base) {
        super(base);
    }

    @Override
    public final void startActivity(Intent intent) {
    	if (intent != null) {
            if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            	Uri uri = intent.getData();
                String url = uri != null ? uri.toString().trim() : "";
                // A view intent with a missing or blank URL starts nothing.
                if (TextUtils.isEmpty(url)) {
                    currentAd = null;
                    return;
                }
                if (url.startsWith("market")) {
                    String packageName = "";
                    if (uri != null) {
                    	try {
							// getQueryParameter throws on a non-hierarchical URI. In that case
							// packageName stays empty.
							packageName = uri.getQueryParameter("id");
						} catch (Exception e) {
							TraceUtil.logFallback();
						}
                        // When the id is absent or empty, the intent is dropped and no activity
                        // starts.
                        if (!TextUtils.isEmpty(packageName)) {
							Intent intent2 = new Intent(this, AppDetailActivity.class);

                            intent2.putExtra("intent_package", packageName);
                            intent2.putExtra("intent_isad", true);
                            
                            intent2.putExtra("intent_isfbad", true);
                            if (currentAd != null) {
                            	intent2.putExtra("intent_fbad_point", 100);
                            	intent2.putExtra("intent_fbad_id", currentAd.getId());
                            }
                            
                            // NEW_TASK is required because this context is not an Activity.
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            super.startActivity(intent2);
                        }
                    }
                } else if (url.startsWith("http")){
                    // 用内部浏览器打开
                    Intent intent3 = new Intent(this, YoutubeWebViewActivity.class);

                    intent3.putExtra("intent_title", getString(R.string.app_name));
                    intent3.putExtra("intent_url", uri.toString());

                    intent3.putExtra("intent_isfbad", true);
                    if (currentAd != null) {
                    	intent3.putExtra("intent_fbad_point", 100);
                    	// Unlike the market branch, which uses getId(), this branch sends the hash
                    	// of the ad title as the id.
                    	intent3.putExtra("intent_fbad_id", String.valueOf(currentAd.getAdTitle().hashCode()));
                    }
                    
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    super.startActivity(intent3);
                    
                } else {
                    super.startActivity(intent);
                }
            } else {
                super.startActivity(intent);
            }
            
            // Clearing here keeps the next intent from carrying this ad's id.
            currentAd = null;
        }
    }
}
