/*
 * Listens to PlaylistDialog's hide animation and calls the supplied HideCallback as soon as that
 * animation starts, not when it ends. The end and repeat events do nothing.
 */
package com.talsatra.market.view;

import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener
{
    final HideCallback callback;
    final PlaylistDialog dialog;

    HideAnimationListener(final PlaylistDialog dialog, final HideCallback callback)
    {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onAnimationEnd(final Animation animation)
    {
    }

    @Override
    public final void onAnimationRepeat(final Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(final Animation animation)
    {
        this.callback.onHide();
    }
}
