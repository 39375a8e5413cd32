package com.renreto.checker.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.BufferUtils;
import com.renreto.checker.GameRunner;
import com.renreto.checker.Ui;
import com.renreto.checker.dialogs.MoreAppDialog;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.lwjgl.opengl.GL11;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bar catalogue and icons from the maker's HTTPS server, cached; taps open the app or its click URL; the dialog's list. */
public class MoreAppBarTest {
    // Chess's icon is served, Ludo has none, Gone's is not found.
    private static final String CATALOGUE = "[{\"pkg\":\"com.example.chess\",\"app_name\":\"Chess\",\"icon_url\":\"https://catalog.example/i/chess.png\"},"
            + "{\"pkg\":\"com.example.ludo\",\"app_name\":\"Ludo\"},{\"pkg\":\"com.example.gone\",\"app_name\":\"Gone\",\"icon_url\":\"https://catalog.example/gone.png\"}]";
    private static final String LIST = "[{\"pkg\":\"com.example.go\",\"app_name\":\"Go\",\"icon_url\":\"http://moreapps.example/i/go.png\"}]";
    /**
     * Both lists are filled on server threads and read on the test thread, hence copy-on-write
     * lists; catalogue is volatile for the same reason, since the test swaps it mid-run.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> listQueries = new CopyOnWriteArrayList<>();
    private volatile String catalogue = "<html>Server error</html>";

    private HttpServer serve(HttpServer server) throws Exception {
        byte[] icon = Files.readAllBytes(Paths.get("lsans-15.png"));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            if (path.equals("/index.php")) listQueries.add(exchange.getRequestURI().getQuery());
            // Routes by path: /i/... gets the PNG bytes, /index.php gets LIST, and every other
            // path, including /more_app_bar.php, gets the current catalogue. For example,
            // /i/chess.png returns the icon file with status 200.
            byte[] body = path.startsWith("/i/") ? icon : (path.equals("/index.php") ? LIST : catalogue).getBytes("UTF-8");
            // Only /gone.png answers 404, still with the catalogue as its body, so its icon fails
            // by status alone.
            exchange.sendResponseHeaders(path.equals("/gone.png") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Polls up to 200 times, 3 frames apart, matching an actor by name or a finished AppItem by
     * its app name. On timeout the message lists the paths served so far.
     */
    private <T extends Actor> T await(GameRunner runner, Class<T> type, String name) throws Exception {
        for (int i = 0; i < 200; i++) {
            T found = Ui.find(runner, type, actor -> name.equals(actor.getName())
                    || actor instanceof MoreAppDialog.AppItem && !((MoreAppDialog.AppItem) actor).loading && name.equals(((MoreAppDialog.AppItem) actor).app.app_name));
            if (found != null) return found;
            runner.frames(3);
        }
        throw new AssertionError(name + " not shown " + requests);
    }

