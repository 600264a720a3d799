/*
 * Drives a fixed music category card with two tappable areas, each opening MusicFragmentActivity
 * at a tab position. bind and refresh do nothing, so the card always shows only its layout's own
 * content. The position sent depends on the device's RTL setting. In left-to-right, the top area
 * opens 0 and the player area opens 2; in RTL these values swap.
 */
package com.talsatra.market.homepage.card;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.talsatra.market.account.DeviceInfo;
import com.talsatra.market.activity.MusicFragmentActivity;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.lite.R;

final class MusicCategoryHolder extends HomeCardHolder
    implements android.view.View.OnClickListener
{

    LinearLayout topLayout;
    LinearLayout playerLayout;
    final MusicCategoryBinder binder;

    private MusicCategoryHolder(MusicCategoryBinder musiccategorybinder)
    {
        binder = musiccategorybinder;
    }

    /**
     * The byte value is ignored; this constructor only forwards to the private one.
     */
    MusicCategoryHolder(MusicCategoryBinder musiccategorybinder, byte byte0)
    {
        this(musiccategorybinder);
    }

    @Override
    public final void bindView(View view)
    {
        // Listeners are attached once here; since bind is empty, no data ever changes what these
        // areas do.
        topLayout = (LinearLayout)view.findViewById(R.id.top_ll);
        playerLayout = (LinearLayout)view.findViewById(R.id.player_ll);
        topLayout.setOnClickListener(this);
        playerLayout.setOnClickListener(this);
    }

    /**
     * Card data is not used, so every item bound to this card looks the same.
     */
    @Override
    public final void bind(AbstractHomeData abstracthomedata)
    {
    }

    @Override
    public final void refresh()
    {
    }

    @Override
    public final void onClick(View view)
    {
        // Tab positions are mirrored when the layout is right-to-left
        switch(view.getId())
        {
        case R.id.top_ll:
        {
            Intent intent = new Intent(binder.activity, MusicFragmentActivity.class);
            boolean flag = DeviceInfo.getInstance(binder.activity).isRtl();
            // For example, a tap on the top area in RTL sends 2, and otherwise it sends 0.
            intent.putExtra("intent_position", !flag ? 0 : 2);
            binder.activity.startActivity(intent);
            break;
        }

        case R.id.player_ll:
        {
            Intent intent = new Intent(binder.activity, MusicFragmentActivity.class);
            boolean flag1 = DeviceInfo.getInstance(binder.activity).isRtl();
            // The player area gets the opposite value: 0 in RTL and 2 otherwise.
            intent.putExtra("intent_position", !flag1 ? 2 : 0);
            binder.activity.startActivity(intent);
            break;
        }

        default:
            break;
        }
    }
}
