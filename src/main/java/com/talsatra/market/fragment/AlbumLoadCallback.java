/*
 * Routes the album request's outcome to the fragment's success or error handler.
 */
package com.talsatra.market.fragment;

import com.talsatra.market.net.api.ApiCallback;

final class AlbumLoadCallback implements ApiCallback {
  final MusicAlbumFragment fragment;
  
  AlbumLoadCallback(MusicAlbumFragment paramFragment) {
    this.fragment = paramFragment;
  }
  
  @Override
  public final void onFailure() {
    this.fragment.onLoadError(69632);
  }
  
  @Override
  public final void onSuccess(Object paramObject) {
    // A null success result is reported with the same error code as a failure, so the fragment has
    // a single error path.
    if (paramObject != null) {
      this.fragment.onLoadSuccess(paramObject);
    } else {
      this.fragment.onLoadError(69632);
    } 
  }
}
