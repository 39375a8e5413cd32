/*
 * Acts as the root libGDX game object: create builds the shared sprite batch, camera,
 * stretch-scaled stage and shape renderer, then opens a LoadingScreen and loads the translation
 * table and saved key sets. Each frame, render draws the current screen inside one batch pass,
 * then the stage, then toasts on top. Settings live in one Preferences store. Most getters return
 * a default or write it on first read. Platform services such as ads, purchases, store, sharing,
 * mail and analytics pass through an optional PlatformInterface. When it is null, each wrapper
 * does nothing, returns a fixed fallback, or uses a libGDX substitute.
 */
package com.renreto.checker;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScalingViewport;
import com.renreto.checker.dialogs.RateDialog;
import com.renreto.checker.screen.GameScreen;
import com.renreto.checker.screen.LoadingScreen;
import com.renreto.checker.screen.MenuScreen;
import com.renreto.checker.util.ArchiveHandler;
import com.renreto.checker.util.ConditionManager;
import com.renreto.checker.util.MoreAppBar;
import com.renreto.checker.util.SpriteAccessor;
import com.renreto.checker.util.TaskListener;
import com.renreto.checker.util.Toast;

import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.utils.Scaling.stretch;

public class Checker extends Game {

    /**
     * Virtual coordinate space for the whole game. The camera and stage both use it, and the
     * stretch viewport maps it onto any window size without keeping the aspect ratio.
     */
    public final static int WIDTH = 720; //is abstract width for entire game
    public final static int HEIGHT = 1280;

    /**
     * Source of the fonts that updateFonts reads. It is disposed in dispose.
     */
    public AssetManager manager = new AssetManager();
    /**
     * Created in create. Render begins and ends it around the current screen's render, so screens
     * draw into it without calling begin themselves.
     */
    public SpriteBatch batch;

    public MenuScreen menuScreen;
    public GameScreen gameScreen;

    public Skin skin;

    public OrthographicCamera camera;

    public Music music;
    public Sound clickSound;
    public Sound tokenMoveSound;
    public Sound initialTokenMoveSound;
    public Sound tokenCutSound;
    public Sound kingSound;
    public Sound undoSound;
    public Sound winSound;

    /**
     * Font set chosen by updateFonts for the current language. These fields stay null until
     * updateFonts runs.
     */
    public BitmapFont ar20, ar30, ar35, ar40, ar45, ar50;

    /**
     * Advanced by the frame delta in render, so tweens started on it run only while frames are
     * rendered.
     */
    public TweenManager tweenManager = new TweenManager();

    public Stage stage;
    public ShapeRenderer renderer;

    /**
     * Assigned in create. Getters and setters that use it without a null check must not be called
     * before create.
     */
    private Preferences pref;
    /**
     * Root of translation.json, keyed by English text and then by Language constant name. It is
     * null if the file failed to parse, and then every non-English lookup returns the key itself.
     */
    private JsonValue translation;
    /**
     * Every key passed to getTranslationFor. It starts from the local file "items" if that file
     * loads.
     */
    HashSet<String> items = new HashSet<>();
    /**
     * Keys for which getTranslationFor fell back to the key text. It starts from the local file
     * "itemsNotFound" if that file loads.
     */
    HashSet<String> itemsNotFound = new HashSet<>();
    /**
     * May be null. Every wrapper below checks it before use.
     */
    private PlatformInterface platformInterface;

    public Checker(PlatformInterface platformInterface) {
        this.platformInterface = platformInterface;
    }

    /**
     * Sets linear min and mag filtering on the font's texture so scaled text is smoothed. It
     * returns the same font so calls can be chained.
     */
    private BitmapFont applyFilter(BitmapFont bitmapFont) {
        bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return bitmapFont;
    }

    private String getPackageName() {
        if (platformInterface != null) {
            return platformInterface.getPackageName();
        }

        return null;
    }

    private boolean isEmpty(String string) {
        return string == null || string.length() == 0;
    }

    private void setAppMuted(boolean appMuted) {
        if (platformInterface != null) {
            platformInterface.setAppMuted(appMuted);
        }
    }

    /**
     * Dims the actor to 40% alpha over 0.1s, restores it over 0.1s, then runs the task. The task
     * runs only after about 0.2s, and only if the actor is acted on by a stage.
     */
    public void animateButtons(final Actor image, final Runnable task) {
        image.addAction(sequence(alpha(0.4f, 0.1f), alpha(1.0f, 0.1f), run(task)));

    }

