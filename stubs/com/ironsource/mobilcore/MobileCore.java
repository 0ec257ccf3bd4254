/*
 * Stand-in for the MobileCore SDK (no offer network here). The offer wall is a plain AlertDialog
 * with no offers whose one button closes it; closing it calls the callback, when there is one.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class MobileCore {
    public enum LOG_TYPE {
        PRODUCTION
    }

    public enum AD_UNITS {
        OFFERWALL
    }

    private MobileCore() {
    }

    public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS adUnit) {
    }

    public static void showOfferWall(Activity activity, CallbackResponse callback) {
        showOfferWall(activity, callback, true);
    }

    public static void showOfferWall(Activity activity, final CallbackResponse callback, boolean option) {
        new AlertDialog.Builder(activity)
                .setTitle("Offer wall")
                .setMessage("No offers here.")
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (callback != null)
                            callback.onConfirmation(CallbackResponse.TYPE.CLOSED);
                    }
                })
                .show();
    }
}
