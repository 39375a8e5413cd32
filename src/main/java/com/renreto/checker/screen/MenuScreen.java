/*
 * Main menu of the checkers game. It draws its sprites (background, board icon, title, share,
 * help, settings, no-ads and an optional ad icon) with the game's batch, and puts two scene2d play
 * buttons on the shared stage. show() kills running tweens, clears the stage and puts the stage
 * ahead of this screen in an input multiplexer. It then places the sprites, builds the buttons and
 * starts the slide-in tweens. The sprite icons are hit-tested by hand in touchUp, and each runs a
 * short scale pulse whose completion callback carries out its action. The play buttons fade, then
 * open a mode popup or switch straight to the game screen.
 */
package com.renreto.checker.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.renreto.checker.Checker;
import com.renreto.checker.Language;
import com.renreto.checker.dialogs.ExitDialog;
import com.renreto.checker.dialogs.ModePopup;
import com.renreto.checker.dialogs.Rules1;
import com.renreto.checker.dialogs.Rules;
import com.renreto.checker.dialogs.SettingDialog;
import com.renreto.checker.util.MoreAppBar;
import com.renreto.checker.util.NativeAdIcon;
import com.renreto.checker.util.SpriteAccessor;
import com.renreto.checker.util.TaskListener;

public class MenuScreen implements Screen, InputProcessor {
    /**
     * Shared game object supplying the skin, stage, batch, camera, tween manager, fonts and the
     * game screen used throughout.
     */
    private Checker game;
    /**
     * Title sprite, swapped per language by loadGameName; show parks it at y 1500 and animate
     * drops it to y 1000.
     */
    private Sprite gameName;
    private Sprite bg;
    /**
     * Fixed at 480x480 with its left edge at 360 - 480/2 = 120 and its bottom at y 500.
     */
    private Sprite boardIcon;
    /**
     * Stays null when the no-ads purchase is recorded; render and touchUp both check for null
     * before use.
     */
    public NativeAdIcon nativeAdIcon;
    private Sprite share;
    private Sprite noAds;
    private Sprite settingIcon;
    private final Sprite help;
    /**
     * Both play buttons are created by addButtons, so they are null until show has run.
     */
    private Actor vsCpu;
    private Actor twoPlayer;

    /**
     * Only loads sprites here; the icon positions depend on sprite sizes and are set in show.
     */
    public MenuScreen(Checker game) {
        this.game = game;
        bg = game.skin.getSprite("bg");
        share = game.skin.getSprite("share");
        noAds = new Sprite(game.skin.getSprite("no-ads"));
        loadGameName();
        settingIcon = game.skin.getSprite("settingIcon");
        help = game.skin.getSprite("help");
        boardIcon = new Sprite(game.skin.getSprite("splash-board"));
        boardIcon.setSize(480, 480);
        boardIcon.setPosition(360 - boardIcon.getWidth() / 2F, 500);
        // Centers the origin so any scaling or rotation pivots about the middle of the icon.
        boardIcon.setOriginCenter();
    }

