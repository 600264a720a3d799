/*
 * On success with a String result, stores it as the music bean's download URL and passes the bean
 * to the runner's getDownloadUrl. Null results, non-String results and failures are ignored, so
 * the runner is not called in those cases.
 */
package com.talsatra.market.util;

import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.interfaces.IMusicBeanUrlRunner;
import com.talsatra.market.net.api.ApiCallback;

final class MusicUrlCallback implements ApiCallback {
    final MusicBean musicBean;
    final IMusicBeanUrlRunner runner;

    MusicUrlCallback(MusicBean musicBean, IMusicBeanUrlRunner runner)
    {
      this.musicBean = musicBean;
      this.runner = runner;
    }

    public final void onFailure() {
    }

    public final void onSuccess(Object retValue) {
      if ((retValue != null) && ((retValue instanceof String)))
      {
        musicBean.setDownloadUrl((String)retValue);
        runner.getDownloadUrl(musicBean);
      }
    }
  }
