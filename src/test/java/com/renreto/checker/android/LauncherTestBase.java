package com.renreto.checker.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.renreto.checker.AndroidLauncher;
import com.renreto.checker.Checker;
import com.renreto.checker.alarm.RenreToLib;
import com.renreto.checker.screen.MenuScreen;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import device.gl.ShadowGLES20;

/**
 * Runs AndroidLauncher under Robolectric and plays the device's part for its GL surface: surface created
 * and changed, frames drawn (on this thread, or on a GL thread while the activity pauses).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20.class)
public abstract class LauncherTestBase {
    protected ActivityController<AndroidLauncher> controller;
    protected AndroidLauncher launcher;
    protected Checker game;
    private AndroidGraphics graphics;
    private HttpServer server;
    private final GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();

    @Before
    public void newProcess() {
        // Each test is a fresh start of the app's process.
        ReflectionHelpers.setStaticField(RenreToLib.class, "instance", null);
        // The device's media player: it plays any sound file (Robolectric's refuses unknown ones).
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Serves a path of the maker's server on this machine (the test hosts file names 127.0.0.1 for it): each
     * request's query goes to requests, the answer is body.
     */
    protected void serve(String path, byte[] body, BlockingQueue<String> requests) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            requests.add(String.valueOf(exchange.getRequestURI().getQuery()));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Runs the main looper until condition holds: background work (network, Glide) answers there. */
    protected void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Starts AndroidLauncher and draws frames until the game has loaded and the menu is the screen. */
    protected void startGame() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        game = (Checker) launcher.getApplicationListener();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, 720, 1280);
        long end = System.currentTimeMillis() + 60000;
        while (!(game.getScreen() instanceof MenuScreen) && System.currentTimeMillis() < end) {
            drawFrames(1);
        }
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    protected void drawFrames(int count) {
        for (int i = 0; i < count; i++) {
            graphics.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Leaves the app; libGDX waits for its GL thread to acknowledge the pause, so one draws meanwhile. */
    protected void stopApp() throws InterruptedException {
        final AtomicBoolean stopped = new AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!stopped.get()) {
                graphics.onDrawFrame(gl);
            }
        });
        glThread.start();
        controller.pause().stop();
        stopped.set(true);
        glThread.join();
    }
}
