/*
 * A captured-piece sprite that flies from its start point to a target in a 0.35 duration tween on
 * the game's shared tween manager. It copies the given sprite and sizes itself to 47 by 47. isDead
 * turns true when the timeline callback fires, marking the end of the flight.
 */
package com.renreto.checker.model;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renreto.checker.Checker;
import com.renreto.checker.util.SpriteAccessor;

public class CutToken extends Sprite {

    private Checker game = (Checker) Gdx.app.getApplicationListener();
    public boolean isDead = false;

    public CutToken(Sprite sprite, float x, float y, float targetX, float targetY) {
        super(new Sprite(sprite));
        this.setSize(47,47);
        this.setPosition(x,y);
        startAnimation(targetX, targetY);
    }

    private void startAnimation(float targetX, float targetY) {
        Timeline anim = Timeline.createParallel();
        anim.push(Tween.to(this, SpriteAccessor.POS_XY, .35f)
                .target(targetX, targetY));
        anim.setCallback(new TweenCallback() {
            public void onEvent(int type, BaseTween<?> baseTween) {
                isDead = true;
            }
        });
        anim.start(game.tweenManager);
    }
}
