package com.talsatra.market.fragment;

import android.graphics.Bitmap;

import com.talsatra.market.util.CommonUtils;

/**
 * Receives the avatar bitmap for UserCenterFragment.
 */
final class AvatarLoadListener implements com.bumptech.glide.g.h {
  final UserCenterFragment fragment;

  AvatarLoadListener(UserCenterFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean a() {
    return false;
  }

  @Override
  public final boolean a(Object resource) {
    Bitmap bitmap = (Bitmap) resource;
    // The 2dp border is applied only once a real avatar arrives; the default-icon path sets the
    // width to 0.
    fragment.avatarView.a(CommonUtils.dpToPx(2.0F));
    fragment.avatarView.setImageBitmap(bitmap);
    return false;
  }
}
