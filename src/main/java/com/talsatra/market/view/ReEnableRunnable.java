/*
 * PlaylistDialog's click handler posts this to enable a disabled view again once the delay has
 * passed.
 */
package com.talsatra.market.view;

import android.view.View;

final class ReEnableRunnable implements Runnable
{
    final PlaylistDialog dialog;
    final View view;

    ReEnableRunnable(final PlaylistDialog dialog, final View view)
    {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public final void run()
    {
        this.view.setEnabled(true);
    }
}