    /**
     * The origin is centred so the 1.2x pulse grows around the middle rather than the bottom-left
     * corner. The task runs after both 0.1s steps.
     */
    public void animateButtonsByScale(final Actor image, final Runnable task) {
        image.setOrigin(Align.center);

        image.addAction(sequence(scaleTo(1.2f, 1.2f, 0.1f), scaleTo(1.0f, 1.0f, 0.1f), run(task)));
    }

    public void buyUndo(int count) {
        if (platformInterface != null) {
            platformInterface.buyUndo(count);
        }
    }

    public boolean canShowNativeAd() {
        if (platformInterface != null) {
            return platformInterface.canShowNativeAd();
        }

        return false;
    }

    @Override
    public void create() {
        // Must come first, since later setting getters read pref.
        pref = Gdx.app.getPreferences("my_checkers_preferences");

        batch = new SpriteBatch();

        camera = new OrthographicCamera();
        camera.setToOrtho(false, WIDTH, HEIGHT);
        camera.update();

        // Sharing the camera means the stage and the batch, which render projects with
        // camera.combined, use the same 720x1280 coordinates.
        stage = new Stage(new ScalingViewport(stretch, WIDTH, HEIGHT, camera));

        // Registered before any screen starts a Sprite tween, which needs this accessor.
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());

        renderer = new ShapeRenderer();
        renderer.setAutoShapeType(true);

        // The loading screen starts before the file reads below. That order is safe because screen
        // rendering only begins in render.
        setScreen(new LoadingScreen(this));

        // Stops the Android back key from leaving the app by default, so screens can handle it
        // themselves.
        Gdx.input.setCatchKey(Keys.BACK, true);

        // Each load has its own try, so a missing or malformed file keeps the empty set from the
        // field initializer without affecting the other loads.
        try {
            items = new Json().fromJson(HashSet.class, String.class, Gdx.files.local("items"));
        } catch (Exception e) {
        }

        try {
            itemsNotFound = new Json().fromJson(HashSet.class, String.class, Gdx.files.local("itemsNotFound"));
        } catch (Exception e) {
        }

