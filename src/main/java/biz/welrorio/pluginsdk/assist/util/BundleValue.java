/*
 * Reads an int or a String from a Bundle and returns -1 or null when the bundle is null or the
 * read throws, logging the exception instead of passing it on.
 */
package biz.welrorio.pluginsdk.assist.util;

import android.os.Bundle;
import android.util.Log;

public final class BundleValue {

    public static int getIntValue(Bundle bundle, String key) {
        if (bundle == null) {
            return -1;
        }
        int value = -1;
        try {
            // Because -1 is also the default, a key that holds -1 looks the same to callers as a
            // key that is absent.
            value = bundle.getInt(key, -1);
        } catch (Exception exception) {
            Log.e("MicroMsg.IntentUtil", "getIntExtra exception:" + exception.getMessage());
        }
        return value;
    }

    public static String getStringValue(Bundle bundle, String key) {
        if(bundle == null){
            return null;
        }
        String value = null;
        try{
            value = bundle.getString(key);
        } catch (Exception exception) {
            Log.e("MicroMsg.IntentUtil", "getStringExtra exception:" + exception.getMessage());
        }
        return value;
    }

}
