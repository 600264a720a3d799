/*
 * Declares onHide, which PlaylistDialog's hide animation listener calls when the hide animation
 * starts.
 */
package com.talsatra.market.view;

public interface HideCallback
{
    public void onHide();
}