        try {
            translation = new JsonReader().parse(Gdx.files.internal("translation.json"));
        } catch (Exception e) {
            //ignore.
        }
    }

    /**
     * Timer fires on its own thread. postRunnable moves the callback to the render thread, where
     * scene and GL objects can be used. With a null listener, the delay passes and nothing
     * happens.
     */
    public void delay(final float sec, final TaskListener taskListener) {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (taskListener != null) {
                            taskListener.onTaskComplete();
                        }
                    }
                });
            }
        }, sec);
    }

    @Override
    public void dispose() {
        // Game.dispose hides the current screen before the shared objects it may use are freed.
        super.dispose();
        if (batch != null) {
            batch.dispose();
        }

        if (manager != null) {
            manager.dispose();
        }

        if (stage != null) {
            stage.dispose();
        }

        if (renderer != null) {
            renderer.dispose();
        }

        ArchiveHandler.dispose();
    }

    /**
     * Must be called while the given batch is between begin and end. The batch is ended because it
     * and the ShapeRenderer cannot draw at the same time, and it is begun again afterwards. The
     * result is a 50%-black filled rectangle blended over what is already drawn.
     */
    public void drawBackground(Batch batch, float x, float y, float w, float h) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.setProjectionMatrix(camera.combined);
        renderer.begin(ShapeRenderer.ShapeType.Filled);
        renderer.setColor(0f, 0f, 0f, 0.5f);
        renderer.rect(x, y, w, h);
        renderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }

    /**
     * Same batch handover as drawBackground, but draws a 2px outline. Its colour comes from the
     * selected theme, and any theme name other than theme1 to theme4 gets the last colour.
     */
    public void drawLastMove(Batch batch, float x, float y, float w, float h) {
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glLineWidth(2f);
        renderer.setProjectionMatrix(camera.combined);
        renderer.begin(ShapeRenderer.ShapeType.Line);
        if ("theme1".equals(getSelectedTheme())) {
            renderer.setColor(0.99607843f, 0.4117647f, 0.12941177f, 1f);
        } else if ("theme2".equals(getSelectedTheme())) {
            renderer.setColor(0.8235294f, 1f, 0f, 1f);
        } else if ("theme3".equals(getSelectedTheme())) {
            renderer.setColor(0.4f, 0.16f, 0.047f, 1f);
        } else if ("theme4".equals(getSelectedTheme())) {
            renderer.setColor(0.10980392f, 0.50980395f, 0.61960787f, 1f);
        } else {
            renderer.setColor(0.5019608f, 0.7058824f, 0.078431375f, 1f);
        }

        renderer.rect(x, y, w, h);
        renderer.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        batch.begin();
    }

    public Language getCurrentLanguage() {
        // valueOf throws IllegalArgumentException if the stored string is not an exact constant
        // name.
        return Language.valueOf(pref.getString("selected_lang", Language.ENGLISH.name()));
    }

    public String getCurrentLocale() {
        if (platformInterface != null) {
            return platformInterface.getCurrentLocale();
        }

        return "en";
    }

    public boolean getDangerBoxStatus() {
        return pref.getBoolean("danger_box", true);
    }

    public String getDeviceDetailsJson() {
        if (platformInterface != null) {
            return platformInterface.getDeviceDetailsJson();
        }

        // Without a platform, it returns a minimal JSON object holding only a LOCALE derived from
        // the chosen language.
        return "{\"LOCALE\":\"" + MoreAppBar.parseLocale(getCurrentLanguage()) + "\"}";
    }

    public Drawable getDialogBgDrawable() {
        return skin.newDrawable("dialogBg");
    }

    /**
     * Get-or-initialise pattern, also used by several getters below. The first read of a missing
     * key writes and flushes the default, here "easy", then reads it back, so later reads find the
     * key.
     */
    public String getDifficulty() {
        if (pref.contains("difficulty")) {
            return pref.getString("difficulty");
        } else {
            setDifficulty("easy");
        }

        return pref.getString("difficulty");
    }

    public boolean getFirstLaunchStatus() {
        if (pref.contains("firstTimeAppLaunched_checkers")) {
            return pref.getBoolean("firstTimeAppLaunched_checkers");
        } else {
            setFirstLaunchStatus(true);
        }

        return pref.getBoolean("firstTimeAppLaunched_checkers");
    }

    public boolean getLastMoveStatus() {
        return pref.getBoolean("last_move", true);
    }

    public boolean getMandatoryCaptureStatus() {
        if (pref.contains("mandatorycapture")) {
            return pref.getBoolean("mandatorycapture");
        } else {
            setMandatoryCaptureStatus(true);
        }

        return pref.getBoolean("mandatorycapture");
    }

    public boolean getMusicStatus() {
        return pref.getBoolean("musicStatus", true);
    }

    public Sprite getNativeAdIcon() {
        if (platformInterface != null) {
            return platformInterface.getNativeAdIcon();
        }

        return null;
    }

    /**
     * Returns false when the key is absent and also when pref is still null. In that case
     * setNoAdsPurchaseStatus skips the write.
     */
    public boolean getNoAdsPurchaseStatus() {
        if (pref != null && pref.contains("noads_purchased")) {
            return pref.getBoolean("noads_purchased");
        } else {
            setNoAdsPurchaseStatus(false);
        }

        return false;
    }

    public boolean getPlayAsBlackStatus() {
        if (pref.contains("playasblack")) {
            return pref.getBoolean("playasblack");
        } else {
            setPlayAsBlackStatus(true);
        }

        return pref.getBoolean("playasblack");
    }

    public int getPurchasedUndoCount() {
        if (pref != null && pref.contains("checkers_purchased_undo_count")) {
            return pref.getInteger("checkers_purchased_undo_count");
        } else {
            setPurchasedUndoCount(0);
        }

        return pref.getInteger("checkers_purchased_undo_count");
    }

    public String getSelectedGameRules() {
        // Always returns "american". The value stored by setSelectedGameRules under
        // "selected_rule" is not read here.
        return "american";
    }

    public String getSelectedTheme() {
        return pref.getString("selected_theme", "theme1");
    }

    public boolean getShowLegalMoveStatus() {
        if (pref.contains("showlegalmove")) {
            return pref.getBoolean("showlegalmove");
        } else {
            setShowLegalMoveStatus(true);
        }

        return pref.getBoolean("showlegalmove");
    }

    public boolean getSoundStatus() {
        return pref.getBoolean("soundStatus", true);
    }

    /**
     * Every key is recorded in items first. Example with FRENCH and "Play": if translation has
     * "Play" and it holds a non-empty "FRENCH" entry, that text is returned. Otherwise "Play" goes
     * into itemsNotFound and is returned unchanged. ENGLISH returns the key before the table or
     * itemsNotFound is touched.
     */
    public String getTranslationFor(Language language, String textKey) {
        items.add(textKey);

        if (language == Language.ENGLISH) {
            return textKey;
        } else if (translation != null && translation.has(textKey)) {
            JsonValue translations = translation.get(textKey);

            if (translations.has(language.name()) && !isEmpty(translations.getString(language.name()))) {
                return translations.getString(language.name());
            }
        }

        itemsNotFound.add(textKey);

        return textKey;
    }

    public boolean getUndoStatus() {
        if (pref.contains("undostatus")) {
            return pref.getBoolean("undostatus");
        } else {
            setUndoStatus(true);
        }

        return pref.getBoolean("undostatus");
    }

    public String getVersionCode() {
        if (platformInterface != null) {
            return platformInterface.getVersionCode();
        }

        // Fixed fallback when no platform is attached. sendMail also uses it in the mail subject.
        return "0.0.0.0";
    }

    public void hideBannerAds() {
        if (platformInterface != null) {
            platformInterface.hideBannerAds();
        }
    }

    public boolean isBannerAdAvailable() {
        return platformInterface != null && platformInterface.isBannerAdAvailable();
    }

    public boolean isVideoAdsAvailable(boolean isRewarded) {
        return platformInterface != null && platformInterface.isVideoAdsAvailable(isRewarded);
    }

    public void logEvent(String name, String description) {
        if (platformInterface != null) {
            platformInterface.logEvent(name, description);
        }
    }

    public void noAds() {
        if (platformInterface != null) {
            platformInterface.noAds();
        }
    }

    public void onInitializationComplete() {
        if (platformInterface != null) {
            platformInterface.onInitializationComplete();
        }
    }

    public boolean openApp(String id) {
        if (platformInterface != null) {
            return platformInterface.openApp(id);
        }

        return false;
    }

    public void playClickSound() {
        // Each play method reads the sound setting from preferences on every call. Its Sound field
        // must be assigned before the first call with sound enabled.
        if (getSoundStatus()) {
            clickSound.play();
        }
    }

    public void playInitialTokenMoveSound() {
        if (getSoundStatus())
            initialTokenMoveSound.play();
    }

    public void playKingSound() {
        if (getSoundStatus()) {
            kingSound.play();
        }
    }

    public void playMusic() {
        // The isPlaying check keeps repeat calls from restarting the track.
        if (getMusicStatus() && !music.isPlaying()) {
            music.play();
        }
    }

    public void playTokenCutSound() {
        if (getSoundStatus()) {
            // play returns an instance id, so setVolume lowers only this playback to 40%, not
            // other playing copies.
            long id = tokenCutSound.play();
            tokenCutSound.setVolume(id, 0.4f);
        }
    }

    public void playTokenMoveSound() {
        if (getSoundStatus()) {
            tokenMoveSound.play();
        }
    }

    public void playUndoSound() {
        if (getSoundStatus()) {
            undoSound.play();
        }
    }

    public void playWinSound() {
        if (getSoundStatus()) {
            winSound.play();
        }
    }

    public void quitGame() {
        if (platformInterface != null) {
            platformInterface.quitGame();
        } else {
            // Without a platform, it asks libGDX to exit the application.
            Gdx.app.exit();
        }
    }

    public void rateUs() {
        if (platformInterface != null) {
            platformInterface.openStore(null);
        }
    }

    @Override
    public void render() {
        // Clears to white each frame before anything is drawn.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(camera.combined);

        // Tweens advance before drawing, so this frame shows their updated values.
        tweenManager.update(Gdx.graphics.getDeltaTime());

        batch.begin();
        super.render();
        batch.end();

        // The stage acts and draws after the screen, so stage actors and dialogs appear above the
        // screen's drawing.
        stage.act();
        stage.draw();

        batch.begin();
        // Toasts are drawn last, above the stage.
        Toast.update(batch);
        batch.end();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The stage viewport is updated here so its stretch mapping follows the new window size.
        stage.getViewport().update(width, height);
    }

    public void sendMail(String description) {
        if (platformInterface != null) {
            platformInterface.sendMail("feedback@mail.example", "Checker Review (" + getVersionCode() + ")", description);
        }
    }

    /**
     * Persists, logs, then reloads fonts at once so the font set matches the new language's
     * script. The fonts must already be loaded in manager.
     */
    public void setCurrentLanguage(Language language) {
        pref.putString("selected_lang", language.name()).flush();
        logEvent("language_changed_to", language.name());
        updateFonts();
    }

    public void setDangerBoxStatus(boolean status) {
        pref.putBoolean("danger_box", status).flush();
    }

    public void setDifficulty(String difficulty) {
        pref.putString("difficulty", difficulty);
        pref.flush();
    }

    public void setFirstLaunchStatus(boolean status) {
        if (pref != null) {
            pref.putBoolean("firstTimeAppLaunched_checkers", status);
            pref.flush();
        }
    }

    public void setLastMoveStatus(boolean status) {
        pref.putBoolean("last_move", status).flush();
    }

    public void setMandatoryCaptureStatus(boolean status) {
        pref.putBoolean("mandatorycapture", status);
        pref.flush();
    }

    public void setMusicStatus(boolean status) {
        pref.putBoolean("musicStatus", status);
        pref.flush();
        // Only tells the platform to mute or unmute. Playing or stopping music is left to
        // playMusic and stopMusic.
        setAppMuted(!status);
    }

    public void setNoAdsPurchaseStatus(boolean status) {
        if (pref != null) {
            pref.putBoolean("noads_purchased", status);
            pref.flush();
        }
    }

    public void setPlayAsBlackStatus(boolean status) {
        pref.putBoolean("playasblack", status);
        pref.flush();
    }

    public void setPurchasedUndoCount(int undo) {
        if (pref != null) {
            pref.putInteger("checkers_purchased_undo_count", undo);
            pref.flush();
        }
    }

    public void setSelectedGameRules(String gameRules) {
        pref.putString("selected_rule", gameRules).flush();
    }

    public void setSelectedTheme(String theme) {
        pref.putString("selected_theme", theme).flush();
    }

    public void setShowLegalMoveStatus(boolean status) {
        pref.putBoolean("showlegalmove", status);
        pref.flush();
    }

    public void setSoundStatus(boolean status) {
        pref.putBoolean("soundStatus", status);
        pref.flush();
    }

    public void setUndoStatus(boolean status) {
        pref.putBoolean("undostatus", status);
        pref.flush();
    }

    public void shareApp() {
        if (platformInterface != null) {
            platformInterface.shareApp();
        }
    }

    public void showBannerAds() {
        // Suppressed once no-ads is recorded as purchased. getNoAdsPurchaseStatus may write its
        // false default on the first check.
        if (platformInterface != null && !getNoAdsPurchaseStatus()) {
            platformInterface.showBannerAds();
        }
    }

    public void showExitDialog() {
        if (platformInterface != null) {
            platformInterface.showExitDialog();
        }
    }

    public void showInterstitialAds() {
        if (platformInterface != null && !getNoAdsPurchaseStatus()) {
            platformInterface.showInterstitialAds();
        }
    }

    public void showMoreApps() {
        if (platformInterface != null) {
            platformInterface.showMoreApps();
        }
    }

    public void showNativeAd() {
        if (platformInterface != null) {
            platformInterface.showNativeAd();
        }
    }

    public void showPrivacy(boolean fromMenu) {
        if (platformInterface != null) {
            platformInterface.showPrivacy(fromMenu);
        }
    }

    public void showRateDialog(boolean showForced) {
        // Built on every call, but a forced call shows the dialog without consulting it.
        ConditionManager ratingManager = new ConditionManager(getPackageName());
        if (showForced) {
            new RateDialog(this).show(stage);
        } else {
            // Every unforced call counts one launch before the conditions are checked.
            ratingManager.refreshConditions();
            // Shows the dialog only when ConditionManager reports that its default wait,
            // launch-count and interval conditions are all met.
            if (ratingManager.conditionsFulfilled(ConditionManager.DEFAULT_DAYS_TO_WAIT, TimeUnit.DAYS, ConditionManager.DEFAULT_DAYS_TO_WAIT,
                    ConditionManager.DEFAULT_TIMES_TO_LAUNCH, ConditionManager.DEFAULT_TIMES_TO_LAUNCH_INTERVAL)) {
                new RateDialog(this).show(stage);
            }
        }
    }

    public void showToast(String toast) {
        if (platformInterface != null) {
            platformInterface.showToast(toast);
        } else {
            // Fallback in-game toast for 2000 ms. render draws it through Toast.update.
            Toast.makeText(toast, 2000L).show();
        }
    }

    public void showVideoAds(boolean isRewarded, VideoAdListener listener) {
        if (platformInterface != null) {
            platformInterface.showVideoAds(isRewarded, listener);
        }
    }

    public void stopMusic() {
        // The isPlaying check makes a call while music is already stopped do nothing.
        if (music.isPlaying()) {
            music.stop();
        }
    }

    public void updateFonts() {
        // Russian and Turkish use the "nar" files, Thai uses the "tar" files, and all other
        // languages use "ar". Each get requires the font to be loaded in manager already, or
        // AssetManager throws.
        if (getCurrentLanguage() == Language.RUSSIAN || getCurrentLanguage() == Language.TURKISH) {
            ar20 = applyFilter(manager.get("nar20.fnt", BitmapFont.class));
            ar30 = applyFilter(manager.get("nar30.fnt", BitmapFont.class));
            ar35 = applyFilter(manager.get("nar35.fnt", BitmapFont.class));
            ar40 = applyFilter(manager.get("nar40.fnt", BitmapFont.class));
            ar45 = applyFilter(manager.get("nar45.fnt", BitmapFont.class));
            ar50 = applyFilter(manager.get("nar50.fnt", BitmapFont.class));
        } else if (getCurrentLanguage() == Language.THAI) {
            ar20 = applyFilter(manager.get("tar20.fnt", BitmapFont.class));
            ar30 = applyFilter(manager.get("tar30.fnt", BitmapFont.class));
            ar35 = applyFilter(manager.get("tar35.fnt", BitmapFont.class));
            ar40 = applyFilter(manager.get("tar40.fnt", BitmapFont.class));
            ar45 = applyFilter(manager.get("tar45.fnt", BitmapFont.class));
            ar50 = applyFilter(manager.get("tar50.fnt", BitmapFont.class));
        } else {
            ar20 = applyFilter(manager.get("ar20.fnt", BitmapFont.class));
            ar30 = applyFilter(manager.get("ar30.fnt", BitmapFont.class));
            ar35 = applyFilter(manager.get("ar35.fnt", BitmapFont.class));
            ar40 = applyFilter(manager.get("ar40.fnt", BitmapFont.class));
            ar45 = applyFilter(manager.get("ar45.fnt", BitmapFont.class));
            ar50 = applyFilter(manager.get("ar50.fnt", BitmapFont.class));
        }
    }

    /**
     * Overload that forwards a boolean value instead of text to the platform's event log.
     */
    public void logEvent(String name, boolean description) {
        if (platformInterface != null) {
            platformInterface.logEvent(name, description);
        }
    }

    public void setCurrentLanguage(String current) {
        // Locale.ENGLISH keeps lowercasing fixed whatever the device locale is, so "ID" always
        // becomes "id". Only exact two-letter codes match. For example, "PT" becomes PORTUGUESE,
        // while "pt_BR" or "en" fall to ENGLISH. A null argument throws NullPointerException.
        switch (current.toLowerCase(Locale.ENGLISH)) {
            case "es":
                setCurrentLanguage(Language.SPANISH);
                break;

            case "th":
                setCurrentLanguage(Language.THAI);
                break;

            case "ru":
                setCurrentLanguage(Language.RUSSIAN);
                break;

            case "pt":
                setCurrentLanguage(Language.PORTUGUESE);
                break;

            case "fr":
                setCurrentLanguage(Language.FRENCH);
                break;

            case "de":
                setCurrentLanguage(Language.GERMAN);
                break;

            case "nl":
                setCurrentLanguage(Language.DUTCH);
                break;

            case "fi":
                setCurrentLanguage(Language.FINNISH);
                break;

            case "id":
                setCurrentLanguage(Language.INDONESIAN);
                break;

            case "it":
                setCurrentLanguage(Language.ITALIAN);
                break;

            case "tr":
                setCurrentLanguage(Language.TURKISH);
                break;

            default:
                setCurrentLanguage(Language.ENGLISH);
                break;
        }
    }
}
