package com.renreto.checker;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the real game, new Checker(null) as DesktopLauncher starts it, in an LWJGL3 window for
 * desktop tests. Needs a display (run Maven under xvfb-run) and the assets folder as working
 * directory (surefire's). Each start uses fresh preferences, so it is a first launch.
 *
 * <pre>
 * GameRunner runner = GameRunner.start();          // returns once the menu is the screen
 * boolean on = runner.onGl(runner.game::getSoundStatus); // runs on the render thread, returns the result
 * runner.frames(30);                               // waits 30 frames (the loop runs at 60 fps)
 * runner.tap(360, 640);                            // touch down + up at 720x1280 game coordinates
 * runner.drag(100, 400, 190, 490);                 // touch down, dragged, up (game coordinates)
 * runner.key(Input.Keys.ESCAPE);                   // key down + up
 * runner.stop();                                   // Gdx.app.exit(), then waits for the loop to end
 * </pre>
 * On a first launch the Rules1 tutorial covers the menu: tap(100, 55) (its Skip) and frames(90)
 * close it. Start and stop one runner at a time; several may run one after another in a JVM.
 */
public class GameRunner {
    public final Checker game = new Checker(null);
    private final Thread thread;
    private final AtomicReference<Throwable> failure = new AtomicReference<>();

    private GameRunner() {
        final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Checkers test");
        config.setWindowedMode(360, 640);
        config.setForegroundFPS(60);
        config.setIdleFPS(60);
        File prefs = new File("../prefs/" + System.nanoTime());
        config.setPreferencesConfig(prefs.getAbsolutePath(), Files.FileType.Absolute);
        thread = new Thread(() -> {
            try {
                new Lwjgl3Application(game, config);
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "game");
        thread.start();
    }

    /** Starts the game and waits until the loading screen has handed over to the menu. */
    public static GameRunner start() throws Exception {
        GameRunner runner = new GameRunner();
        long end = System.currentTimeMillis() + 30000;
        // The stage is made in create, so by then Gdx.app is this runner's application.
        while (runner.game.stage == null || !runner.onGl(() -> runner.game.menuScreen != null && runner.game.getScreen() == runner.game.menuScreen)) {
            if (runner.failure.get() != null) throw new AssertionError("game failed", runner.failure.get());
            if (System.currentTimeMillis() > end) throw new AssertionError("menu not shown in 30 s");
            Thread.sleep(50);
        }
        return runner;
    }

    /** Runs the task on the render thread and returns its result; its exception is thrown here. */
    public <T> T onGl(final Callable<T> task) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                error.set(e);
            } finally {
                done.countDown();
            }
        });
        while (!done.await(100, TimeUnit.MILLISECONDS)) {
            if (!thread.isAlive()) throw new AssertionError("game loop ended", failure.get());
        }
        if (error.get() != null) throw error.get();
        return result.get();
    }

    public void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) onGl(() -> null);
    }

    /** A touch down and up at (x, y) of the 720x1280 game space, through the input processor. */
    public void tap(float x, float y) throws Exception {
        drag(x, y, x, y);
    }

    /** Touch down at (fromX, fromY), drag to (toX, toY) and touch up there, in game space. */
    public void drag(final float fromX, final float fromY, final float toX, final float toY) throws Exception {
        onGl(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            input.touchDown(screenX(fromX), screenY(fromY), 0, Input.Buttons.LEFT);
            if (fromX != toX || fromY != toY) input.touchDragged(screenX(toX), screenY(toY), 0);
            input.touchUp(screenX(toX), screenY(toY), 0, Input.Buttons.LEFT);
            return null;
        });
    }

    private static int screenX(float x) {
        return Math.round(x * Gdx.graphics.getWidth() / Checker.WIDTH);
    }

    private static int screenY(float y) {
        return Math.round((Checker.HEIGHT - y) * Gdx.graphics.getHeight() / Checker.HEIGHT);
    }

    public void key(final int keyCode) throws Exception {
        onGl(() -> {
            InputProcessor input = Gdx.input.getInputProcessor();
            input.keyDown(keyCode);
            input.keyUp(keyCode);
            return null;
        });
    }

    public void stop() throws Exception {
        onGl(() -> {
            Gdx.app.exit();
            return null;
        });
        // The next start may only begin once this loop has ended and released GLFW.
        thread.join(120000);
        if (thread.isAlive()) throw new AssertionError("game loop still running");
    }
}
