/*
 * One instance is shared by every theme image: a click is marked handled, plays the click sound,
 * and hands the tapped actor with a ThemeApplyRunnable to the game's scale animation.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.renreto.checker.Checker;

public class ThemeClickListener extends ClickListener {
    public final ThemesDialog dialog;
    public final Checker checker;
    public final ThemesDialog.ThemeChangeCallback callback;

    public ThemeClickListener(final ThemesDialog dialog, final Checker checker, final ThemesDialog.ThemeChangeCallback callback) {
        this.dialog = dialog;
        this.checker = checker;
        this.callback = callback;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        event.handle();
        checker.playClickSound();
        // The event target is the image that was hit, so the runnable reads that image's user
        // object.
        final Actor target = event.getTarget();
        checker.animateButtonsByScale(target, new ThemeApplyRunnable(this, target));
    }
}
