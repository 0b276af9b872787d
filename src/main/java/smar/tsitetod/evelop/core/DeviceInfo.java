package smar.tsitetod.evelop.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Hands the name of each added package on as the broadcast "Package_added" with extra "pName",
 * which the install task listens for.
 */
public class DeviceInfo extends BroadcastReceiver {

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            Intent added = new Intent("Package_added");
            added.putExtra("pName", intent.getData().getSchemeSpecificPart());
            context.sendBroadcast(added);
        }
    }
}
