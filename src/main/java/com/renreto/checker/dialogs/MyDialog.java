package com.renreto.checker.dialogs;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.renreto.checker.Checker;

/**
 * Base of the game's dialogs: a full-stage 720x1280 group that subclasses lay out in absolute
 * coordinates. It is touchable and takes every touch, so taps outside the panels land on it and
 * never reach the screen behind. While shown it holds the stage's keyboard focus: BACK and Esc call
 * onBackPressed and are consumed, and the previous focus holder gets the focus back on hide.
 */
public class MyDialog extends Group {

    private Actor previousKeyboardFocus;

    public MyDialog() {
        setSize(Checker.WIDTH, Checker.HEIGHT);
        setTouchable(Touchable.enabled);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public boolean keyUp(InputEvent event, int keycode) {
                // The screens act on keyUp, so it is consumed here and Esc does not also reach them.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Every caller passes ar20 and WHITE; the dialogs set their own fonts and colours, so neither is
     * kept.
     */
    public MyDialog(BitmapFont font, Color color) {
        this();
    }

    public MyDialog show(Stage stage) {
        return show(stage, null);
    }

    public MyDialog show(Stage stage, Action action) {
        previousKeyboardFocus = stage.getKeyboardFocus();
        stage.addActor(this);
        stage.setKeyboardFocus(this);
        if (action != null) addAction(action);
        return this;
    }

    public void hide() {
        hide(null);
    }

    public void hide(Action action) {
        if (action != null) {
            addAction(Actions.sequence(action, Actions.run(new Runnable() {
                @Override
                public void run() {
                    removeDialog();
                }
            })));
        } else {
            removeDialog();
        }
    }

    public void onBackPressed() {
    }

    private void removeDialog() {
        Stage stage = getStage();
        // Removing the dialog clears the focus it or one of its children held.
        remove();
        if (stage != null && stage.getKeyboardFocus() == null && previousKeyboardFocus != null
                && previousKeyboardFocus.getStage() == stage) {
            stage.setKeyboardFocus(previousKeyboardFocus);
        }
    }
}
