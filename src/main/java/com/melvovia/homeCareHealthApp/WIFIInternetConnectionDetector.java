package com.melvovia.homeCareHealthApp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the Wi-Fi network is connected. The method keeps the name every caller uses.
 */
public class WIFIInternetConnectionDetector {

    private Context context;

    public WIFIInternetConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean checkMobileInternetConn() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
