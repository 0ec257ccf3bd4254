/*
 * Stand-in for the home SDK's rating prompt: the stored rating is an int in the app's
 * SharedPreferences, and the prompt is a plain AlertDialog with the question, a RatingBar and OK.
 */
package com.homesdk.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RatingBar;

public final class RateApp {
    private RateApp() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("rateapp", Context.MODE_PRIVATE);
    }

    public static int getRating(Context context) {
        return preferences(context).getInt("rating", 0);
    }

    public static void setRating(Context context, int rating) {
        preferences(context).edit().putInt("rating", rating).commit();
    }

    public static void getExperienceRating(Context context, String question) {
        new AlertDialog.Builder(context)
                .setMessage(question)
                .setView(new RatingBar(context))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
