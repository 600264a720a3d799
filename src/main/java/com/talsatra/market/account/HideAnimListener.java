/*
 * Hides the mini player's dim layer when its animation finishes. Of the three listener callbacks
 * only the end one does anything, and it reaches the layer through the MiniPlayer passed in.
 */
package com.talsatra.market.account;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the dim layer's fade-out: the layer is gone once the animation is over.
 */
final class HideAnimListener implements Animation.AnimationListener {
    final MiniPlayer miniPlayer;

    HideAnimListener(MiniPlayer miniPlayer) {
        this.miniPlayer = miniPlayer;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // This runs only after the last frame, so the fade stays visible while it plays. GONE,
        // unlike INVISIBLE, also takes the layer out of layout.
        miniPlayer.dimLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
