/*
 * Puts a launcher shortcut to StartActivity on the home screen unless one appears to exist
 * already. createShortcut first calls hasShortcut, which looks in the launcher's favorites
 * provider for an entry titled with the app label. When that provider returns no cursor,
 * hasShortcut falls back to a boolean stored in the default SharedPreferences under shortcutKey.
 * If nothing is found, createShortcut broadcasts an install request and sets that flag to true.
 */
package com.talsatra.market.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.talsatra.market.activity.StartActivity;
import com.talsatra.market.lite.R;

public final class ShortcutInstaller {
    /**
     * Set only from the stored flag when the launcher query returns null; otherwise it keeps its
     * previous value.
     */
    private boolean installed;
    private String shortcutKey;


    public ShortcutInstaller(String shortcutKey) {
        this.shortcutKey = shortcutKey;
    }

    private boolean hasShortcut(Context context, SharedPreferences preferences) {
        boolean found = false;
        String label = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            // If the label lookup throws, label stays null and is still used as the query argument
            // below.
            label = packageManager.getApplicationLabel(packageManager
                    .getApplicationInfo(context.getPackageName(), 128)).toString();
        } catch (Exception e) {
        }

        // Devices below FROYO use the older launcher authority, and all others query the launcher2
        // authority.
        Uri uri = Uri.parse(Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO
                ? "content://com.android.launcher.settings/favorites?notify=true"
                : "content://com.android.launcher2.settings/favorites?notify=true");
        Cursor cursor = context.getContentResolver().query(uri, null, "title=?",
                new String[]{label}, null);
        // The three cases work as follows. A cursor with rows means found. An empty cursor means
        // not found even if the flag is true, so the shortcut is requested again. A null cursor
        // defers to the stored flag. Example: with a null cursor and the flag false, a broadcast
        // is sent and the flag set; on the next call with a null cursor the flag is read as true
        // and nothing is sent.
        if (cursor != null && cursor.getCount() > 0) {
            found = true;
        } else if (cursor == null) {
            // launcher not queryable: fall back to the stored flag
            this.installed = preferences.getBoolean(this.shortcutKey, false);
            if (this.installed) {
                found = true;
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return found;
    }

    public final void createShortcut(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (!this.hasShortcut(context, preferences)) {
            Intent shortcutIntent = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            Intent launchIntent = new Intent();
            launchIntent.setClass(context, StartActivity.class);
            launchIntent.setAction("android.intent.action.MAIN");
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
            String label = null;

            try {
                PackageManager packageManager = context.getPackageManager();
                label = packageManager.getApplicationLabel(packageManager
                        .getApplicationInfo(context.getPackageName(), 128))
                        .toString();
            } catch (Exception e) {
            }

            shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", label);
            // Asks the launcher not to add a second shortcut with the same name.
            shortcutIntent.putExtra("duplicate", false);
            shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                    Intent.ShortcutIconResource.fromContext(context,
                            R.drawable.ic_launcher));
            context.sendBroadcast(shortcutIntent);
            SharedPreferences.Editor editor = preferences.edit();
            // The flag is written right after sending, whether or not the launcher acts on the
            // broadcast. commit writes it synchronously.
            editor.putBoolean(this.shortcutKey, true);
            editor.commit();
        }

    }
}