    /**
     * Rebuilds both play buttons with labels in the current language and adds them to the stage;
     * onLanguageChanged calls it again after removing the old ones.
     */
    private void addButtons() {
        //play with cpu
        Drawable blueBtnSkin = game.skin.getDrawable("cpu");
        vsCpu = getActor(blueBtnSkin, game.getTranslationFor(game.getCurrentLanguage(), "VS CPU"), 0);
        //play with player
        Drawable greenDrawable = game.skin.getDrawable("2-player");
        // The 20 px padding shifts this label right and narrows it compared with the VS CPU label,
        // which uses 0.
        twoPlayer = getActor(greenDrawable, game.getTranslationFor(game.getCurrentLanguage(), "2 PLAYER"), 20);
        //set position for animations
        vsCpu.setPosition(-600, 340);
        twoPlayer.setPosition(1200, 340);
        game.stage.addActor(vsCpu);
        game.stage.addActor(twoPlayer);
        // moveTo without a duration has zero duration, so the button jumps to x 15 on the stage's
        // next act.
        vsCpu.addAction(Actions.moveTo(15.0F, vsCpu.getY()));
        // Places the button so its right edge lands at x 705, mirroring the 15 px margin of the
        // left button.
        twoPlayer.addAction(Actions.moveTo(705F - twoPlayer.getWidth(), twoPlayer.getY()));

        vsCpu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Marking the event handled makes the stage report it as consumed, so the
                // multiplexer does not also pass this touch to the screen's own touchUp
                // hit-testing.
                event.handle();
                game.playClickSound();
                animatePlayButtonOnClicked(vsCpu, "vsCpu");
            }
        });

        twoPlayer.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.handle();
                game.playClickSound();
                animatePlayButtonOnClicked(twoPlayer, "2player");
            }
        });
    }

    /**
     * Tweens the title's Y from wherever show put it (1500) down to 1000 over one second; the
     * parallel timeline holds just this one tween.
     */
    private void animate() {
        Timeline timeline = Timeline.createParallel();
        timeline.push(Tween.to(gameName, SpriteAccessor.POS_Y, 1F).target(1000));
        timeline.start(game.tweenManager);
    }

    /**
     * Pulses the named icon to 1.1x and back over 0.2 s each, and runs its action only when the
     * 0.4 s timeline completes. An unknown name gives an empty timeline whose callback matches no
     * branch.
     */
    private void animateIconOnClicked(final String name) {
        Timeline timeline = Timeline.createSequence();
        if (name.equals("share")) {
            timeline.push(Tween.to(share, SpriteAccessor.SCALE_XY, 0.2f).target(1.1f, 1.1f));
            timeline.push(Tween.to(share, SpriteAccessor.SCALE_XY, 0.2f).target(1.0f, 1.0f));
        } else if (name.equals("settings")) {
            timeline.push(Tween.to(settingIcon, SpriteAccessor.SCALE_XY, 0.2f).target(1.1f, 1.1f));
            timeline.push(Tween.to(settingIcon, SpriteAccessor.SCALE_XY, 0.2f).target(1.0f, 1.0f));

        } else if (name.equals("noAds")) {
            timeline.push(Tween.to(noAds, SpriteAccessor.SCALE_XY, 0.2f).target(1.1f, 1.1f));
            timeline.push(Tween.to(noAds, SpriteAccessor.SCALE_XY, 0.2f).target(1.0f, 1.0f));
        } else if (name.equals("help")) {
            timeline.push(Tween.to(help, SpriteAccessor.SCALE_XY, 0.2f).target(1.1f, 1.1f));
            timeline.push(Tween.to(help, SpriteAccessor.SCALE_XY, 0.2f).target(1.0f, 1.0f));
        }

        timeline.setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> baseTween) {
                if (name.equals("share")) {
                    game.logEvent("splashScreen_clicked_share_button", true);
                    game.shareApp();
                } else if (name.equals("settings")) {
                    // Opens settings only if the stage is empty or its topmost actor is not
                    // already a SettingDialog, so repeated taps do not stack dialogs.
                    if (game.stage.getActors().size <= 0 || !(game.stage.getActors().get(game.stage.getActors().size - 1) instanceof SettingDialog)) {
                        new SettingDialog(game).show(game.stage);
                    }
                } else if (name.equals("noAds")) {
                    game.noAds();
                } else if (name.equals("help")) {
                    new Rules(game).show(game.stage);
                }
            }
        });
        timeline.start(game.tweenManager);
    }

    /**
     * Fades the button to 40% alpha and back over 0.2 s each, then acts on target: "vsCpu" opens
     * the mode popup, and "2player" starts a two-player game at once.
     */
    private void animatePlayButtonOnClicked(Actor button, final String target) {

        Action action = Actions.sequence(Actions.alpha(0.4f, 0.2f), Actions.alpha(1f, 0.2f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (target.equals("vsCpu")) {
                    // Set before the popup opens; the popup's listener overwrites it again for
                    // whichever mode is chosen.
                    game.gameScreen.isGameHumanVsCpu = true;
                    new ModePopup(game, new ModePopup.ModeSelectionListener() {
                        @Override
                        public void onModeSelected(String selectedMode) {
                            // The popup's "twoPlayer" choice starts a human game at once; any
                            // other string is passed to setDifficulty as the CPU level.
                            if ("twoPlayer".equals(selectedMode)) {
                                game.gameScreen.isGameHumanVsCpu = false;
                                game.logEvent("playing_game_against", "twoPlayer");
                                game.setScreen(game.gameScreen);
                            } else {
                                game.gameScreen.isGameHumanVsCpu = true;
                                game.setDifficulty(selectedMode);
                                game.logEvent("playing_game_against_with_" + game.getDifficulty() + "_level", "vsAndroid");
                                // hide() is empty in this class, and the game screen is set only
                                // after the 0.25 s delay completes.
                                MenuScreen.this.hide();
                                game.delay(0.25f, new TaskListener() {
                                    @Override
                                    public void onTaskComplete() {
                                        game.setScreen(game.gameScreen);
                                    }
                                });
                            }
                        }
                    }).show(game.stage);

                } else if (target.equals("2player")) {
                    game.gameScreen.isGameHumanVsCpu = false;
                    game.logEvent("playing_game_against", "twoPlayer");
                    game.setScreen(game.gameScreen);
                }
            }
        }));
        button.addAction(action);
    }

    /**
     * Pulses vsCpu then twoPlayer to 1.07x and back, each step 0.7 s, giving a 2.8 s cycle that
     * repeat(-1) loops with no pause between cycles.
     */
    private void animatePlayButtons() {
        Timeline timeline = Timeline.createSequence();
        timeline.push(Tween.to(vsCpu, SpriteAccessor.SCALE_XY, 0.7f).target(1.07f, 1.07f));
        timeline.push(Tween.to(vsCpu, SpriteAccessor.SCALE_XY, 0.7f).target(1.0f, 1.0f));
        timeline.push(Tween.to(twoPlayer, SpriteAccessor.SCALE_XY, 0.7f).target(1.07f, 1.07f));
        timeline.push(Tween.to(twoPlayer, SpriteAccessor.SCALE_XY, 0.7f).target(1.0f, 1.0f));
        timeline.repeat(-1, 0.0F);
        timeline.start(game.tweenManager);
    }

    /**
     * Stacks a label over the drawable inside a group sized to the drawable's minimum size. The
     * label spans from x padding+93 to 22 px short of the right edge: with padding 20 its width is
     * width-135, starting at x 113. It is centered vertically, then raised 5 px.
     */
    private WidgetGroup getActor(Drawable skin, String name, int padding) {
        WidgetGroup button = new WidgetGroup();
        button.setSize(skin.getMinWidth(), skin.getMinHeight());
        Image image = new Image(skin);
        button.addActor(image);
        Label text = new Label(name, new Label.LabelStyle(game.ar35, Color.valueOf("fffa92")));
        text.setWidth(button.getWidth() - 115 - padding);
        text.setAlignment(Align.center);
        text.setPosition(padding + 93, (button.getHeight() - text.getHeight()) / 2 + 5);
        button.addActor(text);
        return button;
    }

    /**
     * Spanish reuses the portuguese title sprite; every other language looks up "name/" plus its
     * enum constant name in lower case.
     */
    private void loadGameName() {
        if (game.getCurrentLanguage() == Language.SPANISH) {
            gameName = game.skin.getSprite("name/portuguese");
        } else {
            gameName = game.skin.getSprite("name/" + game.getCurrentLanguage().name().toLowerCase());
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {

    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Escape and Android Back open the native-ad exit flow when one can be shown, otherwise
        // the plain ExitDialog.
        if (keyCode == Input.Keys.ESCAPE || keyCode == Input.Keys.BACK) {
            if (game.canShowNativeAd()) {
                game.showExitDialog();
            } else {
                new ExitDialog(game).show(game.stage);
            }
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    /**
     * Requires show to have built the buttons, since it calls remove on them. The new title is
     * placed directly at its resting y 1000 instead of being animated down again.
     */
    public void onLanguageChanged() {
        loadGameName();
        gameName.setPosition(360F - gameName.getWidth() / 2F, 1000F);
        vsCpu.remove();
        twoPlayer.remove();
        vsCpu = null;
        twoPlayer = null;
        addButtons();
    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        // Drawn in order, so later sprites paint over earlier ones: background first, then title
        // and ad icon on top. Stage actors such as the play buttons are not drawn here.
        bg.draw(game.batch);
        boardIcon.draw(game.batch);
        share.draw(game.batch);
        help.draw(game.batch);
        settingIcon.draw(game.batch);
        noAds.draw(game.batch);
        gameName.draw(game.batch);
        if (nativeAdIcon != null) nativeAdIcon.draw(game.batch);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void show() {
        // Killing old tweens and clearing the stage removes animations and actors left from the
        // previous screen before this one builds its own.
        game.tweenManager.killAll();
        game.stage.clear();
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(game.stage);
        // Added after the stage, so this screen's key and touch handlers receive only events the
        // stage's actors did not consume.
        inputMultiplexer.addProcessor(this);
        Gdx.input.setInputProcessor(inputMultiplexer);

        if (!game.getNoAdsPurchaseStatus()) {
            // The ad icon's right edge sits at x 710 with its bottom at y 800, and it animates in
            // through the shared tween manager.
            nativeAdIcon = new NativeAdIcon(new Sprite(game.skin.getSprite("adBg")), new Sprite(game.skin.getSprite("adFrame")));
            nativeAdIcon.setPosition(710F - nativeAdIcon.getWidth(), 800);
            nativeAdIcon.animate(0.2F, game.tweenManager);
        }
        // Share sits in the top-right corner with 5 px side and 10 px top margins, help sits 5 px
        // to its left on the same line, and settings sits in the top-left corner.
        share.setPosition(Checker.WIDTH - share.getWidth() - 5, Checker.HEIGHT - share.getHeight() - 10);
        help.setPosition(share.getX() - help.getWidth() - 5, share.getY());
        settingIcon.setPosition(5, Checker.HEIGHT - settingIcon.getHeight() - 10);
        gameName.setPosition(360F - gameName.getWidth() / 2F, 1500F);
        addButtons();
        // Must follow addButtons because it reads twoPlayer's y and height: no-ads sits 20 px
        // above that button (y 340 + height + 20), starting just past the right edge at x WIDTH.
        noAds.setPosition(Checker.WIDTH, twoPlayer.getY() + twoPlayer.getHeight() + 20);
        // Slides no-ads in over one second until its right edge meets the screen's right edge.
        Tween.to(noAds, SpriteAccessor.POS_X, 1).target(Checker.WIDTH - noAds.getWidth()).start(game.tweenManager);
        animate();
        game.playMusic();
        // Each return to the menu resets the CPU-versus-user win tally kept on the game screen.
        game.gameScreen.cpuWinsCount=0;
        game.gameScreen.userWinsCount=0;
        Actor moreAppBar = new MoreAppBar(game, "com.renreto.checker", false, game.getDeviceDetailsJson());
        moreAppBar.setPosition(0, 130);
        game.stage.addActor(moreAppBar);
        //show the rules on first launch
        if (game.getFirstLaunchStatus()) {
            new Rules1(game).show(game.stage);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Unprojects the screen touch into camera world coordinates, the same space the sprites
        // are positioned in, before testing their bounding rectangles.
        Vector3 vector3 = new Vector3();
        vector3.set(screenX, screenY, 0);
        game.camera.unproject(vector3);
        // The first matching branch wins, and the ad icon is checked first; it counts only if this
        // screen made one and the game also reports a native ad icon.
        if (nativeAdIcon != null && game.getNativeAdIcon() != null && nativeAdIcon.getBoundingRectangle().contains(vector3.x, vector3.y)) {
            game.logEvent("clicked_native_ad_icon_from_splash", true);
            game.playClickSound();
            game.showNativeAd();
        } else if (share.getBoundingRectangle().contains(vector3.x, vector3.y)) {
            game.playClickSound();
            animateIconOnClicked("share");
        } else if (settingIcon.getBoundingRectangle().contains(vector3.x, vector3.y)) {
            game.playClickSound();
            animateIconOnClicked("settings");
        } else if (noAds.getBoundingRectangle().contains(vector3.x, vector3.y)) {
            game.playClickSound();
            animateIconOnClicked("noAds");
        } else if (help.getBoundingRectangle().contains(vector3.x, vector3.y)) {
            game.playClickSound();
            animateIconOnClicked("help");
        }
        // Always returns false, even on a hit, so the touch is never reported as consumed.
        return false;
    }
}
