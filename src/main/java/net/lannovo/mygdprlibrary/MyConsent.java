/*
 * Asks the Google consent SDK for the user's ad consent status and reports the outcome to Unity as
 * a string. GetConsentInfo requests a status update. Inside the EEA, or when the location is
 * unknown, it either opens the consent form through FormStuff or reports the stored status;
 * outside, it reports NON_EEAORUNKNOWN. FormStuff builds and loads the form, shows it once loaded,
 * and reports the user's choice when it closes. Every result goes out through InformUnity, and the
 * form field is shared between FormStuff and its listener callbacks.
 */
package net.lannovo.mygdprlibrary;

import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.unity3d.player.UnityPlayer;

import java.net.MalformedURLException;
import java.net.URL;

public class MyConsent {
    /**
     * Assigned in FormStuff before load() is called, so the loaded callback can show this same
     * form.
     */
    ConsentForm form;

    /**
     * When openAnyway is true, users in the EEA or at an unknown location see the form even if a
     * status is already stored.
     */
    public void GetConsentInfo(final boolean openAnyway)
    {
        ConsentInformation consentInformation = ConsentInformation.getInstance(UnityPlayer.currentActivity);
        String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Log.d("MyGDPRLib", "consent info updated");

                ConsentInformation info = ConsentInformation.getInstance(UnityPlayer.currentActivity);

                if(info.isRequestLocationInEeaOrUnknown())
                {
                    // In EEA or location unknown

                    if(openAnyway)
                    {
                        FormStuff();
                    }
                    else
                    {
                        // With no stored answer the form is opened, and a stored answer is passed
                        // straight to Unity. A status outside these three cases sends nothing.
                        switch (consentStatus) {
                            case UNKNOWN:
                                //need to ask
                                FormStuff();
                                break;
                            case PERSONALIZED:
                                //all good
                                InformUnity("PERSONALIZED");
                                break;
                            case NON_PERSONALIZED:
                                //a little bad
                                InformUnity("NON_PERSONALIZED");
                                break;
                        }
                    }
                }
                else
                {
                    //OUT EEA
                    InformUnity("NON_EEAORUNKNOWN");
                }
            }
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                //some error
                Log.d("MyGDPRLib", "consent info update ERROR");
                // On failure no form is shown, even when openAnyway is true.
                InformUnity("CONSENTINFO_ERROR");
            }

        });
    }

    public void FormStuff()
    {
        URL privacyUrl = null;
        try {
            // If the URL cannot be parsed, the stack trace is printed and privacyUrl stays null
            // when it is handed to the builder.
            privacyUrl = new URL("http://privacy.example/privacy_policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(UnityPlayer.currentActivity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.

                        Log.d("MyGDPRLib", "form loaded");

                        // show() is posted to the activity's UI thread, so the dialog is displayed
                        // from that thread whichever thread delivers this callback.
                        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                form.show();
                            }
                        });
                    }
                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }
                    // The status chosen in the form is sent to Unity. Unlike GetConsentInfo, an
                    // UNKNOWN result here is reported as UNKNOWN rather than reopening the form.
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.

                        switch (consentStatus) {
                            case UNKNOWN:
                                //need to ask
                                InformUnity("UNKNOWN");
                                break;
                            case PERSONALIZED:
                                //all good
                                InformUnity("PERSONALIZED");
                                break;
                            case NON_PERSONALIZED:
                                //a little bad
                                InformUnity("NON_PERSONALIZED");
                                break;
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        InformUnity("FORM_ERROR");
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading starts here, and onConsentFormLoaded then shows the form, so the form field must
        // already be assigned when load() is called.
        form.load();
    }

    /**
     * Calls the method MyConsentMessage on the Unity GameObject named Exec with one of six
     * strings: PERSONALIZED, NON_PERSONALIZED, UNKNOWN, NON_EEAORUNKNOWN, CONSENTINFO_ERROR or
     * FORM_ERROR.
     */
    public void InformUnity(String message)
    {
        UnityPlayer.UnitySendMessage("Exec", "MyConsentMessage", message);
    }
}
