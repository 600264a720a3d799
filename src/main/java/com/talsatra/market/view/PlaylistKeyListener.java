package com.talsatra.market.view;

import android.view.KeyEvent;
import android.view.View;

final class PlaylistKeyListener implements View.OnKeyListener
{
    final PlaylistDialog dialog;

    PlaylistKeyListener(final PlaylistDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent event)
    {
        // Any action on the back key hides a shown dialog and consumes the event.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.dialog.isShown()))
        {
            this.dialog.hide();
            return true;
        }

        return false;
    }
}
