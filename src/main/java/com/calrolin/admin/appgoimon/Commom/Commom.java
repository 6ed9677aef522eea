/*
 * Holds the signed-in user in a static field shared app-wide, and reports connectivity by asking
 * the system ConnectivityManager whether an active network exists and is connected.
 */
package com.calrolin.admin.appgoimon.Commom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calrolin.admin.appgoimon.model.User;

public class Commom {
    /**
     * A successful sign-in sets this to the stored record, which SignInTest reads back afterwards.
     */
    public static User currentUser;

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        }
        return false;
    }
}
