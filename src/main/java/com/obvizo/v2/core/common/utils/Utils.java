/*
 * Keeps the application context handed to init and offers string checks and a short vibration.
 * init must run before getContext or doVibration, which otherwise meet a null context.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Utils {

    private static final long VIBRATION_DURATION = 50;

    // Handed once by the application through init
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * @return true when the string is neither null nor the JSON "null"
     */
    public static boolean isStringNonNull(String value) {
        return value != null && !value.equals("null");
    }

    public static boolean isStringValid(String value) {
        // Beyond isStringNonNull this rejects blank text, so "  " is non-null but not valid.
        return isStringNonNull(value) && !value.trim().isEmpty();
    }

    public static void doVibration() {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VibrationEffect.createOneShot(VIBRATION_DURATION, VibrationEffect.DEFAULT_AMPLITUDE));
    }
}