    @Test
    public void catalogueIconsAndTaps() throws Exception {
        // A certificate for catalog.example: the server uses it, connections trust it.
        File keys = new File(System.getProperty("java.io.tmpdir"), "catalog-" + System.nanoTime() + ".p12");
        // The JDK's own keytool writes a PKCS12 store holding an RSA key pair named for
        // catalog.example; waitFor keeps the store from being read before it exists.
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keys.getPath(), "-storepass", "secret",
                "-keyalg", "RSA", "-dname", "CN=catalog.example", "-ext", "SAN=dns:catalog.example").inheritIO().start().waitFor();
        KeyStore store = KeyStore.getInstance(keys, "secret".toCharArray());
        keys.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(store, "secret".toCharArray());
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        // The same store backs both sides: the server presents its key, and clients trust that
        // self-signed certificate as an anchor.
        trustManagers.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        // The previous default factory is kept so the finally block can put it back for later
        // tests.
        SSLSocketFactory sockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer[] servers = {serve(https), serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0))};
        try {
            GameRunner runner = Ui.menu();
            try {
                // An error page for the catalogue, three times: the bar shows its bundled icons.
                await(runner, Actor.class, "rummy");
                assertEquals("[/more_app_bar.php, /more_app_bar.php, /more_app_bar.php]", requests.toString());
                catalogue = CATALOGUE;
                requests.clear();
                runner.onGl(() -> { runner.game.setScreen(runner.game.menuScreen); return null; });
                Ui platform = Ui.platform(runner);
                List<String> opened = new CopyOnWriteArrayList<>();
                // Replaces Gdx.net with a proxy that records openURI calls instead of opening them
                // and forwards every other method to the app's Net. The list's add returns true,
                // which fits openURI's boolean result.
                runner.onGl(() -> Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class}, (proxy, method, args) ->
                        method.getName().equals("openURI") ? opened.add((String) args[0]) : method.invoke(Gdx.app.getNet(), args)));

                Ui.tap(runner, await(runner, Actor.class, "Chess"));
                // Chess's icon is fetched, Ludo has no icon_url and makes no request, and Gone's
                // URL is tried and answered 404.
                assertEquals("[/more_app_bar.php, /i/chess.png, /gone.png]", requests.toString());
                // The raw catalogue body is cached in the tt preferences under DATA followed by
                // the game's package.
                assertEquals(CATALOGUE, runner.onGl(() -> Gdx.app.getPreferences("tt").getString("DATAcom.renreto.checker")));
                Ui.tap(runner, await(runner, Actor.class, "more-apps"));
                // Set only after Chess was tapped, so Go's openApp reports success and no URL is
                // opened for it.
                platform.answers.put("openApp", true);
                Ui.tap(runner, await(runner, MoreAppDialog.AppItem.class, "Go"));
                assertEquals("[openApp com.example.chess, openApp com.example.go]", platform.calls.toString());
                // Chess is not installed: its click URL is opened.
                assertEquals(1, opened.size());
                assertTrue(opened.get(0), opened.get(0).startsWith("https://catalog.example/click.php?source=com.renreto.checker&target=com.example.chess&details="));
                // Details given to the dialog as JSON reach the list server as they are.
                runner.onGl(() -> new MoreAppDialog(runner.game.ar45, false, "com.renreto.checker", "{\"LOCALE\":\"en\"}").show(runner.game.stage));
                // Waits up to 300 frames for a second /index.php query, the first having come from
                // the more-apps tap.
                for (int i = 0; i < 100 && listQueries.size() < 2; i++) runner.frames(3);
                // getQuery returns the decoded query, so this compares the details as the server
                // sees them.
                assertEquals("theme=0&pkg=com.renreto.checker&details={\"LOCALE\":\"en\"}", listQueries.get(listQueries.size() - 1));

                // The menu's next bar takes the catalogue cached today, with no new request.
                runner.onGl(() -> { runner.game.setScreen(runner.game.menuScreen); return null; });
                await(runner, Actor.class, "Chess");
                // requests was cleared before the valid catalogue was served, so one fetch in
                // total means the second bar used the cache.
                assertEquals(1, requests.stream().filter("/more_app_bar.php"::equals).count());
            } finally {
                runner.stop();
            }
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
            for (HttpServer server : servers) server.stop(0);
            for (String local : new String[]{"downloadedIcons", "moreapp", ".moregames"}) new FileHandle(local).deleteDirectory();
        }
    }

    @Test
    public void roundImageKeepsPixelsBesideTheCorners() throws Exception {
        GameRunner runner = GameRunner.start();
        try {
            // lsans-15.png, loaded from its file, is half transparent at (3, 9): inside the top-left
            // corner's circle of radius 8, in the left strip. The rounded copy keeps it as it is.
            String pixels = runner.onGl(() -> {
                RoundImage image = new RoundImage(8);
                image.setDrawable(new TextureRegionDrawable(new Texture("lsans-15.png")));
                Texture round = ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
                ByteBuffer read = BufferUtils.newByteBuffer(round.getWidth() * round.getHeight() * 4);
                round.bind();
                // Reads level 0 of the rounded texture back as RGBA bytes. Pixel (3, 9) starts at
                // byte (9 × width + 3) × 4, and a big-endian int of those four bytes has the same
                // RGBA8888 layout as Pixmap.getPixel.
                GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, read);
                return Integer.toHexString(new Pixmap(Gdx.files.internal("lsans-15.png")).getPixel(3, 9)) + " "
                        + Integer.toHexString(read.order(ByteOrder.BIG_ENDIAN).getInt((9 * round.getWidth() + 3) * 4));
            });
            assertEquals("ffffff4f ffffff4f", pixels);
        } finally {
            runner.stop();
        }
    }
}
