/*
 * Shows a strip of app icons that open an app, a catalog link or a more-apps dialog when tapped.
 * With a package name, every draw calls handle. handle loads the app list either from a preference
 * entry cached today or from a GET request, then tryToInitialize parses it into Apps and starts
 * downloading missing icons one at a time into local storage. Once the downloads finish, handle
 * builds a scrollable table from the saved icons. A null package, an empty list or a third failed
 * load instead calls initData, which builds the table from skin icons and sets loadDefault so draw
 * stops calling handle.
 */
package com.renreto.checker.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.renreto.checker.Checker;
import com.renreto.checker.Language;
import com.renreto.checker.dialogs.MoreAppDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MoreAppBar extends WidgetGroup {
	/**
	 * Entries parsed from the cached response body by tryToInitialize.
	 */
	private ArrayList<Apps> dataList;
	private static final String ICONS = "downloadedIcons/";
	private static final String UPDATE_DATE = "UPDATE_DATE";
	private static final String DATA = "DATA";
	/**
	 * Set only after a successful parse; handle waits for it before building the table.
	 */
	private boolean isDataLoaded;
	/**
	 * Keeps handle from starting a second load while one is pending; reAttempt clears it to allow
	 * a retry.
	 */
	private boolean isLoadingData;
	private final Preferences pref;
	private Table table;
	/**
	 * Failed loads so far; the third failure switches to the skin icons.
	 */
	private int attempt;
	/**
	 * Base64 of the device-details JSON. It is sent URL-encoded with requests and decoded again
	 * for the dialog.
	 */
	private final String deviceDetailsJson;
	private String pkg;
	private Checker game;
	private boolean isForExitScreen;
	/**
	 * Makes sure handle builds the table only once.
	 */
	private boolean tableInitialized;
	/**
	 * True while the icon download chain runs, so handle holds off building the table.
	 */
	private boolean downloadingImage;
	/**
	 * Once true, draw no longer calls handle.
	 */
	private boolean loadDefault;


	/**
	 * Parallel to pkgs: index i pairs the skin icon "icons/" + icons[i] with package pkgs[i].
	 */
	String[] icons = new String[]{"chess", "rummy", "roulette",
			"sudoku", "smileys", "more-apps"};

	/**
	 * "more" marks the entry that opens the more-apps dialog instead of an app.
	 */
	String[] pkgs = new String[]{"com.renreto.chess", "com.renreto.rummy", "com.renreto.roulette",
			"com.renreto.sudoku", "com.renreto.smiley", "more"};


	/**
	 * Attached to the table, so the event target is the tapped Image, whose user object is either
	 * "more" or an Apps entry.
	 */
	ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			event.handle();
			game.playClickSound();
			final Actor target = event.getTarget();
			Object pkg = target.getUserObject();
			if ("more".equals(pkg)) {
				// Decodes the details, replaces LOCALE with the current language's locale and
				// re-encodes them, so the dialog gets the locale in force now rather than the one
				// from construction.
				JsonValue jsonValue = new JsonReader().parse(Base64Coder.decodeString(deviceDetailsJson));
				jsonValue.get("LOCALE").set(parseLocale(game.getCurrentLanguage()).toString());
				MoreAppDialog moreAppDialog = new MoreAppDialog(game.ar45, false, MoreAppBar.this.pkg, Base64Coder.encodeString(jsonValue.toJson(JsonWriter.OutputType.json)));
				if (ad != null)
					moreAppDialog.setAdActor(new Image(ad));
				moreAppDialog.setMoreAppsImage(new Image(game.skin.getDrawable("icons/more-apps")));
				moreAppDialog.show(game.stage);
				game.logEvent("MORE_APPS_CLICKED", true);
			} else {
				game.logEvent(target.getName().toUpperCase() + "_CLICKED", true);
				// Both table builders store Apps entries; the String cast covers any other user
				// object.
				String pkgName = (pkg instanceof Apps) ? ((Apps) pkg).pkg : (String) pkg;
				// When the app cannot be opened, the catalog click URL is opened, with this app as
				// source and the tapped package as target.
				if (!game.openApp(pkgName)) {
					String url = String.format(Locale.US, "https://catalog.example/click.php?source=%s&target=%s&details=%s",
							MoreAppBar.this.pkg, pkgName, urlEncode(deviceDetailsJson));
					Gdx.net.openURI(url);
				}
			}
		}
	};
	/**
	 * Stays null when the skin lookup in the constructor throws; every use checks for that.
	 */
	private Sprite ad;

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Keeps driving the load and build steps each frame until the skin-icon fallback has been
		// used.
		if(!loadDefault)
			handle();
	}

	public MoreAppBar(Checker game, String pkg, String deviceDetails) {
		this(game, pkg, false, deviceDetails);
	}

	public MoreAppBar(final Checker game, String pkg, boolean isForExitScreen, String deviceDetails) {
		this.game = game;
		this.pkg = pkg;
		this.isForExitScreen = isForExitScreen;
		// The 145 height leaves room for the 120-high scroll pane plus the label strip above it.
		setSize(Checker.WIDTH, 145);
		pref = Gdx.app.getPreferences("tt");
		// Empty details become a minimal JSON with only LOCALE, for example {"LOCALE":"en"} for
		// English.
		if (deviceDetails == null || deviceDetails.length() == 0)
			deviceDetails = "{\"LOCALE\":\"" + parseLocale(game.getCurrentLanguage()) + "\"}";
		deviceDetailsJson = Base64Coder.encodeString(deviceDetails);
		try {
			ad = game.skin.getSprite("ad");
		} catch (Exception e) {
		}
		// Without a package there is nothing to request, so the skin icons are shown at once.
		if (this.pkg == null)
			initData();
	}
	
	
	/**
	 * Builds a 70% black texture the size of the widget. It must be added before the scroll pane,
	 * because later actors draw on top. The Pixmap can be disposed once the Texture has taken its
	 * pixels.
	 */
	private void addBackground(){
		Pixmap pixmap = new Pixmap((int) getWidth(), (int) getHeight(), Pixmap.Format.RGBA8888);
		pixmap.setColor(0f, 0f, 0f, 0.7f);
		pixmap.fill();
		Texture texture = new Texture(pixmap);
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		Image background = new Image(texture);
		addActor(background);
		pixmap.dispose();
	}
	
	private void addMoreFunStrip(){
		// Skipped when the table has no cells.
		if(!haveData())
			return;
		Label moreFunLbl = new Label(game.getTranslationFor(game.getCurrentLanguage(), "More Fun"), new Label.LabelStyle(game.ar20, Color.valueOf("#ffffff")));
		// Actor y counts up from the bottom, so this puts the label 2px below the top edge.
		moreFunLbl.setPosition(5, getHeight() - 2 - moreFunLbl.getHeight());
		addActor(moreFunLbl);
		if(ad != null) {
			Image img = new Image(ad);
			// Places the ad image 3px in from the right and top edges.
			img.setPosition(getX() + getWidth() - ad.getWidth() - 3f, getHeight() - ad.getHeight() - 3f);
			addActor(img);
		}
	}
	
	private String getTodayDate(){
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, but the string is only compared for equality with values
		// made the same way, so a new string each day is all that matters.
		return calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.MONTH) + "/" + calendar.get(Calendar.YEAR);
	}
	
	private void loadData() {
		isLoadingData = true;
		// UPDATE_DATE is shared by all packages while DATA is per package, so a cache hit needs
		// both this package's body and today's date.
		if (pref.contains(DATA + pkg) && pref.contains(UPDATE_DATE) && pref.getString(UPDATE_DATE,"").equals(getTodayDate())) {
			// Already loaded data today
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					tryToInitialize();
				}
			});

		} else {
			Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
			httpRequest.setUrl("https://catalog.example/more_app_bar.php?pkg=" + pkg + "&details=" + urlEncode(deviceDetailsJson));
			Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
				@Override
				public void handleHttpResponse(Net.HttpResponse response) {
					String resultAsString = response.getResultAsString();
					// The body is stored whatever the status. If it fails to parse,
					// tryToInitialize clears the preferences and counts a failed attempt.
					pref.putString(DATA + pkg, resultAsString).flush();
					pref.putString(UPDATE_DATE,getTodayDate()).flush();

					// libGDX calls the response listener off the render thread, so the parsing and
					// scene changes are posted back to it.
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							tryToInitialize();
						}
					});
				}

				@Override
				public void failed(Throwable t) {
					// Failed and cancelled requests each count as one attempt.
					reAttempt();
				}

				@Override
				public void cancelled() {
					reAttempt();
				}
			});
		}
	}
	
	/**
	 * Downloads icons one at a time in list order. The chain advances only through the callback,
	 * and downloadingImage clears after the last one.
	 */
	private void initList(final ArrayList<Apps> list, final int index) {

		// index 0 is read first, so the list must be non-empty; updateData checks this before
		// starting.
		downloadSprite(list.get(index).icon_url, new SpriteCallback() {
			@Override
			public void onComplete(Sprite sprite) {
				if (index + 1 < list.size())
					initList(list, index + 1);
				else
					MoreAppBar.this.downloadingImage = false;
			}
		});
	}
	private void initTable() {
		table = new Table();
		ScrollPane scrollPane = new ScrollPane(table);
		scrollPane.setSize(getWidth(), 120);
		table.setSize(getWidth(), 120);
		for (int i = 0; i < dataList.size(); i++) {
			Apps app = dataList.get(i);
			// With isForExitScreen false, an entry is kept if it is not flagged for the exit
			// screen or is flagged for more apps. Only entries whose icon file was saved are
			// shown.
			if ((app.is_forExitScreen == isForExitScreen || app.is_forMoreApps == !isForExitScreen) && app.icon_url != null && isAvailableInLocal(app.icon_url)) {

				try {
					// An icon that fails to load is skipped without ending the loop.
					FileHandle fileHandle = Gdx.files.local(ICONS + getFileName(app.icon_url));
					Texture texture = new Texture(fileHandle);
					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					Image image = new Image(texture);
					image.setName(app.app_name);
					image.setUserObject(app);
					table.add(image).width(102).height(102);
				} catch (Exception e) {
				}
			}
		}
		// The more-apps button always goes last, and its "more" user object makes clicks open the
		// dialog.
		try {
			Image image = new Image(game.skin.getDrawable("icons/more-apps"));
			image.setName("more-apps");
			image.setUserObject("more");
			table.add(image).width(102).height(102);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The table is empty only when no icon loaded and the skin lacks the more-apps drawable;
		// in that case the full skin-icon set is tried.
		if (table.getCells().size > 0) {
			tableInitialized = true;
			table.addListener(clickListener);
			// Background first, then icons, then the label strip, so each draws over the one
			// before.
			addBackground();
			addActor(scrollPane);
			addMoreFunStrip();
		} else {
			initData();
		}

	}
	
	private boolean isAvailableInLocal(String urlLink) {
		String name = getFileName(urlLink);
		return Gdx.files.local(ICONS + name).exists();
	}
	
	private boolean haveData() {
		return table != null && table.getCells() != null && table.getCells().size > 0;
	}
	
	/**
	 * Runs on every draw. The first branch starts a load only when none is pending or done. The
	 * second builds the table once data is parsed and icon downloads are over.
	 */
	private synchronized void handle(){
		if (!isDataLoaded && !isLoadingData) {
			try {
				loadData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(isDataLoaded && !downloadingImage && !tableInitialized){
			// Set before initTable so a later frame cannot build the table again while this one
			// runs.
			tableInitialized = true;
			initTable();
			setVisible(true);
		}
	}
	
	private void updateData(ArrayList<Apps> dataList) {
		// A null or empty list falls back to the skin icons.
		if (dataList == null || dataList.size() == 0) {
			initData();
			return;
		}
		if (dataList.size() > 0) {
			downloadingImage = true;
			// downloadingImage stays true until the last icon's callback clears it.
			initList(dataList, 0);
		} else {
			table = new Table();
			ScrollPane scrollPane = new ScrollPane(table);
			scrollPane.setSize(getWidth(), getHeight());
			table.setSize(getWidth(), getHeight());
			try {
				Image image = new Image(game.skin.getDrawable("icons/more-apps"));
				image.setName("more-apps");
				image.setUserObject("more");
				table.add(image);
			} catch (Exception e) {
			}
			if (table.getCells().size > 0) {
				addActor(scrollPane);
				table.addListener(clickListener);
				tableInitialized = true;
				setVisible(true);
			} else {
				System.err.println("MoreAppBar local icons not available in assets");
			}
		}
	}

	private String getFileName(String urlLink) {
		// Uses the last path segment and adds ".png" when it is missing: ".../icons/chess" gives
		// "chess.png". URLs with the same last segment share one file.
		String name = urlLink.substring(urlLink.lastIndexOf('/') + 1, urlLink.length());
		if (!name.endsWith(".png"))
			name += ".png";
		return name;
	}

	private void initData() {
		// Set first so draw stops calling handle even if no icon can be added.
		loadDefault = true;
		table = new Table();
		ScrollPane scrollPane = new ScrollPane(table);
		scrollPane.setSize(getWidth(), 120);
		table.setSize(getWidth(), 120);
		for (int i = 0; i < icons.length; i++) {
			try {
				Image image = new Image(game.skin.getDrawable("icons/" + icons[i]));
				image.setName(icons[i]);
				Apps apps = new Apps();
				// The "more" entry gets a String user object so the click listener opens the
				// dialog.
				Object userObject = apps;
				apps.pkg = pkgs[i];
				if ("more".equals(apps.pkg)) {
					userObject = "more";
				}
				image.setUserObject(userObject);
				table.add(image);
			} catch (Exception e) {
			}
		}
		if (table.getCells().size > 0) {
			tableInitialized = true;
			addBackground();
			addActor(scrollPane);
			addMoreFunStrip();
			table.addListener(clickListener);
		} else {
			System.err.println("MoreAppBar local icons not available in assets");
		}
	}

	private void reAttempt() {
		attempt++;
		// clearing the flag lets the next draw() call retry loading
		if (attempt < 3)
			isLoadingData = false;
		else
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					initData();
				}
			});
	}

	private void downloadSprite(final String urlLink, final SpriteCallback callback) {

		// A null URL, including a redirect without a location header, completes at once so the
		// chain goes on.
		if (urlLink == null) {
			if (callback != null)
				callback.onComplete(null);
			return;
		}
		// An icon already on disk completes without a request. Callbacks always receive null,
		// since icons are read from disk later.
		if(isAvailableInLocal(urlLink)){
			if (callback != null)
				callback.onComplete(null);
			return;
		}
		Net.HttpRequest request = new Net.HttpRequest(Net.HttpMethods.GET);
		request.setUrl(urlLink);
		request.setFollowRedirects(true);
		Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
			@Override
			public void handleHttpResponse(Net.HttpResponse response) {
				int statusCode = response.getStatus().getStatusCode();
				if (statusCode == 200) {
					byte[] result = response.getResult();
					saveAndReturn(urlLink, result, callback);
				} else if (statusCode >= 300 && statusCode < 400) {
					// Redirects are followed by calling this method again with the location
					// header, keeping the same callback.
					downloadSprite(response.getHeader("location"), callback);
					System.out.println(response.getHeader("location"));
				} else {
					// Any other status ends this icon as a failed request does, so the chain goes on.
					failed(new Exception("Status " + statusCode + " for " + urlLink));
				}
			}

			@Override
			public void failed(Throwable t) {
				System.out.println(t.getMessage());
				if (callback != null)
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							callback.onComplete(null);
						}
					});
			}

			@Override
			public void cancelled() {
				if (callback != null)
					Gdx.app.postRunnable(new Runnable() {
						@Override
						public void run() {
							callback.onComplete(null);
						}
					});
			}
		});
	}

	private void saveAndReturn(final String urlLink, final byte[] bytes, final SpriteCallback callback) {

		// Writes on the render thread and overwrites any earlier file. Even on an exception the
		// callback runs, so the download chain never stops.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				try {
					final String name = getFileName(urlLink);
					FileHandle f = Gdx.files.local(ICONS);
					if (!f.exists())
						f.mkdirs();
					f = Gdx.files.local(ICONS + name);
					if (!f.exists())
						f.file().createNewFile();
					f.writeBytes(bytes, false);
					if (callback != null)
						callback.onComplete(null);
				} catch (Exception e) {
					if (callback != null)
						callback.onComplete(null);
				}
			}
		});
	}

	/**
	 * Encodes a query value, such as the device details, for a URL.
	 */
	public static String urlEncode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Not thrown: UTF-8 is always supported.
			return value;
		}
	}

	public static Locale parseLocale(Language language) {
		// Any language not listed maps to English. "in" is the code Java's Locale uses for
		// Indonesian.
		switch (language) {
			case DUTCH:
				return new Locale("nl");
			case GERMAN:
				return Locale.GERMAN;
			case TURKISH:
				return new Locale("tr");
			case FINNISH:
				return new Locale("fi");
			case INDONESIAN:
				return new Locale("in");
			case SPANISH:
				return new Locale("es");
			case PORTUGUESE:
				return new Locale("pt");
			case RUSSIAN:
				return new Locale("ru");
			case THAI:
				return new Locale("th");
			case ITALIAN:
				return new Locale("it");
			case FRENCH:
				return Locale.FRENCH;
			default:
				return Locale.ENGLISH;
		}
	}

	private void tryToInitialize() {
		try {
			Json json = new Json();
			// A body that fails to parse throws, and the catch clears every entry in these
			// preferences, including other packages' cached bodies and the shared date, before
			// counting an attempt.
			dataList = json.fromJson(ArrayList.class, Apps.class, pref.getString(DATA + pkg, ""));
			updateData(dataList);
			// Set after updateData has started the download chain, so handle still waits on
			// downloadingImage before building the table.
			isDataLoaded = true;
			setVisible(true);
		} catch (Exception e) {
			pref.clear();
			reAttempt();
		}
	}

	public static void drawBackground(Batch batch, float parentAlpha, ShapeRenderer shapeRenderer, OrthographicCamera camera, float x, float y, float width, float height) {
		// The batch must be between begin and end when this is called. It is ended so the
		// ShapeRenderer can draw, then restarted. Alpha is capped at 0.7, and blending is enabled
		// so that alpha shows.
		batch.end();
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(Color.BLACK);
		shapeRenderer.getColor().a = Math.min(parentAlpha, .7f);
		shapeRenderer.rect(x, y, width, height);
		shapeRenderer.end();
		batch.begin();
	}

	public interface SpriteCallback {
		/**
		 * Every call in this class passes null.
		 */
		void onComplete(Sprite sprite);
	}
	
	/**
	 * Crops the centred square of the region and keeps only pixels inside the circle. For w=100,
	 * h=60: rx=20, radius=30, giving a 60x60 pixmap.
	 */
	public static Sprite clip(Sprite sprite) {
		TextureData data = sprite.getTexture().getTextureData();
		// The pixels must be prepared before consumePixmap can hand them over.
		if (!data.isPrepared()) data.prepare();
		Pixmap original = data.consumePixmap();
		int x = sprite.getRegionX(), y = sprite.getRegionY(), w = sprite.getRegionWidth(), h = sprite.getRegionHeight();
		final int radius;
		int rx = 0, ry = 0;
		if (w > h) {
			rx = (w - h) / 2;
			radius = h / 2;
		} else if (h > w) {
			ry = (h - w) / 2;
			radius = w / 2;
		} else {
			radius = w / 2;
		}
		Pixmap pixmap = new Pixmap(radius * 2, radius * 2, Pixmap.Format.RGBA8888);
		Pixmap.Blending blending = pixmap.getBlending();
		// Blending None makes the zero pixels written outside the circle replace what is there
		// with full transparency instead of being blended in.
		pixmap.setBlending(Pixmap.Blending.None);
		for (int yy = 0; yy < h; yy++) {
			for (int xx = 0; xx < w; xx++) {
				// Distance from the square's centre at (radius, radius). Only pixels closer than
				// radius are copied from the offset region of the source.
				double dx = radius - xx, dy = radius - yy;
				if (Math.sqrt(dx * dx + dy * dy) < radius) pixmap.drawPixel(xx, yy, original.getPixel(x + rx + xx, y + ry + yy));
				else pixmap.drawPixel(xx, yy, 0);
			}
		}
		pixmap.setBlending(blending);
		Sprite clipped = new Sprite(new Texture(pixmap));
		// The Texture holds the pixels now. The consumed source is the caller's to free when its
		// data says so.
		pixmap.dispose();
		if (data.disposePixmap()) original.dispose();
		return clipped;
	}
}
