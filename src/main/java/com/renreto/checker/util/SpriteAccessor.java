/*
 * Lets the Universal Tween Engine animate libGDX Sprite properties. A tween type constant chooses
 * which property. getValues writes that property's current values into the engine's array and
 * returns how many there are. setValues writes the interpolated values back onto the sprite.
 * CPOS_XY works with the sprite's centre rather than its corner. The X/Y and single-axis types
 * tween one coordinate or scale axis while leaving the other unchanged.
 */
package com.renreto.checker.util;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;

public class SpriteAccessor implements TweenAccessor<Sprite> {

    /**
     * Tween type ids passed to Tween.to; each value must stay distinct because both switches
     * select on it.
     */
    public static final int POS_XY = 1;
    public static final int CPOS_XY = 2;
    public static final int SCALE_XY = 3;
    public static final int ROTATION = 4;
    public static final int OPACITY = 5;
    public static final int TINT = 6;
    public static final int POS_Y = 7;
    public static final int POS_X = 8;
    public static final int SCALE_Y = 9;
    public static final int SCALE_X = 10;

    @Override
    public int getValues(Sprite target, int tweenType, float[] returnValues) {

        switch (tweenType) {
            case POS_XY:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                // The returned count tells the engine how many entries of the array to
                // interpolate, and setValues reads the same number back.
                return 2;
            case CPOS_XY:
                // Centre from the corner: x 10 with width 40 gives 30.
                returnValues[0] = target.getX() + target.getWidth() / 2;
                returnValues[1] = target.getY() + target.getHeight() / 2;
                return 2;
            case SCALE_XY:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                return 2;
            case ROTATION:
                returnValues[0] = target.getRotation();
                return 1;
            case OPACITY:
                returnValues[0] = target.getColor().a;
                return 1;
            case TINT:
                returnValues[0] = target.getColor().r;
                returnValues[1] = target.getColor().g;
                returnValues[2] = target.getColor().b;
                return 3;
            case POS_X:
                returnValues[0] = target.getX();
                return 1;
            case POS_Y:
                returnValues[0] = target.getY();
                return 1;
            case SCALE_X:
                returnValues[0] = target.getScaleX();
                return 1;
            case SCALE_Y:
                returnValues[0] = target.getScaleY();
                return 1;
            default:
                // Unknown tween types report -1 and write nothing.
                return -1;
        }
    }

    @Override
    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case POS_XY:
                target.setPosition(newValues[0], newValues[1]);
                break;
            case CPOS_XY:
                // The reverse of the getValues centre, so centre 30 with width 40 puts x back at
                // 10.
                target.setPosition(newValues[0] - target.getWidth() / 2, newValues[1] - target.getHeight() / 2);
                break;
            case SCALE_XY:
                target.setScale(newValues[0], newValues[1]);
                break;
            case ROTATION:
                target.setRotation(newValues[0]);
                break;
            case OPACITY: {
                Color color = target.getColor();
                color.set(color.r, color.g, color.b, newValues[0]);
                // Sprite colour changes made on the object from getColor need setColor to reach
                // the sprite's vertex colours.
                target.setColor(color);
                break;
            }
            case TINT: {
                Color color = target.getColor();
                color.set(newValues[0], newValues[1], newValues[2], color.a);
                target.setColor(color);
                break;
            }
            case POS_X:
                target.setX(newValues[0]);
                break;
            case POS_Y:
                target.setY(newValues[0]);
                break;
            case SCALE_X:
                // Only the x scale changes; the current y scale is passed back unchanged.
                target.setScale(newValues[0], target.getScaleY());
                break;
            case SCALE_Y:
                target.setScale(target.getScaleX(), newValues[0]);
                // With no default case, unknown tween types leave the sprite untouched.
                break;
        }
    }

}
