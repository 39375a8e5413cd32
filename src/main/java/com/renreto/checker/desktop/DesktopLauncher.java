package com.renreto.checker.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.renreto.checker.Checker;

/**
 * Desktop start: the game without a platform layer in a 9:16 window. Run it from the assets
 * folder, so that Gdx.files.internal finds the game's files.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Checkers");
        config.setWindowedMode(360, 640);
        new Lwjgl3Application(new Checker(null), config);
    }
}
