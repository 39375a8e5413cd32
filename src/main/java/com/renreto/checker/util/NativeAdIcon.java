/*
 * Draws a base sprite with an ad icon and an ad frame on top of it. Both overlays follow the base
 * sprite's size, scale, rotation, alpha and position. The icon is fetched from the running Checker
 * application on every draw. animate starts an endless rotation wobble through
 * SpriteAccessor.ROTATION, which draw then applies to all three layers.
 */
package com.renreto.checker.util;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.renreto.checker.Checker;

public class NativeAdIcon extends Sprite {

    private Sprite adIcon;
    private Sprite adFrame;
    private final Checker game;

    public NativeAdIcon(Sprite sprite, Sprite adFrame){
        super(sprite);
        this.adFrame = adFrame;
        game = (Checker) Gdx.app.getApplicationListener();
    }

    /**
     * Copies this sprite's transform onto the overlay, so the icon on a 100x100 base, with offset
     * 5,7 and size change -10,-10, is drawn as 90x90 at x+5, y+7.
     */
    private void drawSprite(Batch batch, Sprite sprite, int xOffset, int yOffset, int xDiff, int yDiff) {
        if (sprite == null) return;

        sprite.setSize(getWidth() + xDiff, getHeight() + yDiff);
        sprite.setOriginCenter();
        sprite.setScale(getScaleX(), getScaleY());
        sprite.setRotation(getRotation());
        sprite.setAlpha(getColor().a);
        sprite.setPosition(getX() + xOffset, getY() + yOffset);
        sprite.draw(batch);
    }

    public void animate(float delay, TweenManager tweenManager){
        // Tilts to -10, 10, -10 and back to 0 over a quarter, a half, a half and a quarter of
        // delay, so 1.5 x delay per pass, then repeats forever in yoyo order with 3 seconds
        // between passes.
        Timeline.createSequence()
                .push(Tween.to(this, SpriteAccessor.ROTATION, delay * 1 / 4).target(-10))
                .push(Tween.to(this, SpriteAccessor.ROTATION, delay * 2 / 4).target(10))
                .push(Tween.to(this, SpriteAccessor.ROTATION, delay * 2 / 4).target(-10))
                .push(Tween.to(this, SpriteAccessor.ROTATION, delay * 1 / 4).target(0))
                .repeatYoyo(Tween.INFINITY, 3.0f)
                .start(tweenManager);
    }

    @Override
    public void draw(Batch batch) {
        adIcon = game.getNativeAdIcon();
        // On desktop the base and frame still draw without an icon, and drawSprite skips the null
        // icon.
        if (adIcon == null && Gdx.app.getType() != Application.ApplicationType.Desktop) {
            return;
        }

        super.draw(batch);
        drawSprite(batch, adIcon, 5, 7, -10, -10);
        drawSprite(batch, adFrame, 0, 0, 0, 0);
    }
}
