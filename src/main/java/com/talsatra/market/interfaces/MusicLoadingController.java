/*
 * Declares four no-argument methods that start and stop an animation and follow view pause and
 * resume.
 */
package com.talsatra.market.interfaces;

public abstract interface MusicLoadingController
{
  void startMusicAnim();
  
  void onViewPause();
  
  void onViewResume();
  
  void stopMusicAnim();
}
