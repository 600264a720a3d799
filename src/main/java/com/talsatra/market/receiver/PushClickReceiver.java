package com.talsatra.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsatra.market.activity.AppDetailActivity;
import com.talsatra.market.activity.AppSubjectDetailActivity;
import com.talsatra.market.activity.MusicDetailActivity;
import com.talsatra.market.activity.MusicSubjectDetailActivity;
import com.talsatra.market.activity.TopDetailActivity;

/**
 * Taps on push notifications (action com.talsatra.market.push): opens the screen of the
 * "intent_push_type" (100 app subject, 101 app, 102 card list, 701 song, 705 music subject)
 * with the notification's extras and intent_is_push.
 */
public class PushClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Class<?> target;
        switch (intent.getIntExtra("intent_push_type", 0)) {
        case 100: target = AppSubjectDetailActivity.class; break;
        case 101: target = AppDetailActivity.class; break;
        case 102: target = TopDetailActivity.class; break;
        case 701: target = MusicDetailActivity.class; break;
        case 705: target = MusicSubjectDetailActivity.class; break;
        default: return;
        }
        Intent open = new Intent(context, target);
        open.putExtras(intent);
        open.putExtra("intent_is_push", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
