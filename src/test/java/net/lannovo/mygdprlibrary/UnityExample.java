/*
 * Runs MyConsent.GetConsentInfo as Unity would, then acts as the player by clicking the form
 * button whose label matches the choice system property. It prints the button labels and every
 * Unity-tagged message.
 */
package net.lannovo.mygdprlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Does Unity's part and the player's; see the README. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Boolean.getBoolean is true only when the openAnyway system property is the string true,
        // ignoring case; an unset property gives false.
        new MyConsent().GetConsentInfo(Boolean.getBoolean("openAnyway"));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = form.getButton(which);
            System.out.println("Button: " + button.getText());
            // With -Dchoice=Personalized the positive button is clicked; a value that matches no
            // label clicks nothing.
            if (button.getText().toString().equals(System.getProperty("choice"))) {
                button.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println(item.msg);
        }
    }
}
