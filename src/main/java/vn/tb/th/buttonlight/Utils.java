/*
 * Static helpers read and write the system settings for haptic feedback and the button light
 * timeout. They also check whether writing system settings is allowed and open the app's store
 * page. The light timeout is stored as one of six raw values. getLight and getLightValue map
 * between those values and list indices 0 to 5. The write helpers swallow exceptions, so callers
 * re-read a setting to learn what was stored.
 */
package vn.tb.th.buttonlight;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class Utils {

    public static boolean isVibration(Context context) {
        // Only a stored 1 counts as off-free; a missing setting defaults to 1, and a read failure
        // keeps true, so both report on.
        boolean vibration = true;
        try {
            // get the current value.
            final int val = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED,
                    1);
            vibration = val == 1;
        } catch (Exception ignored) {
        }
        return vibration;
    }

    public static void setVibration(Context context, int value) {
        try {
            // A rejected write is ignored, so callers must re-read with isVibration to see the
            // result.
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED,
                    value);
        } catch (Exception e) {
        }
    }

    public static void setLight(Context context, int value) {
        try {
            // Writes the raw value to the "button_key_light" system key; failures are dropped like
            // in setVibration.
            Settings.System.putInt(context.getContentResolver(),
                    "button_key_light",
                    value);
        } catch (Exception ignored) {
        }
    }

    // Maps the stored light timeout to its index in the list arrays.
    public static int getLight(Context context) {
        // A missing key reads as 1500, giving index 5, and any value outside the six cases also
        // falls back to index 5; e.g. 100 gives 2.
        int value = 5;
        int button_key_light = Settings.System.getInt(context.getContentResolver(), "button_key_light", 1500);
        Log.d("buttonlight","button_key_light " +button_key_light);
        switch (button_key_light) {
            case -1:
                value = 0;
                break;
            case 0:
                value = 1;
                break;
            case 100:
                value = 2;
                break;
            case 500:
                value = 3;
                break;
            case 1000:
                value = 4;
                break;
            case 1500:
                value = 5;
                break;

        }
        return value;
    }

    public static int getLightValue(int value) {
        // Inverse of getLight, from list index to stored value; e.g. 4 gives 1000 and 0 gives -1.
        int valueLight = 5;
        switch (value) {
            case 0:
                valueLight = -1;
                break;
            case 1:
                valueLight = 0;
                break;
            case 2:
                valueLight = 100;
                break;
            case 3:
                valueLight = 500;
                break;
            case 4:
                valueLight = 1000;
                break;
            case 5:
                valueLight = 1500;
                break;

        }
        return valueLight;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canWrite(Context context) {
        // Before Android M the install-time permission is enough; from M the user must grant write
        // access, which Settings.System.canWrite reports.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.System.canWrite(context);
            }

        }

        return false;
    }

    public static void launchMarket(Context context) {
        // The market: URI points at the store listing for this app's own package name.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // NEW_TASK lets any Context start the activity; if no app handles the intent, the
            // exception is ignored and nothing opens.
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
        }
    }
}
