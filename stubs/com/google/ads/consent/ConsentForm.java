// Stand-in for Google's consent SDK: the form is an AlertDialog.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {
    private Context context;
    private URL privacyUrl;
    private ConsentFormListener listener;
    private boolean personalized, nonPersonalized;

    public void load() {
        if (ConsentInformation.online(context)) {
            listener.onConsentFormLoaded();
        } else {
            listener.onConsentFormError("no network");
        }
    }

    /**
     * Builds a plain AlertDialog with only the personalized and non-personalized buttons, where
     * the SDK shows its form in a WebView; userPrefersAdFree is always false here.
     */
    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context).setMessage("Privacy policy: " + privacyUrl)
                .setOnCancelListener(d -> listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false));
        if (personalized) {
            dialog.setPositiveButton("Personalized", choose(ConsentStatus.PERSONALIZED));
        }
        if (nonPersonalized) {
            dialog.setNegativeButton("Non-personalized", choose(ConsentStatus.NON_PERSONALIZED));
        }
        dialog.show();
        listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener choose(ConsentStatus status) {
        return (d, which) -> {
            ConsentInformation.getInstance(context).prefs.edit().putString("status", status.name()).apply();
            listener.onConsentFormClosed(status, false);
        };
    }

    public static class Builder {
        private final ConsentForm form = new ConsentForm();

        public Builder(Context context, URL privacyUrl) {
            form.context = context;
            form.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            form.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            form.personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            form.nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return form;
        }
    }
}
