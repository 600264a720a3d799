/*
 * Drives the fragment's WebView chrome: page-load progress, the loading view for video, and
 * full-screen video. Full-screen handling splits by API level. Up to Gingerbread MR1, and from
 * Honeycomb through Jelly Bean MR2, the video URI is read by reflection from private framework
 * fields and handed to an external player with ACTION_VIEW. From KitKat on, the page's full-screen
 * view replaces youtubeLayout inside youtubeAllLayout, and onHideCustomView reverses the swap.
 * fragment.customView and customViewCallback hold that state between the two calls.
 */
package com.talsatra.market.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.talsatra.market.lite.R;
import com.talsatra.market.util.TraceUtil;

import java.lang.reflect.Field;

final class VideoChromeClient extends WebChromeClient {
  final YoutubeFragment fragment;
  
  VideoChromeClient(YoutubeFragment paramYoutubeFragment) {
    this.fragment = paramYoutubeFragment;
  }
  
  @Override
  public final boolean onConsoleMessage(ConsoleMessage paramConsoleMessage) {
    return super.onConsoleMessage(paramConsoleMessage);
  }
  
  @Override
  public final void onHideCustomView() {
    // From Honeycomb through Jelly Bean MR2 nothing is done here, because onShowCustomView handed
    // the video to an external player.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
      if (this.fragment.videoView != null) {
        if (this.fragment.customViewCallback != null) {
          // Notifies the callback once and clears both fields so that a later show starts fresh.
          this.fragment.customViewCallback.onCustomViewHidden();
          this.fragment.customViewCallback = null;
        } 
        this.fragment.videoView = null;
      } 
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && this.fragment.customView != null) {
      // A non-null customView means the full-screen view is showing. Undo the swap by
      // removing it and putting youtubeLayout back.
      this.fragment.youtubeAllLayout.removeView(this.fragment.customView);
      this.fragment.customView = null;
      this.fragment.youtubeAllLayout.addView(this.fragment.youtubeLayout);
      // Tells the WebView that the custom view is gone, so the page can leave full screen.
      this.fragment.customViewCallback.onCustomViewHidden();
    } 
  }
  
  @Override
  public final void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
      FrameLayout frameLayout = (FrameLayout)paramView;
      // Only a frame whose focused child is a VideoView is handled; anything else is ignored.
      if (paramView instanceof FrameLayout && frameLayout.getFocusedChild() instanceof VideoView) {
        this.fragment.videoView = (VideoView)frameLayout.getFocusedChild();
        this.fragment.customViewCallback = paramCustomViewCallback;
        try {
          // VideoView keeps its source in the private field mUri, which is read here to get the
          // URI for the external player. Any reflection or launch failure is logged, and nothing
          // else happens.
          Field field = VideoView.class.getDeclaredField("mUri");
          field.setAccessible(true);
          Uri uri = (Uri)field.get(this.fragment.videoView);
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setDataAndType(uri, "video/*");
          this.fragment.startActivity(intent);
        } catch (Exception exception) {
          TraceUtil.logFallback();
        } 
      } 
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // A second show while one is active is refused at once: its callback is told the view was
      // hidden, and the current view stays in place.
      if (this.fragment.customView != null) {
        paramCustomViewCallback.onCustomViewHidden();
        return;
      } 
      this.fragment.youtubeAllLayout.removeView(this.fragment.youtubeLayout);
      this.fragment.youtubeAllLayout.addView(paramView);
      this.fragment.customView = paramView;
      this.fragment.customViewCallback = paramCustomViewCallback;
    } else {
      // Reads the video URI from the HTML5 full-screen player and hands it to an external player
      try {
        // this$0 is the hidden reference from the inner VideoSurfaceView to its enclosing
        // full-screen player; mUri is then read from a field declared by that player's superclass.
        Field field = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView").getDeclaredField("this$0");
        field.setAccessible(true);
        Object fullScreenPlayer = field.get(((FrameLayout)paramView).getFocusedChild());
        Field uriField = field.getType().getSuperclass().getDeclaredField("mUri");
        uriField.setAccessible(true);
        Uri uri = (Uri)uriField.get(fullScreenPlayer);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "video/*");
        this.fragment.startActivity(intent);
      } catch (Exception exception) {
        TraceUtil.logFallback();
      } 
    } 
  }
  
  @Override
  public final void onProgressChanged(WebView paramWebView, int paramInt) {
    // 100 means the page finished, so both indicators are hidden.
    if (paramInt == 100) {
      this.fragment.progressBar.setVisibility(View.GONE);
      this.fragment.progressbarLoadingLayout.setVisibility(View.GONE);
    } else {
      // Indicators hidden by a finished load are shown again when a new load reports progress; for
      // example, 40 shows both and sets the bar to 40.
      if (this.fragment.progressBar.getVisibility() == View.GONE) {
        this.fragment.progressbarLoadingLayout.setVisibility(View.VISIBLE);
        this.fragment.progressBar.setVisibility(View.VISIBLE);
      } 
      this.fragment.progressBar.setProgress(paramInt);
    } 
    super.onProgressChanged(paramWebView, paramInt);
  }
  
  @Override
  public final View getVideoLoadingProgressView() {
    // Focus is requested for the WebView before the loading view is returned; a failure there is
    // logged and ignored.
    try {
      this.fragment.webView.requestFocus();
    } catch (Exception exception) {
      TraceUtil.logFallback();
    } 
    // The inflater is created once from the fragment's activity and cached on the fragment for
    // later calls.
    if (this.fragment.inflater == null)
      this.fragment.inflater = LayoutInflater.from(fragment.getActivity()); 
    return this.fragment.inflater.inflate(R.layout.talsatra_loading, null);
  }
}
