/*
 * Shows a scaled, animated panel with a scrollable grid of app icons built from a JSON list. On
 * the first draw the cached list is read from local storage and shown at once, then a fresh list
 * is requested over HTTP. A 200 reply overwrites the cache, is parsed again and rebuilds the grid
 * on the render thread; any other outcome only closes the dialog if no grid was ever built. Each
 * tile is an AppItem that shows its cached PNG or a spinner, downloads absent or aged icons,
 * writes them on the render thread and swaps its texture on its next draw.
 */
package com.renreto.checker.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.renreto.checker.Checker;
import com.renreto.checker.util.Apps;
import com.renreto.checker.util.MoreAppBar;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class is used to show the List of Other Apps
 *
 */
public class MoreAppDialog extends MyDialog {

    /**
     * Design-space size of the content table; the spinner and background are centred on half of
     * these values.
     */
    private final int WIDTH = 720;
    private final int HEIGHT = 1280;
    /**
     * Side of each square tile, which also sets the column count: pane width divided by ICON_WIDTH
     * plus 10.
     */
    private final static float ICON_WIDTH = 140f;

    //the font for the header label
    private final BitmapFont font;
    /**
     * Picks the panel, border, header and spinner colours and is sent to the server as theme 1 or
     * 0.
     */
    private final boolean darkTheme;

    //this fields hold the bundleId and device details in JSON format
    private final String deviceDetailsJson;
    /**
     * Sent as the pkg parameter of the list request and as the source parameter of the click URL.
     */
    private final String pkg;
    /**
     * Everything except the loading spinner lives here, so the show and hide scale animations act
     * on the whole panel at once.
     */
    private final Table contentTable;

    //optional actors placed on the dialog
    private Actor adActor;
    private Actor actionButton;
    private Actor moreAppsActor;

    //box dialog
    private Image bg;

    //header of dialog
    private Label header;

    //scroll table to show apps
    private ScrollPane pane;

    /**
     * Shown from construction until the first list is displayed or the fetch fails; it is not a
     * child of contentTable, so it does not scale.
     */
    private final ProgressSpinner progress;

    //flag to keep whether we are fetching app-list or not
    private boolean isLoadingData;

    /**
     * Holds actionButton once initTable has placed it; updateItems repositions it whenever the
     * background resizes.
     */
    private Actor button;

    //apps list data file used to keep apps cached
    private static final String MORE_APP_FILE = ".moregames";

    //icon folder to keep cached icons
    private static final String MORE_APP_FOLDER = "moreapp/";

    /**
     * @param font          the font for header
     * @param darkTheme     the dark or light version
     * @param pkg           the bundle-id passed to the server
     * @param deviceDetails the device details in JSON format
     */
    public MoreAppDialog(BitmapFont font, boolean darkTheme, String pkg, String deviceDetails) {
        // No data is fetched here; loading waits until the first draw.
        this.font = font;
        this.darkTheme = darkTheme;
        this.pkg = pkg;
        this.deviceDetailsJson = deviceDetails;

        contentTable = new Table();
        contentTable.setSize(WIDTH, HEIGHT);
        addActor(contentTable);
        contentTable.setOrigin(Align.center);
        // Without transform enabled, the scale actions would not affect how the children are
        // drawn.
        contentTable.setTransform(true);

        progress = new ProgressSpinner();
        progress.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        addActor(progress);

        progress.startSpinning();
    }

