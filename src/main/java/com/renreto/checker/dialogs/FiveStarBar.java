/*
 * A rating widget that draws the five-star background image and overlays one filled star for each
 * selected star. Down, drag and up events all go through onTouch, which maps the touch x to a
 * count from 1 to 5 using thresholds that match the star draw offsets. getRating returns the
 * current count, which is 0 before any touch inside the bar's height.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.renreto.checker.Checker;

public class FiveStarBar extends Image {
    private TextureRegion star;
    /**
     * Starts at 0 and becomes 1 to 5 after the first touch that falls within the bar's height.
     */
    private int selectedStarCount = 0;

    public FiveStarBar() {
        // The skin comes from the running application listener, so the bar can be built only while
        // a Checker is the active application.
        super(((Checker) Gdx.app.getApplicationListener()).skin.getDrawable("fivestar"));
        star = ((Checker) Gdx.app.getApplicationListener()).skin.getRegion("star");
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.handle();
                onTouch(x, y);
                // Returning true claims the touch, so this listener also receives the drag and up
                // events that follow.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                event.handle();
                onTouch(x, y);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                event.handle();
                onTouch(x, y);
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Standard alpha blending is set before the overlays, and the actor's alpha is written
        // into the batch color's alpha so the stars fade with the bar.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        batch.getColor().a = getColor().a;
        // The stars follow an arc: x offsets 5, 123, 244, 364 and 482 with y offsets -2, 26, 48,
        // 26 and -2. Each star is scaled and rotated like the bar around its own center.
        if (selectedStarCount >= 1)
            batch.draw(star, getX() + 5, getY() - 2, star.getRegionWidth() / 2, star.getRegionHeight() / 2,
                    star.getRegionWidth(), star.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        if (selectedStarCount >= 2)
            batch.draw(star, getX() + 123, getY() + 26, star.getRegionWidth() / 2, star.getRegionHeight() / 2,
                    star.getRegionWidth(), star.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        if (selectedStarCount >= 3)
            batch.draw(star, getX() + 244, getY() + 48, star.getRegionWidth() / 2, star.getRegionHeight() / 2,
                    star.getRegionWidth(), star.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        if (selectedStarCount >= 4)
            batch.draw(star, getX() + 364, getY() + 26, star.getRegionWidth() / 2, star.getRegionHeight() / 2,
                    star.getRegionWidth(), star.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
        if (selectedStarCount >= 5)
            batch.draw(star, getX() + 482, getY() - 2, star.getRegionWidth() / 2, star.getRegionHeight() / 2,
                    star.getRegionWidth(), star.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public int getRating() {
        return selectedStarCount;
    }

    public void onTouch(float x, float y) {
        // Touches above or below the bar leave the count unchanged. x is not range-checked, so x
        // below 0 gives 1 and x past the right edge gives 5.
        if (y < 0 || y > getHeight()) return;
        // The boundaries match the star x offsets: x 250 is at least 244 but below 364, so the
        // count becomes 3.
        if (x < 123)
            selectedStarCount = 1;
        else if (x < 244)
            selectedStarCount = 2;
        else if (x < 364)
            selectedStarCount = 3;
        else if (x < 482)
            selectedStarCount = 4;
        else
            selectedStarCount = 5;
    }
}
