/*
 * Shows a native Android confirmation dialog that asks the player whether to leave, with a native
 * ad and localized Yes/No buttons. The Yes button, the No button and the hardware back key all
 * dismiss the dialog first and then notify the optional ExitListener, with back counting as No.
 * The game instance comes from the running libGDX application, so the dialog must be built after
 * that application is set. The font for the texts is chosen from the game's current language.
 */
package com.renreto.checker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.renreto.checker.Checker;
import com.renreto.checker.Language;
import com.renreto.checker.NativeAdLoader;
import com.renreto.checker.R;
import com.renreto.checker.screen.GameScreen;

public class ExitDialog extends Dialog {

    private final NativeAd nativeAd;
    private final ExitListener listener;
    /**
     * Taken from the libGDX application listener; the cast assumes that listener is a Checker.
     */
    private final Checker game;

    public ExitDialog(@NonNull Context context, NativeAd nativeAd, ExitListener listener) {
        super(context, R.style.MyDialog);
        this.nativeAd = nativeAd;
        this.listener = listener;
        this.game = (Checker) Gdx.app.getApplicationListener();
    }

    /**
     * Dismisses before calling back so the listener never runs while the dialog is still showing;
     * a null listener just closes the dialog.
     */
    private void onNoClicked(View v) {
        dismiss();
        if (listener!=null) listener.onNo();
    }

    private void onYesClicked(View v) {
        dismiss();
        if (listener!=null) listener.onYes();
    }

    @Override
    public void onBackPressed() {
        // Back behaves as No; the view argument is ignored, so null is fine.
        onNoClicked(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog_layout);
        TextView title = findViewById(R.id.title);
        String fontName;
        // Russian and Turkish use the Noto Sans asset, Thai uses tahoma, every other language uses
        // arial; the chosen typeface is shared by the title and both buttons.
        if (game.getCurrentLanguage() == Language.RUSSIAN || game.getCurrentLanguage()==Language.TURKISH) {
            fontName = "NotoSans-SemiCondensedMedium.ttf";
        } else {
            if (game.getCurrentLanguage() == Language.THAI) {
                fontName = "tahoma.ttf";
            } else {
                fontName = "arial.ttf";
            }
        }
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontName);
        NativeAdView unifiedAdView = findViewById(R.id.unifiedAdView);
        NativeAdLoader.populateUnifiedNativeAdView(nativeAd, unifiedAdView);
        title.setTypeface(font);
        // The prompt key depends on the active screen: inside a GameScreen it asks to quit,
        // elsewhere to exit, and either key is then translated.
        title.setText(game.getTranslationFor(game.getCurrentLanguage(),game.getScreen() instanceof GameScreen?"Do you want to quit?":"Do you want to exit?"));

        TextView yes = findViewById(R.id.yes);
        TextView no = findViewById(R.id.no);
        yes.setTypeface(font);
        no.setTypeface(font);
        yes.setOnClickListener(this::onYesClicked);
        no.setOnClickListener(this::onNoClicked);
        yes.setText(game.getTranslationFor(game.getCurrentLanguage(),"Yes"));
        no.setText(game.getTranslationFor(game.getCurrentLanguage(),"No"));
    }

    /**
     * Receives the player's answer after the dialog has already been dismissed.
     */
    public interface ExitListener {

        void onYes();

        void onNo();
    }

}
