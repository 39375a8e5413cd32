/*
 * Walks the consent dialog that showPrivacy(false) opens. Decline opens the privacy policy in a
 * viewer but keeps the dialog up. Accept closes it and stores consent_accepted. After that,
 * showPrivacy(false) opens no new dialog, while showPrivacy(true), the settings link, still opens
 * a fresh one.
 */
package com.renreto.checker.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.renreto.checker.R;
import com.renreto.checker.alarm.ConsentDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConsentDialogTest extends LauncherTestBase {

    @Test
    public void consentShowsUntilAcceptedReviewOpensPolicyAndSettingsLinkShowsItAgain() throws Exception {
        startGame();

        // Closing the first-launch tutorial asks for consent.
        game.showPrivacy(false);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ConsentDialog && consent.isShowing());
        assertEquals("Privacy Policy", ((TextView) consent.findViewById(R.id.consentTitle)).getText().toString());

        // Decline only opens the policy with ACTION_VIEW; the dialog stays showing until accepted.
        consent.findViewById(R.id.decline).performClick();
        Intent review = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("http://studio.example/privacypolicy.html", review.getDataString());
        assertTrue(consent.isShowing());

        consent.findViewById(R.id.accept).performClick();
        assertFalse(consent.isShowing());
        // Acceptance is kept in the default shared preferences under consent_accepted.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("consent_accepted", false));

        game.showPrivacy(false);
        // The latest dialog is still the old one, so no new dialog was created once consent was
        // stored.
        assertSame(consent, ShadowDialog.getLatestDialog());

        // The settings dialog's privacy link shows it even once accepted.
        game.showPrivacy(true);
        // A different dialog instance is shown, so the true argument bypasses the stored consent.
        assertNotSame(consent, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
