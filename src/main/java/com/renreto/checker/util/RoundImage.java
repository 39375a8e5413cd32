/*
 * Image whose drawable, when set from a texture region, is replaced by a copy of the texture's
 * pixels with corners rounded to a fixed radius. round builds the copy: three rectangular strips
 * are copied straight across, then each corner square is filled pixel by pixel, keeping pixels
 * inside the corner circle and clearing the rest. The rounded pixmap is uploaded as a new Texture.
 * Drawables of any other type pass through unchanged.
 */
package com.renreto.checker.util;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class RoundImage extends Image {
    private int radius;
    private int diameter;

    public RoundImage(int radius) {
        this.radius = radius;
        // Each corner is handled as a square of this size, so the image is expected to be at least
        // this wide and tall.
        this.diameter = radius * 2;
    }

    private void draw_bottom_left_round(Pixmap round_mask, Pixmap pixmap) {
        draw_round(round_mask, pixmap, 0, pixmap.getHeight() - diameter);
    }

    private void draw_bottom_right_round(Pixmap round_mask, Pixmap pixmap) {
        draw_round(round_mask, pixmap, pixmap.getWidth() - diameter, pixmap.getHeight() - diameter);
    }

    /**
     * Of the diameter-sized corner square, only the radius-sized outer corner that the strips
     * leave out is written. Pixels inside the circle copy the source; the rest become 0, which is
     * fully transparent in RGBA8888.
     */
    private void draw_round(Pixmap round_mask, Pixmap pixmap, int start_x, int start_y) {
        for (int y = start_y; y < start_y + diameter; y++) {
            for (int x = start_x; x < start_x + diameter; x++) {
                // Skips pixels already copied by the strips in round, which cover every column
                // from radius to width-radius and, at the sides, every row from radius to
                // height-radius.
                if (x >= radius && x < pixmap.getWidth() - radius || y >= radius && y < pixmap.getHeight() - radius)
                    continue;
                // Distance to the corner circle's centre at start_x+radius, start_y+radius. With
                // radius 10 at the top left, pixel 3,3 is about 9.9 away and kept, and pixel 0,0
                // is about 14.1 away and cleared.
                double distance = Math.sqrt(Math.pow((radius - x + start_x), 2) + Math.pow(radius - y + start_y, 2));
                if (distance < radius)
                    round_mask.drawPixel(x, y, pixmap.getPixel(x, y));
                else
                    round_mask.drawPixel(x, y, 0);
            }
        }
    }

    private void draw_top_left_round(Pixmap round_mask, Pixmap pixmap) {
        draw_round(round_mask, pixmap, 0, 0);
    }

    private void draw_top_right_round(Pixmap round_mask, Pixmap pixmap) {
        draw_round(round_mask, pixmap, pixmap.getWidth() - diameter, 0);
    }

    private Pixmap round(Pixmap pixmap) {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();

        Pixmap round_mask = new Pixmap(width, height, Pixmap.Format.RGBA8888);

        // Middle strip: every row of the columns between the two corner squares.
        round_mask.drawPixmap(pixmap, radius, 0, radius, 0, pixmap.getWidth() - diameter, pixmap.getHeight());
        // Left strip: rows between the top and bottom corners, radius columns wide.
        round_mask.drawPixmap(pixmap, 0, radius, 0, radius, radius, pixmap.getHeight() - diameter);
        // Right strip: the same rows, in the last radius columns.
        round_mask.drawPixmap(pixmap, pixmap.getWidth() - radius, radius, pixmap.getWidth() - radius, radius, radius, pixmap.getHeight() - diameter);

        draw_top_left_round(round_mask, pixmap);
        draw_top_right_round(round_mask, pixmap);
        draw_bottom_right_round(round_mask, pixmap);
        draw_bottom_left_round(round_mask, pixmap);

        return round_mask;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        if (drawable instanceof TextureRegionDrawable) {
            TextureRegion textureRegion = ((TextureRegionDrawable) drawable).getRegion();
            // The pixels come from the whole texture, not only from the region's bounds.
            TextureData textureData = textureRegion.getTexture().getTextureData();
            // consumePixmap needs prepared data; a texture loaded from a file is no longer prepared.
            if (!textureData.isPrepared()) textureData.prepare();
            Pixmap pixmap = textureData.consumePixmap();
            Pixmap source = pixmap;

            pixmap = round(pixmap);
            // The consumed source is freed when its data says so, the rounded copy once uploaded.
            if (textureData.disposePixmap()) source.dispose();

            // The new Texture holds the uploaded pixels, so the rounded pixmap can be freed right
            // after.
            textureRegion = new TextureRegion(new Texture(pixmap));
            pixmap.dispose();
            drawable = new TextureRegionDrawable(textureRegion);
        }

        super.setDrawable(drawable);
    }
}
