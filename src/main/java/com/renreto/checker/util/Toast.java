package com.renreto.checker.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Queue;
import com.badlogic.gdx.utils.TimeUtils;
import com.renreto.checker.Checker;

/**
 * In-game toast for when there is no platform layer. Shown toasts queue up and are drawn one at a
 * time, each for its own number of milliseconds, by update, which Checker.render calls every frame
 * inside an open batch in the 720x1280 space. The text uses the running game's ar30 font.
 */
public class Toast {

    private static final Queue<Toast> queue = new Queue<>();
    private static Toast current;
    private static Checker game;

    private final String text;
    private final long millis;
    private long startTime;
    private GlyphLayout layout;
    private Texture background;

    private Toast(String text, long millis) {
        this.text = text;
        this.millis = millis;
    }

    public static Toast makeText(String text, long millis) {
        return new Toast(text, millis);
    }

    public void show() {
        queue.addLast(this);
    }

    public static void update(Batch batch) {
        if (game != Gdx.app.getApplicationListener()) {
            // A new game in the same process: toasts of the last one went with its GL context.
            game = (Checker) Gdx.app.getApplicationListener();
            queue.clear();
            current = null;
        }
        if (current != null && TimeUtils.timeSinceMillis(current.startTime) > current.millis) {
            current.background.dispose();
            current = null;
        }
        if (current == null) {
            if (queue.isEmpty()) return;
            current = queue.removeFirst();
            current.start();
        }
        BitmapFont font = game.ar30;
        // A dark rounded box centred at (360, 300), as wide as the widest line plus a 20 px margin.
        float x = 360 - current.background.getWidth() / 2f;
        float y = 300 - current.background.getHeight() / 2f;
        batch.draw(current.background, x, y);
        font.draw(batch, current.layout, x + 20, y + current.background.getHeight() - 20);
    }

    private void start() {
        BitmapFont font = game.ar30;
        layout = new GlyphLayout(font, text, Color.WHITE, 600, Align.left, true);
        Pixmap pixmap = createRoundedRectangle((int) layout.width + 40, (int) layout.height + 40, 20, new Color(0.2f, 0.2f, 0.2f, 0.85f));
        background = new Texture(pixmap);
        pixmap.dispose();
        startTime = TimeUtils.millis();
    }

    /**
     * A width x height pixmap filled with color, its corners rounded to radius (0 gives a plain
     * rectangle). The caller disposes it.
     */
    public static Pixmap createRoundedRectangle(int width, int height, int radius, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // Overlapping shapes replace pixels instead of blending, so a translucent color stays even.
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(color);
        pixmap.fillCircle(radius, radius, radius);
        pixmap.fillCircle(width - radius - 1, radius, radius);
        pixmap.fillCircle(radius, height - radius - 1, radius);
        pixmap.fillCircle(width - radius - 1, height - radius - 1, radius);
        pixmap.fillRectangle(radius, 0, width - radius * 2, height);
        pixmap.fillRectangle(0, radius, width, height - radius * 2);
        return pixmap;
    }
}
