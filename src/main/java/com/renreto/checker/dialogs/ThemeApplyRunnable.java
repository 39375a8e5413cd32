/*
 * Applies the theme key stored as a String user object on a tapped actor to the game, then, when a
 * callback was given, passes on the game's selected theme as read back after the change.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class ThemeApplyRunnable implements Runnable {
    public final ThemeClickListener listener;
    public final Actor actor;

    public ThemeApplyRunnable(ThemeClickListener listener, Actor actor) {
        this.listener = listener;
        this.actor = actor;
    }

    public void run() {
    	listener.checker.setSelectedTheme((String) this.actor.getUserObject());
        if (listener.callback != null) {
            listener.callback.onThemeChanged(listener.checker.getSelectedTheme());
        }
    }
}
