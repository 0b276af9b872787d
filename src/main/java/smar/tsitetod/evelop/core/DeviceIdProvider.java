package smar.tsitetod.evelop.core;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdProvider {

    // The device id that every request hands the server
    public String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
