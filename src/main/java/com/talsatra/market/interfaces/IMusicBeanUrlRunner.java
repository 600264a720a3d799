/*
 * Declares one void method that receives a MusicBean to work on.
 */
package com.talsatra.market.interfaces;

import com.talsatra.market.bean.MusicBean;

public abstract interface IMusicBeanUrlRunner
{
  public abstract void getDownloadUrl(MusicBean musicBean);
}
