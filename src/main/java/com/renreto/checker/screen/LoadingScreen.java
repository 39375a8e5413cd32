/*
 * Fills the asset manager with 18 bitmap fonts (three sets in six sizes, such as ar20.fnt or
 * tar50.fnt), the texture atlas read from data.zip, and the game's sounds and music. Each frame it
 * advances loading by one step and draws the percentage. Once everything has loaded, it sets the
 * language or fonts, stores the skin and sounds on the game, builds both screens, reports
 * initialization to the platform and switches to the menu. The progress bar is freed in hide.
 */
package com.renreto.checker.screen;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.renreto.checker.Checker;
import com.renreto.checker.util.ArchiveFileHandleResolver;
import com.renreto.checker.util.ArchiveHandler;
import com.renreto.checker.util.ProgressBar;

import java.util.zip.ZipFile;

/**
 * Queues every asset in game.manager, draws the progress while the manager loads them, then
 * builds the screens and hands over to the menu.
 */
public class LoadingScreen implements Screen {
    private static final String ATLAS = "checker.atlas";
    private static final String[] FONT_SETS = {"ar", "nar", "tar"};
    private static final int[] FONT_SIZES = {20, 30, 35, 40, 45, 50};

    private Checker game;
    private ProgressBar progressBar;

    public LoadingScreen(Checker game) {
        this.game = game;
        progressBar = new ProgressBar();
        progressBar.setWidth(600);
        progressBar.setThickness(10);
        // A 600 px bar at x 60 leaves 60 px on each side of the 720-wide space; at y 635 with a
        // thickness of 10 it is centred on 640, half of 1280.
        progressBar.setPosition(60, 635);
    }

    @Override
    public void show() {
        for (String set : FONT_SETS) {
            for (int size : FONT_SIZES) {
                game.manager.load(set + size + ".fnt", BitmapFont.class);
            }
        }

        // The art is read from the zip; its atlas pages resolve inside the same archive.
        try {
            FileHandle handle = ArchiveHandler.init("data.zip");
            ZipFile zipFile = new ZipFile(handle.file());
            // The atlas loader is replaced before the atlas is queued, so the atlas file and its
            // page images are looked up inside the zip. If opening the archive fails, the error is
            // printed and the atlas is not queued.
            game.manager.setLoader(TextureAtlas.class, new TextureAtlasLoader(new ArchiveFileHandleResolver(zipFile)));
            game.manager.load(ATLAS, TextureAtlas.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        game.manager.load("sounds/click.wav", Sound.class);
        game.manager.load("sounds/token_move.wav", Sound.class);
        game.manager.load("sounds/initial_token_move.wav", Sound.class);
        game.manager.load("sounds/token_cut.wav", Sound.class);
        game.manager.load("sounds/king.wav", Sound.class);
        game.manager.load("sounds/undo.wav", Sound.class);
        game.manager.load("sounds/win.wav", Sound.class);
        game.manager.load("sounds/music.wav", Music.class);
    }

    @Override
    public void render(float delta) {
        // update does one step of loading per call and returns true once the whole queue has
        // loaded.
        boolean done = game.manager.update();
        // getProgress runs from 0 to 1, so 0.5 draws as 50.
        progressBar.setProgress(game.manager.getProgress() * 100);
        progressBar.draw(game.batch, game.camera);

        if (done) {
            if (game.getFirstLaunchStatus()) {
                // Picks the language from the platform's locale; this also sets the fonts.
                game.setCurrentLanguage(game.getCurrentLocale());
            } else {
                // A later launch keeps the language already chosen and only reapplies its fonts.
                game.updateFonts();
            }
            // The skin is built only after all loading is done, because manager.get throws for an
            // asset that has not finished loading.
            game.skin = new Skin(game.manager.get(ATLAS, TextureAtlas.class));
            game.clickSound = game.manager.get("sounds/click.wav", Sound.class);
            game.tokenMoveSound = game.manager.get("sounds/token_move.wav", Sound.class);
            game.initialTokenMoveSound = game.manager.get("sounds/initial_token_move.wav", Sound.class);
            game.tokenCutSound = game.manager.get("sounds/token_cut.wav", Sound.class);
            game.kingSound = game.manager.get("sounds/king.wav", Sound.class);
            game.undoSound = game.manager.get("sounds/undo.wav", Sound.class);
            game.winSound = game.manager.get("sounds/win.wav", Sound.class);
            game.music = game.manager.get("sounds/music.wav", Music.class);

            // The menu writes gameScreen fields, so the game screen comes first.
            game.gameScreen = new GameScreen(game);
            game.menuScreen = new MenuScreen(game);
            // On Android this is the point where the launcher starts loading its ads and adds the
            // banner.
            game.onInitializationComplete();
            game.setScreen(game.menuScreen);
            // After the menu's show, which clears the stage.
            game.showRateDialog(false);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Called when setScreen switches away to the menu, so the bar is freed once loading has
        // finished.
        progressBar.dispose();
    }

    @Override
    public void dispose() {

    }
}
