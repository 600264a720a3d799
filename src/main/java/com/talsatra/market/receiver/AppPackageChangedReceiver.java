package com.talsatra.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class AppPackageChangedReceiver extends BroadcastReceiver {

    private static final List<PackageChangeListener> listeners = new ArrayList<PackageChangeListener>();

    public static void addListener(PackageChangeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(PackageChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        List<PackageChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<PackageChangeListener>(listeners);
        }
        for (PackageChangeListener listener : copy) {
            listener.onPackageChanged(intent.getAction(), packageName);
        }
    }
}
