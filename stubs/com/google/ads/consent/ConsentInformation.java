// Stand-in for Google's consent SDK, run on Android's own state.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConsentInformation {
    private static final String EEA = " at be bg hr cy cz dk ee fi fr de gr hu ie it lv lt lu mt nl pl pt"
            + " ro sk si es se is li no ";

    private final Context context;
    final SharedPreferences prefs;

    private ConsentInformation(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    static boolean online(Context context) {
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Ignores publisherIds and sends no server request, unlike the SDK, which also learns the EEA
     * location from that request; here it returns the saved status when online.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (online(context)) {
            listener.onConsentInfoUpdated(ConsentStatus.valueOf(prefs.getString("status", "UNKNOWN")));
        } else {
            listener.onFailedToUpdateConsentInfo("no network");
        }
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        String country = context.getSystemService(TelephonyManager.class).getNetworkCountryIso().toLowerCase();
        return country.isEmpty() || EEA.contains(" " + country + " ");
    }
}
