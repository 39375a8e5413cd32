/*
 * Runs when the row pulse ends: it hides the popup, then after 0.25 s, matching ModePopup's
 * scale-down time, lets ModeSelectionNotifier report the tapped row's mode.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ModeHideRunnable implements Runnable {
    public final ModeClickListener clickListener; // the click listener, which holds the popup
    public final Actor target; // the tapped row

    public ModeHideRunnable(ModeClickListener clickListener, Actor target) {
        this.clickListener = clickListener;
        this.target = target;
    }

    @Override
    public void run() {
        clickListener.popup.hide();
        clickListener.checker.delay(.25f, new ModeSelectionNotifier(this));
    }
}
