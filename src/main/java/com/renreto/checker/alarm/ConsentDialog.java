/*
 * Builds the privacy prompt from consent_layout. The title and message are run through the game's
 * translation for its current language before they are displayed. Back presses and outside touches
 * are ignored, so the accept button is the only way to close the dialog. The review button opens
 * the policy page in an external viewer and leaves the dialog up. Accepting writes the flag to the
 * default shared preferences and logs an event through the game.
 */
package com.renreto.checker.alarm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.renreto.checker.Checker;
import com.renreto.checker.R;

/**
 * Privacy prompt that can only be closed by accepting; the flag it stores is the one
 * RenreToLib.showConsentForm checks.
 */
public class ConsentDialog extends Dialog {
    private final String PRIVACY_URL = "http://studio.example/privacypolicy.html";

    /**
     * onCreate passes the default title and message to getTranslationFor as they stand; the
     * two-argument constructor replaces them with the caller's text first.
     */
    private String msg = "We have recently updated our Privacy policy to make it more clear what data we collect and how we use it to improve our services. Please review and updated version of our Privacy Policy.";
    private String title = "Privacy Policy";

    public ConsentDialog(Context context) {
        super(context);
    }

    public ConsentDialog(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.consent_layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Checker game = ((Checker)Gdx.app.getApplicationListener());
        // The fields are overwritten with their translated text here, so the translation happens
        // once per onCreate.
        title = game.getTranslationFor(game.getCurrentLanguage(), title);
        msg = game.getTranslationFor(game.getCurrentLanguage(), msg);

        TextView titleText = findViewById(R.id.consentTitle);
        TextView msgText = findViewById(R.id.consentMsg);
        titleText.setText(title);
        // The message is parsed as HTML and given a link movement method, so anchors inside it
        // respond to taps.
        msgText.setText(Html.fromHtml(msg));
        msgText.setMovementMethod(LinkMovementMethod.getInstance());

        ((TextView)findViewById(R.id.accept)).setText(game.getTranslationFor(game.getCurrentLanguage(), "I AGREE"));
        ((TextView)findViewById(R.id.decline)).setText(game.getTranslationFor(game.getCurrentLanguage(), "REVIEW"));

        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is written with apply, so it reaches disk asynchronously after the
                // dialog is already dismissed. showConsentForm reads the same key from the same
                // default preferences.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                dismiss();
                preferences.edit().putBoolean(RenreToLib.ACCEPTED_PRIVACY_KEY, true).apply();
                ((Checker)(Gdx.app.getApplicationListener())).logEvent("CLICKED_ON_I_ACCEPT_BUTTON_FROM_PRIVACY_DIALOG", true);
            }
        });

        findViewById(R.id.decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so after viewing the page the user returns to
                // the same prompt.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL));
                getContext().startActivity(intent);
                ((Checker)(Gdx.app.getApplicationListener())).logEvent("CLICKED_ON_REVIEW_BUTTON_FROM_PRIVACY_DIALOG", true);
            }
        });
    }
}
