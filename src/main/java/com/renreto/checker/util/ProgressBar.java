/*
 * Draws a flat progress bar as two filled rectangles with a ShapeRenderer: an optional background
 * in full size and a foreground sized by progress percent. The bar runs horizontally along width
 * or vertically along height. draw must be called while the caller's Batch is active, because it
 * ends that batch and begins it again around its own shapes. dispose releases the renderer's GL
 * resources.
 */
package com.renreto.checker.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class ProgressBar {

    private float x, y;
    /**
     * Only a scratch value; draw recomputes it from progress on every call.
     */
    private float fill;
    private float progress;
    private float width = 100f;
    private float height = 5f;
    private boolean isVertical;
    private ShapeRenderer renderer = new ShapeRenderer();
    // Own copies, so that the setters don't change the shared library colours
    private Color backgroundColor = new Color(Color.GRAY);
    private Color foregroundColor = new Color(Color.RED);

    public ProgressBar() {
        renderer.setColor(foregroundColor);
    }

    public void dispose() {
        if (renderer != null) renderer.dispose();
    }

    public void draw(Batch batch, Camera camera) {

        // The Batch and the ShapeRenderer cannot both be drawing, so the batch is ended here and
        // begun again at the end so the caller can keep using it.
        batch.end();
        // Blending is turned on so that alpha in the colours shows as translucency.
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        renderer.setProjectionMatrix(camera.combined);
        renderer.begin(ShapeRenderer.ShapeType.Filled);

        if (!isVertical) {
            // Progress is a percent, so width 100 at progress 40 gives a 40-unit foreground.
            fill = width * (progress / 100);
            // A null background means only the foreground is drawn.
            if (backgroundColor != null) {
                renderer.setColor(backgroundColor);
                renderer.rect(x, y, width, height);
            }
            renderer.setColor(foregroundColor);
            renderer.rect(x, y, fill, height);
        } else {
            // In vertical mode height is the length that fills, and width is the cross size.
            fill = height * (progress / 100);
            if (backgroundColor != null) {
                renderer.setColor(backgroundColor);
                renderer.rect(x, y, width, height);
            }
            renderer.setColor(foregroundColor);
            renderer.rect(x, y, width, fill);
        }

        renderer.end();
        batch.begin();
    }

    public float getHeight() {
        return height;
    }

    public float getProgress() {
        return progress;
    }

    public float getWidth() {
        return width;
    }

    public void setBackgroundColor(Color color) {
        if (color == null) {
            // Null turns the background off, and a later non-null colour makes a fresh copy.
            backgroundColor = null;
        } else if (backgroundColor == null) {
            backgroundColor = new Color(color);
        } else {
            backgroundColor.set(color);
        }
    }

    public void setForegroundColor(Color color) {
        if (color == null) {
            // A null foreground is rejected, and the current colour stays.
            System.err.println("color can't be null or empty.");
        } else {
            foregroundColor.set(color);
        }
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // Only values above 100 are clamped; lower values are kept as given.
        if (this.progress > 100f) this.progress = 100f;
    }

    public void setThickness(float thickness) {
        this.height = thickness;
    }

    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
