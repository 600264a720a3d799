/*
 * Glide listener that runs once a picture's bitmap has loaded. It dismisses the progress dialog
 * and opens FacebookShareActivity with a photo share built from the bitmap and the picture's path.
 */
package com.talsatra.market.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.talsatra.market.bean.PictureBean;
import com.talsatra.market.util.CommonUtils;

final class ShareImageListener implements RequestListener {

    final PictureDetailActivity activity;

    final PictureBean bean;

    ShareImageListener(PictureDetailActivity activity, PictureBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public final boolean onResourceReady(Object o, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returns false, so Glide still hands the bitmap to its target.
        return share((Bitmap) o);
    }

    @Override
    public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // On a load error only the dialog is dismissed, and nothing is shared.
        CommonUtils.dismissDialog(activity, activity.progressDialog);
        return false;
    }

    private boolean share(Bitmap bitmap) {
        CommonUtils.dismissDialog(activity, activity.progressDialog);

        SharePhoto sharePhoto = new SharePhoto.Builder().setImageUrl(Uri.parse(bean.getPath()))
                .setBitmap(bitmap).build();
        SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(sharePhoto).build();

        Intent intent = new Intent(activity, FacebookShareActivity.class);
        // The extras are share type 3, the picture id as the shared resource, and the parcelable
        // share content.
        intent.putExtra("intent_share_type", 3);
        intent.putExtra("intent_share_res", bean.getId());
        intent.putExtra("intent_share_content", content);
        activity.startActivity(intent);
        return false;
    }
}
