/*
 * Robolectric tests that drive MyConsent's GetConsentInfo and FormStuff on a built activity, set
 * the telephony country and network state, tap the latest AlertDialog, and compare the ordered
 * messages logged under the Unity tag. JUnit makes a new test instance for each test, and each
 * test starts in Germany, which the EEA list counts as inside, so the form asks by default.
 */
package net.lannovo.mygdprlibrary;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyConsentTest {
    final MyConsent consent = new MyConsent();
    Activity activity;

    @Before
    public void setUp() {
        // Also assigned to UnityPlayer.currentActivity, so code that reads that static field gets
        // this resumed activity.
        activity = UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        country("de");
    }

    void country(String iso) {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkCountryIso(iso);
    }

    /** Taps a button of the form that is showing. */
    void tap(int button) {
        getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing the latest dialog lets a later getLatestAlertDialog return null when no new
        // form was shown, which the assertNull checks rely on.
        ShadowAlertDialog.reset();
    }

    /** What reached Unity. */
    List<String> unity() {
        // Strips the gameObject.methodName prefix that UnityPlayer.UnitySendMessage logs, leaving
        // only the messages in the order they were sent.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg.replace("Exec.MyConsentMessage: ", ""))
                .collect(Collectors.toList());
    }

    @Test
    public void asksInEeaThenKeepsTheChoice() {
        consent.GetConsentInfo(false);
        tap(BUTTON_POSITIVE);
        // The tapped choice was saved under "status" in the consent preferences, so this call
        // reports it without a dialog.
        consent.GetConsentInfo(false);
        assertNull(getLatestAlertDialog());
        assertEquals(Arrays.asList("PERSONALIZED", "PERSONALIZED"), unity());
    }

    @Test
    public void openAnywayAsksAgain() {
        consent.FormStuff();
        tap(BUTTON_POSITIVE);
        consent.GetConsentInfo(true);
        tap(BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("PERSONALIZED", "NON_PERSONALIZED"), unity());
    }

    @Test
    public void outsideEeaNeverAsks() {
        // "us" is not in the EEA list, so neither call shows a form, not even the one with
        // openAnyway true.
        country("us");
        consent.GetConsentInfo(false);
        consent.GetConsentInfo(true);
        assertNull(getLatestAlertDialog());
        assertEquals(Arrays.asList("NON_EEAORUNKNOWN", "NON_EEAORUNKNOWN"), unity());
    }

    @Test
    public void errorsAndDismissal() {
        consent.GetConsentInfo(false);
        getLatestAlertDialog().cancel();
        ShadowLooper.idleMainLooper();
        // With no active network, both the info request and the form load fail, which gives the
        // two error messages.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        consent.GetConsentInfo(false);
        consent.FormStuff();
        assertEquals(Arrays.asList("UNKNOWN", "CONSENTINFO_ERROR", "FORM_ERROR"), unity());
    }
}
