/*
 * Holds the link opened by the exit dialog's more-apps button, and a network check that is true
 * only when an active network exists and reports itself connected.
 */
package com.zalvabex.pattern;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilHearts {

    public static final String MORE_APPS_LINK = "https://play.google.com/store/apps/developer?id=zalvabex";

    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
