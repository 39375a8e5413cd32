/*
 * Shared click handler for BoardRulesDialog's rule rows: it plays a click sound, reads the variant
 * string from the row, flashes the tapped actor and then hides the dialog. The flash dims to 60%
 * alpha over 0.2 s and restores over 0.2 s, and only after both steps does DismissRunnable hide
 * the dialog.
 */
package com.renreto.checker.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.renreto.checker.Checker;

public class OptionClickListener extends ClickListener {
	public final BoardRulesDialog dialog;
	public final Checker checker;
	public OptionClickListener(BoardRulesDialog dialog, Checker checker, BoardRulesDialog.RulesCallback callback) {
		this.dialog = dialog;
		this.checker = checker;
	}
	public void clicked(InputEvent event, float x, float y) {
		event.handle();
		checker.playClickSound();

		// The target is the deepest actor hit, such as the row's label or icon, so the flash may
		// apply to that child rather than to the whole row.
		Actor button = event.getTarget();
		// Reads the user object from the listener's actor, the row itself, because the row's label
		// carries a different user object; the cast expects a String.
		final String option = (String) event.getListenerActor().getUserObject();

		button.addAction(sequence(alpha(0.6F, 0.2F), alpha(1.0F, 0.2F), run(new DismissRunnable(this, option))));
	}
}
