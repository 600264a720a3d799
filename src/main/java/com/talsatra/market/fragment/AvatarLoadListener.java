/*
 * Glide callback for the user-center avatar download: when the bitmap arrives it gives the avatar
 * a 2 dp border and shows the image.
 */
package com.talsatra.market.fragment;

import android.graphics.Bitmap;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talsatra.market.util.CommonUtils;

final class AvatarLoadListener implements RequestListener {
  final UserCenterFragment fragment;

  AvatarLoadListener(UserCenterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
    return false;
  }

  @Override
  public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
    // The cast relies on the request being built with asBitmap(). Both callbacks return false, so
    // Glide's default handling still runs after this one.
    Bitmap bitmap = (Bitmap) resource;
    fragment.avatarView.setBorderWidth((float) CommonUtils.dpToPx(2.0F));
    fragment.avatarView.setImageBitmap(bitmap);
    return false;
  }
}
