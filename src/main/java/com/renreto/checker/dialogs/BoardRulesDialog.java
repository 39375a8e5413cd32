/*
 * Shows a full-screen scene2d dialog that lists four checkers rule variants as tappable rows on a
 * centred panel. All rows share one OptionClickListener, which flashes the tapped row and then
 * hides this dialog. Opening grows the content table from scale 0 to 1 over 0.25 s, and closing
 * shrinks it back before MyDialog's own hide runs. isDialogOpen turns true only when the grow
 * animation ends and false as soon as hiding starts, so back presses before the dialog is fully
 * open, or while it is closing, do not start another hide. A tap outside the panel counts as a
 * back press.
 */
package com.renreto.checker.dialogs;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;

public class BoardRulesDialog extends MyDialog {
	private boolean isDialogOpen;
	private Checker game;
	private final Table table;

	public BoardRulesDialog(final Checker game, final RulesCallback callback) {
		super(game.ar20, Color.WHITE);
		this.game=game;
		table = new Table();
		// The table covers the whole virtual screen with a centred origin, and transform is
		// enabled because scene2d groups ignore scale unless transform is on, so the scale actions
		// would otherwise have no visible effect.
		table.setSize(Checker.WIDTH, Checker.HEIGHT);
		table.setOrigin(Align.center);
		table.setTransform(true);

		final Image background = new Image(game.skin.getDrawable("popup_bg"));
		background.setHeight(500);
		// Centres the 500-unit-high panel on the point (360, 640).
		background.setPosition(360 - background.getWidth() / 2, 640 - background.getHeight() / 2);
		table.addActor(background);

		Label title = new Label(game.getTranslationFor(game.getCurrentLanguage(),"Board Rules").toUpperCase(), new Label.LabelStyle(game.ar50, Color.valueOf("FEEEC9")));
		// The title is centred in an 83-unit header band, 41.5 units below the panel top.
		title.setPosition(background.getX() + background.getWidth() / 2, background.getTop() - 83 / 2f, Align.center);
		table.addActor(title);

		Actor rule1 = new RuleItem(game.getTranslationFor(game.getCurrentLanguage(),"American Checkers"), true);
		// The user object names the variant; OptionClickListener reads it from the row the
		// listener is attached to.
		rule1.setUserObject("american");

		Actor rule2 = new RuleItem(game.getTranslationFor(game.getCurrentLanguage(),"International Checkers"), true);
		rule2.setUserObject("international");

		Actor rule3 = new RuleItem(game.getTranslationFor(game.getCurrentLanguage(),"Turkish Checkers"), true);
		rule3.setUserObject("turkish");

		// Passing false leaves the last row without a bottom divider.
		Actor rule4 = new RuleItem(game.getTranslationFor(game.getCurrentLanguage(),"Spanish Checkers"), false);
		rule4.setUserObject("spanish");

		// Rows stack downward from below the header band, each placed directly under the previous
		// one; with 100-unit rows the first sits at top - 83 - 100 and the second 100 lower.
		rule1.setPosition(background.getX() + 28, background.getTop() - 83 - rule1.getHeight());
		table.addActor(rule1);

		rule2.setPosition(background.getX() + 28, rule1.getY() - rule2.getHeight());
		table.addActor(rule2);

		rule3.setPosition(background.getX() + 28, rule2.getY() - rule3.getHeight());
		table.addActor(rule3);

		rule4.setPosition(background.getX() + 28, rule3.getY() - rule4.getHeight());
		table.addActor(rule4);

		// One listener instance serves all four rows, since it reads the tapped row from the
		// event.
		ClickListener listener = new OptionClickListener(this,game,callback);

		rule1.addListener(listener);
		rule2.addListener(listener);
		rule3.addListener(listener);
		rule4.addListener(listener);

		addActor(table);
		// Starts collapsed so nothing of the content shows until show() animates it open.
		table.setScale(0);
		addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				event.handle();
				// Compares the tap with the panel bounds; any tap beyond its left, right, top or
				// bottom edge closes the dialog like the back key.
				if (y < background.getY() || y > background.getTop() || x < background.getX() || x > background.getRight()) {
					onBackPressed();
				}
			}
		});
	}

	/**
	 * Dims the actor to 40% alpha over 0.1 s, restores it over 0.1 s, then runs the given
	 * runnable.
	 */
	private void animateButtons(Actor button, Runnable listener) {
		button.addAction(sequence(alpha(0.4F, 0.1F), alpha(1.0F, 0.1F), run(listener)));
	}

	public void draw(Batch batch, float parentAlpha) {
		// Paints the game background across the full screen under the dialog's children, so the
		// screen behind is covered.
		game.drawBackground(batch, 0.0F, 0.0F, Checker.WIDTH, Checker.HEIGHT);
		super.draw(batch, parentAlpha);
	}

	public void hide(final Action action) {
		// Cleared before the shrink starts so a second back press during the 0.25 s animation does
		// not queue another hide.
		isDialogOpen = false;
		table.addAction(sequence(scaleTo(0.0F, 0.0F, 0.25F), run(new Runnable() {
			public void run() {
				// Qualified super is needed because a bare super inside the anonymous Runnable
				// would not reach MyDialog.hide.
				BoardRulesDialog.super.hide(action);
			}
		})));
	}

	public void onBackPressed() {
		super.onBackPressed();
		if (isDialogOpen) {
			hide();
		}
	}

	public MyDialog show(Stage stage, Action action) {
		// The instant scaleTo(0, 0) resets the scale, so every show grows from nothing even if an
		// earlier animation stopped part-way.
		table.addAction(sequence(scaleTo(0.0F, 0.0F), scaleTo(1.0F, 1.0F, 0.25F), run(new Runnable() {
			public void run() {
				isDialogOpen = true;
			}
		})));
		return super.show(stage, action);
	}

	/**
	 * A 600x100 row with the variant name on the left, a help icon near the right edge and an
	 * optional divider along its bottom.
	 */
	public class RuleItem extends WidgetGroup {

		public  RuleItem(String text, boolean line) {
			setSize(600, 100);

			Label title = new Label(text, new Label.LabelStyle(game.ar35, Color.valueOf("5D5D5D")));
			title.setUserObject("expert");
			title.setSize(500, 70);
			title.setY((getHeight() - title.getHeight()) / 2);
			addActor(title);

			Image icon = new Image(game.skin.getDrawable("help-icon"));
			// Centres the icon 20 units in from the row's right edge and vertically in the row.
			icon.setPosition(getWidth() - 20 - icon.getWidth() / 2, (getHeight() - icon.getHeight()) / 2);
			addActor(icon);

			if (line) {
				Image divider = new Image(game.skin.getDrawable("black-line"));
				// At construction the row is still at x 0, so the divider's centre lands at (300,
				// 0) on the row's bottom edge.
				divider.setPosition(getX() + getWidth() / 2, 0, Align.center);
				addActor(divider);
			}
		}
	}

	public interface RulesCallback {

	}
}
