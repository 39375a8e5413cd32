/*
 * A board square drawn as a scene2d Image that can carry a Piece and, when tappable, a pulsing
 * translucent circle. draw renders the square, then the piece stretched to the square's bounds,
 * then the circle. setTapAble builds the circle and its looping animation on first use, and later
 * calls only resume or pause it.
 */
package com.renreto.checker.model;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.renreto.checker.Checker;
import com.renreto.checker.util.SpriteAccessor;

public class Box extends Image {

	private Piece piece;
	private Sprite circle;
    private Timeline timeline;
    private boolean occupied = false;
    private boolean isTapAble = false;
    /**
     * Screen position copied in by the board. The circle is centred from these values, so they
     * must be set before the first setTapAble call.
     */
    public float x,y;
    Checker game = (Checker) Gdx.app.getApplicationListener();

	public Box(float w, float h, boolean occupied) {
		this.setSize(w, h);
		this.occupied = occupied;
	}

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (piece != null) piece.draw(batch, getX(), getY(), getWidth(), getHeight());
        if(isTapAble) {
            circle.draw(batch);
        }
    }

	public Piece getPiece() {
		return piece;
	}

	public boolean isOccupied() {
		return occupied;
	}

    public boolean isTapAble() {
        return isTapAble;
    }

    public void setOccupied(boolean occupied) {
		this.occupied = occupied;
	}

	public void setPiece(Piece piece) {
		this.piece = piece;
	}

	public void setTapAble(boolean isTapAble) {
        // The first call creates the circle whatever the argument, so even setTapAble(false)
        // leaves a paused timeline registered with game.tweenManager.
        if (circle == null) {
            circle = new Sprite(game.skin.getSprite("white_circle"));
            circle.setSize(34, 34);
            circle.setPosition(x + getWidth() / 2 - circle.getWidth() / 2,
                    y + getHeight() / 2 - circle.getHeight() / 2);
            circle.setOriginCenter();
            circle.setAlpha(.4f);
            timeline = Timeline.createParallel();
            // Scales to 1.8 and fades to zero in parallel over a duration of 1, yoyo-repeated
            // forever (-1).
            timeline.push(Tween.to(circle, SpriteAccessor.SCALE_XY, 1)
                    .target(1.8f ,1.8f));
            timeline.push(Tween.to(circle, SpriteAccessor.OPACITY, 1)
                    .target(0f));
            timeline.repeatYoyo(-1, 0f);
            timeline.start(game.tweenManager);
            timeline.pause();
        }
		this.isTapAble = isTapAble;
		if(isTapAble)  {
            timeline.resume();
        }
        else timeline.pause();
	}
}