    /**
     * Snaps the panel to zero scale, then grows it back to full size over a quarter second.
     */
    private void animateShow() {
        contentTable.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.scaleTo(1, 1, .25f)
        ));
    }

    /**
     * Fills four corner circles and two overlapping rectangles, which together cover a rounded
     * rectangle. Then it copies every non-zero pixel into a second pixmap in one colour. With r of
     * 0, as for the scroll bars, the two rectangles cover the whole area.
     */
    private Texture createRoundedRectangle(int w, int h, int r, Color col) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        Pixmap rounded = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(col);
        pixmap.fillCircle(r, r, r);
        pixmap.fillCircle(w - r - 1, r, r);
        pixmap.fillCircle(r, h - r - 1, r);
        pixmap.fillCircle(w - r - 1, h - r - 1, r);
        pixmap.fillRectangle(r, 0, w - r * 2, h);
        pixmap.fillRectangle(0, r, w, h - r * 2);

        rounded.setColor(col);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (pixmap.getPixel(x, y) != 0) {
                    rounded.drawPixel(x, y);
                }
            }
        }

        pixmap.dispose();
        // The texture is built before the pixmap it reads is disposed; the caller owns the
        // returned texture.
        Texture tex = new Texture(rounded);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rounded.dispose();
        return tex;
    }

    /**
     * Same rounded shape, but each covered pixel chooses between the outer colour and fillColor.
     * The outer colour goes to pixels within borderSize of an edge, and to corner pixels whose
     * distances from the two corner edges add up to less than three times borderSize.
     */
    private Texture createRoundedRectangle(int w, int h, int r, Color col, int borderSize, Color fillColor) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        Pixmap rounded = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(col);
        pixmap.fillCircle(r, r, r);
        pixmap.fillCircle(w - r - 1, r, r);
        pixmap.fillCircle(r, h - r - 1, r);
        pixmap.fillCircle(w - r - 1, h - r - 1, r);
        pixmap.fillRectangle(r, 0, w - r * 2, h);
        pixmap.fillRectangle(0, r, w, h - r * 2);


        // Corner test example for the background (r 20, border 8, so borderMax 24). Pixel (10,10)
        // has a sum of 20, under 24, so it keeps the border colour. Pixel (15,15) has a sum of 30,
        // so it gets the fill colour.
        int borderMax = borderSize * 3;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (pixmap.getPixel(x, y) != 0) {
                    //edge and corner pixels keep the outer color, the rest is filled
                    if ((x < borderSize || x > (w - borderSize) || y < borderSize || y > (h - borderSize))
                            || (x < r && y < r && x + y < borderMax)
                            || (x > (w - r) && y < r && (w - x) + y < borderMax)
                            || (x < r && y > (h - r) && (h - y) + x < borderMax)
                            || (x > (w - r) && y > (h - r) && (w - x) + (h - y) < borderMax)) {
                        // The colour is set for every pixel because consecutive pixels can switch
                        // between border and fill.
                        rounded.setColor(col);
                    } else {
                        rounded.setColor(fillColor);
                    }
                    rounded.drawPixel(x, y);
                }
            }
        }

        pixmap.dispose();
        Texture tex = new Texture(rounded);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        rounded.dispose();
        return tex;
    }

    /**
     * Builds a 650x400 bordered texture and wraps it in a nine-patch with 20px fixed edges, so the
     * corners stay crisp when the image is stretched to the dialog's size. In dark theme the fill
     * is black at 40% alpha.
     */
    private NinePatch getBackgroundImage() {
        Color col = Color.valueOf(darkTheme ? "000000" : "F3F3F3");
        if (darkTheme) col.a = .40f;
        Texture tex = createRoundedRectangle(650, 400, 20, Color.valueOf(darkTheme ? "F6AA00" : "CCCCCC"), 8, col);
        return new NinePatch(tex, 20, 20, 20, 20);
    }

    /**
     * Any exception, such as an absent file or unparsable JSON, yields null. Callers treat null
     * and an empty list the same way.
     */
    private ArrayList<Apps> getDataFromLocal() {
        try {
            Json json = new Json();
            ArrayList<Apps> data = json.fromJson(ArrayList.class, Apps.class, Gdx.files.local(MORE_APP_FILE));
            return data;
        } catch (Exception ex) {
            return null;
        }
    }

    private String getFileName(String icon_url) {
        // Keeps the text after the last '/' (the whole string if there is no slash). Example:
        // ".../img/icon.jpg" becomes "icon.jpg", then "icon.jpg.png".
        String s = icon_url.substring(icon_url.lastIndexOf('/') + 1, icon_url.length());
        return s.endsWith(".png") ? s : s + ".png";
    }

    /**
     * Draws six dots, i from 2 to 7, at 60 to 210 degrees on a circle of radius r-4, with dot
     * radius i, so the dots grow around the arc. Example for the 100x100 spinner (r 50 becomes
     * 46): i=2 at 60 degrees lands at (73,89). Each call makes a new texture.
     */
    private TextureRegionDrawable getProgressDrawable(int w, int h, int r, Color col) {
        Pixmap pixmap = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pixmap.setColor(col);
        pixmap.setFilter(Pixmap.Filter.BiLinear);
        int cx = w / 2;
        int cy = h / 2;
        r = r - 4;
        for (int i = 2; i < 8; i++) {
            int x = (int) (cx + r * Math.cos(Math.toRadians(i * 30)));
            int y = (int) (cy + r * Math.sin(Math.toRadians(i * 30)));
            pixmap.fillCircle(x, y, i);
        }

        Texture tex = new Texture(pixmap);
        pixmap.dispose();
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return new TextureRegionDrawable(tex);
    }

    private void initData() {
        // Set first so that draw, which runs every frame, does not start a second fetch while this
        // one is pending.
        isLoadingData = true;
        ArrayList<Apps> appsData = getDataFromLocal();
        // The cached list is shown immediately; the network reply then refreshes it in place.
        if (appsData != null && appsData.size() > 0) {
            initTable(appsData);
        }

        Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
        request.setUrl(String.format(Locale.US, "http://moreapps.example/index.php?theme=%d&pkg=%s&details=%s", darkTheme ? 1 : 0, pkg, MoreAppBar.urlEncode(deviceDetailsJson)));

        // The listener runs off the render thread, so every scene change below is handed over
        // through postRunnable.
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int code = httpResponse.getStatus().getStatusCode();
                if (code == 200) {
                    // The body replaces the cache before parsing. A reply that does not parse as
                    // the list therefore takes the same failure path as a network error.
                    Gdx.files.local(MORE_APP_FILE).write(httpResponse.getResultAsStream(), false);
                    final ArrayList<Apps> appList = getDataFromLocal();
                    if (appList != null && appList.size() > 0) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                initTable(appList);
                            }
                        });
                    } else {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onUnableToFetchAppList();
                            }
                        });
                    }
                } else {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onUnableToFetchAppList();
                        }
                    });
                }
            }

            @Override
            public void failed(Throwable throwable) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onUnableToFetchAppList();
                    }
                });
            }

            @Override
            public void cancelled() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        onUnableToFetchAppList();
                    }
                });
            }
        });
    }

    /**
     * On the first call, builds the background, header, scroll pane, optional close button and ad
     * actor, fills the grid and plays the grow animation. Later calls, such as a network refresh
     * after a cached display, only rebuild the grid. Clearing isLoadingData here lets draw's guard
     * rely on bg alone afterwards.
     */
    private void initTable(ArrayList<Apps> apps) {
        if (progress.getParent() != null) {
            progress.remove();
        }

        Checker main = (Checker) Gdx.app.getApplicationListener();
        isLoadingData = false;
        if (pane == null) {
            bg = new Image(getBackgroundImage());
            // Provisional size; updateItems recomputes the height from the number of rows.
            bg.setSize(648, 1000);
            bg.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
            contentTable.addActor(bg);

            header = new Label(main.getTranslationFor(main.getCurrentLanguage(), "More Apps"), new Label.LabelStyle(font, Color.valueOf(darkTheme ? "ffffff" : "000000")));
            header.setPosition(bg.getX() + bg.getWidth() / 2, bg.getTop() - 30 - header.getPrefHeight() / 2, Align.center);
            contentTable.addActor(header);

            final Table table = new Table();
            pane = new ScrollPane(table);
            // The scroll bar drawables are assigned on the pane's style instance.
            pane.getStyle().vScroll = new TextureRegionDrawable(createRoundedRectangle(5, 100, 0, Color.valueOf("5d5d5d")));
            pane.getStyle().vScrollKnob = new TextureRegionDrawable(createRoundedRectangle(5, 10, 0, Color.valueOf("b3b3b3")));
            pane.setFadeScrollBars(false);
            pane.setSize(bg.getWidth() * .95f, bg.getHeight() * .75f);
            pane.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
            contentTable.addActor(pane);

            // Only read on the first build, so setButton has to be called before the list first
            // arrives for the button to appear.
            if (actionButton != null) {
                actionButton.setPosition(bg.getRight(), bg.getTop(), Align.center);
                contentTable.addActor(actionButton);
                button = actionButton;
            }

            if (button != null) {
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Handling the event keeps the click from reaching actors below the
                        // button.
                        event.handle();
                        ((Checker) Gdx.app.getApplicationListener()).playClickSound();
                        hide();
                    }
                });
            }

            if (adActor != null) {
                adActor.setPosition(bg.getX() + 15, bg.getTop() - adActor.getHeight() - 15);
                contentTable.addActor(adActor);
            }

            updateItems(apps);

            animateShow();
        } else {
            updateItems(apps);
        }
    }

    /**
     * Opens the installed app by package name when openApp reports success. Otherwise it opens a
     * click URL carrying the source and target packages plus the encoded device details.
     */
    private void onAppClicked(final Apps app) {
        final Checker main = (Checker) Gdx.app.getApplicationListener();
        main.playClickSound();
        if (!main.openApp(app.pkg)) {
            String click = String.format(Locale.US, "http://moreapps.example/click.php?source=%s&target=%s&details=%s", pkg, app.pkg, MoreAppBar.urlEncode(deviceDetailsJson));
            Gdx.net.openURI(click);
        }
    }

    /**
     * If a grid is already showing, for example from the cache, a failed refresh leaves it in
     * place and only the spinner goes away. With no grid, the dialog closes. isLoadingData stays
     * set, so draw will not retry.
     */
    private void onUnableToFetchAppList() {
        if (progress.getParent() != null) {
            progress.remove();
        }

        if (pane == null) {
            hide();
        }
    }

    /**
     * Rebuilds the grid from scratch. It first disposes the textures owned by the old AppItems
     * (icons or spinners), then sizes the background and pane to the row count.
     */
    private void updateItems(ArrayList<Apps> apps) {
        Table table = ((Table) pane.getActor());
        // The items' own textures (icon or spinner) go with the items.
        for (Actor item : table.getChildren())
            if (item instanceof AppItem) ((TextureRegionDrawable) ((AppItem) item).getDrawable()).getRegion().getTexture().dispose();
        table.clearChildren();
        // Example: the pane is 648*0.95 = 615.6 wide, and 615.6/150 gives 4 columns. This must be
        // at least 1, or the modulo below would throw.
        int colCount = (int) (pane.getWidth() / (ICON_WIDTH + 10));
        // Example: 10 apps give 10/4+1 = 3 rows, so the background height is min(3*160+120, 1088)
        // = 600, and the pane is 480 high, sitting 20 above the background's bottom.
        int rowCount = (apps.size() / colCount) + 1;
        bg.setHeight(Math.min(rowCount * (ICON_WIDTH + 20) + 120, 1088f));
        bg.setPosition(WIDTH / 2f, HEIGHT / 2f, Align.center);
        pane.setSize(bg.getWidth() * .95f, bg.getHeight() - 120);
        pane.setPosition(bg.getX() + (bg.getWidth() - pane.getWidth()) / 2f, bg.getY() + 20);
        int count = 0;
        for (int i = 0; i < apps.size(); i++) {
            final Apps app = apps.get(i);
            Image item = new AppItem(app);
            table.add(item)
                    .width(ICON_WIDTH)
                    .height(ICON_WIDTH)
                    .padLeft(5).padRight(5)
                    .padTop(15).padBottom(15);
            count++;
            // Starts a new row after every colCount tiles.
            if (count % colCount == 0) {
                table.row();
            }
        }

        // The extra tile goes in the cell after the last app, sharing the app tiles' size and
        // padding.
        if (moreAppsActor != null) {
            table.add(moreAppsActor)
                    .width(ICON_WIDTH)
                    .height(ICON_WIDTH)
                    .padLeft(5).padRight(5)
                    .padTop(15).padBottom(15);
        }

        // Re-anchored because the background height, and so its top edge, changed above.
        header.setPosition(bg.getX() + bg.getWidth() / 2, bg.getTop() - 60, Align.center);
        if (button != null) {
            button.setPosition(bg.getRight(), bg.getTop(), Align.center);
        }

        if (adActor != null) {
            adActor.setPosition(bg.getX() + 15, bg.getTop() - adActor.getHeight() - 15);
            // The ad actor is added only when it has no parent, so a later rebuild does not add it
            // twice.
            if (adActor.getParent() == null)
                contentTable.addActor(adActor);
        }
    }

    /**
     * Starts loading lazily on the first draw. The two guards keep it to a single fetch while
     * loading and stop it once the background exists.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (!isLoadingData && bg == null) {
            initData();
        }
    }

    /**
     * Shrinks the panel over a quarter second and only then runs the base hide, so the dialog
     * stays on screen during the animation.
     */
    @Override
    public void hide() {
        contentTable.addAction(Actions.sequence(
                Actions.scaleTo(0, 0, .25f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        MoreAppDialog.super.hide();
                    }
                })
        ));
    }

    @Override
    public void onBackPressed() {
        ((Checker) Gdx.app.getApplicationListener()).playClickSound();
        hide();
    }

    public void setAdActor(Actor adActor) {
        this.adActor = adActor;
    }

    public void setButton(Actor button) {
        this.actionButton = button;
    }

    /**
     * The click listener is attached when this is called. The tile itself only joins the grid on
     * the next updateItems.
     */
    public void setMoreAppsImage(Actor moreApps) {
        this.moreAppsActor = moreApps;
        if (moreAppsActor != null) {
            moreAppsActor.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    Checker main = (Checker) Gdx.app.getApplicationListener();
                    main.playClickSound();
                    main.showMoreApps();
                }
            });
        }
    }

    /**
     * A white dot-arc image, 100 pixels square, that turns 4 degrees per drawn frame once started,
     * so its speed follows the frame rate.
     */
    public class ProgressSpinner extends Image {

        public boolean spinning;

        public ProgressSpinner() {
            setSize(100, 100);
            setDrawable(getProgressDrawable((int) getWidth(), (int) getHeight(), (int) (getWidth() / 2), Color.valueOf("ffffff")));
        }

        public void startSpinning() {
            // Rotation happens about the origin, so centring it makes the spinner turn in place.
            setOrigin(Align.center);
            spinning = true;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (spinning) {
                rotateBy(-4);
            }
        }
    }


    /**
     * One grid tile for an app. It shows the cached icon if that loads, and otherwise a spinning
     * dot arc; clicks are ignored until a real icon is shown.
     */
    public class AppItem extends Image {

        public boolean loading = true;
        public boolean iconDownloaded;
        public final Apps app;

        public AppItem(final Apps app) {
            this.app = app;
            setSize(ICON_WIDTH, ICON_WIDTH);
            FileHandle icon = Gdx.files.local(MORE_APP_FOLDER + getFileName(app.icon_url));
            try {
                Texture texture = new Texture(icon);
                texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                setDrawable(new TextureRegionDrawable(texture));
                loading = false;
            } catch (Exception ex) {
                // An unreadable file is removed, which makes the exists check below trigger a
                // fresh download.
                icon.delete();
            }

            if (loading) {
                setDrawable(getProgressDrawable((int) getWidth(), (int) getHeight(), 42, Color.valueOf(darkTheme ? "ffffff" : "000000")));
            }

            //refresh the cached icon if it is missing or outdated
            if (!icon.exists() || icon.lastModified() < System.currentTimeMillis() - 8640000L) {
                // Files older than 8,640,000 ms (2.4 hours) are downloaded again, while the
                // existing copy stays on screen until the new one lands.
                downloadIcon(app.icon_url);
            }

            setOrigin(Align.center);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    event.handle();
                    if (!loading) {
                        onAppClicked(app);
                    }
                }
            });
        }

        /**
         * Only a 200 reply is written to disk. Other statuses, failures and cancellations are
         * ignored, so an item without a cached icon keeps spinning.
         */
        public final void downloadIcon(final String icon_url) {
            Net.HttpRequest req = new Net.HttpRequest(Net.HttpMethods.GET);
            req.setUrl(icon_url);
            Gdx.net.sendHttpRequest(req, new Net.HttpResponseListener() {
                @Override
                public void handleHttpResponse(Net.HttpResponse httpResponse) {
                    if (httpResponse.getStatus().getStatusCode() == 200) {
                        writeIconFile(icon_url, httpResponse.getResult());
                    }
                }

                @Override
                public void failed(Throwable throwable) {

                }

                @Override
                public void cancelled() {

                }
            });
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            // Spins the whole tile while it shows the placeholder; setRotation(0) below undoes
            // this once the icon arrives.
            if (loading) {
                rotateBy(-3);
            }
            // iconDownloaded is set on the render thread by writeIconFile, so the texture is
            // loaded and swapped on the same thread that draws it.
            if (iconDownloaded) {
                try {
                    Texture texture = new Texture(Gdx.files.local(MORE_APP_FOLDER + getFileName(app.icon_url)));
                    texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    // The batch may still hold this item's quad with the old texture.
                    batch.flush();
                    ((TextureRegionDrawable) getDrawable()).getRegion().getTexture().dispose();
                    setDrawable(new TextureRegionDrawable(texture));
                    loading = false;
                    setRotation(0);
                } catch (Exception ex) {
                }
                // Cleared even if loading failed, so a bad file keeps the previous image until
                // another download succeeds.
                iconDownloaded = false;
            }
        }

        /**
         * Posted to the render thread so that the file write and the flag change cannot interleave
         * with draw. It creates the icon folder if needed and overwrites the file; on any
         * exception it deletes the file so that a partial icon is not kept.
         */
        public final void writeIconFile(final String icon_url, final byte[] result) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    String iconName = getFileName(icon_url);
                    FileHandle handle = Gdx.files.local(MORE_APP_FOLDER);
                    try {
                        if (!handle.exists()) {
                            handle.mkdirs();
                        }
                        handle = Gdx.files.local(MORE_APP_FOLDER + iconName);
                        if (!handle.exists()) {
                            handle.file().createNewFile();
                        }
                        handle.writeBytes(result, false);
                        iconDownloaded = true;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handle.delete();
                    }
                }
            });
        }
    }
}
