/*
 * A Handler base that holds its target only through a weak reference, so queued messages do not
 * keep the target alive. handleMessage is final and passes each message, along with the live
 * target, to onHandleMessage.
 */
package com.talsatra.market.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseHandler<T>
  extends Handler
{
  private WeakReference<T> ref;
  
  public BaseHandler(T ref)
  {
    this.ref = new WeakReference<>(ref);
  }
  
  public BaseHandler(Looper looper, T ref)
  {
    super(looper);
    this.ref = new WeakReference<>(ref);
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    if (this.ref == null) {
      return;
    }
    T holder = this.ref.get();
    // The target has already been garbage collected, so the message is dropped silently.
    if (holder == null) {
      return;
    }
    onHandleMessage(msg, holder);
  }
  
  public abstract void onHandleMessage(Message message, T holder);
}
