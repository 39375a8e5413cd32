/*
 * Handles a tap on a mode row of ModePopup by playing the click sound, pulsing the tapped row's
 * alpha and then handing off to ModeHideRunnable. One instance is shared by all five rows, so the
 * first tap on any row locks out the rest.
 */
package com.renreto.checker.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.renreto.checker.Checker;

public class ModeClickListener extends ClickListener {
    public final ModePopup popup;
    public final Checker checker;
    public final ModePopup.ModeSelectionListener listener;
    /** Set by the first tap on a row; the popup then closes with that mode, and later taps are ignored. */
    private boolean modeChosen;

    public ModeClickListener(ModePopup modePopup, Checker game, ModePopup.ModeSelectionListener listener) {
        popup = modePopup;
        checker = game;
        this.listener = listener;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        event.handle();
        if (modeChosen) return;
        modeChosen = true;
        checker.playClickSound();

        // The pulse dims the row to 0.6 alpha over 0.2 s and restores it over 0.2 s, so hiding
        // starts 0.4 s after the tap.
        final Actor target = event.getTarget();
        target.addAction(
                sequence(
                        alpha(.6f, .2f),
                        alpha(1f, .2f),
                        run(new ModeHideRunnable(this, target))
                )
        );
    }
}
