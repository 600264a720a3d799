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
        // 4 is KEYCODE_BACK. Any action on it hides a shown dialog and consumes the event.
        if ((keyCode == 4) && (this.dialog.isShown()))
        {
            this.dialog.hide();
            return true;
        }

        return false;
    }
}
