/*
 * Tests the SDK's start against real files and sockets. restart repackages a config into a
 * temporary APK and attaches the SDK again, so a first start from the example assets can be
 * compared with a later one. Other tests drive the HTTP plugin against a hand-written socket
 * server and check the switch to backup domains while the primary server is down; the last one
 * restarts the shared server it stopped.
 */
package com.solsavio.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.gr.sdk.StartProxy;
import com.solsavio.SdkTestCase;
import com.solsavio.game.sdk.plugin.SolsavioHttp;
import com.solsavio.sdk.net.exception.NetworkException;
import com.solsavio.sdk.net.exception.TimeoutException;
import com.solsavio.sdk.net.model.CommenHttpResult;
import com.solsavio.stubserver.StandInServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The game's start: configuration, proxy applications, the HTTP plugin and the backup domains. */
public class StartTest extends SdkTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private final GRSDK sdk = GRSDK.getInstance();

    /** A later start of the game whose assets hold only this developer config (null: no config at all). */
    private void restart(String developerConfig) throws Exception {
        // A fresh AssetManager holds no assets, so a null config leaves the SDK with nothing to
        // read.
        final AssetManager assets = AssetManager.class.newInstance();
        if (developerConfig != null) {
            File apk = File.createTempFile("game", ".apk");
            apk.deleteOnExit();
            // Writes a minimal APK with the config asset and an empty META-INF/grchannel_12 entry;
            // the first test checks that the SDK then reports logic channel 12.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
                out.putNextEntry(new ZipEntry("assets/solsavio_developer_config.properties"));
                out.write(developerConfig.getBytes("UTF-8"));
                out.putNextEntry(new ZipEntry("META-INF/grchannel_12"));
            }
            // addAssetPath is a hidden API reached through reflection. sourceDir points at the
            // same file, so code that opens the APK directly sees the channel entry.
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
            app.getApplicationInfo().sourceDir = apk.getPath();
        }
        // Clears the HTTP plugin singleton, so the attach below has to start it again, which
        // StartProxy's attach check relies on.
        Field http = SolsavioHttp.class.getDeclaredField("instance");
        http.setAccessible(true);
        http.set(null, null);
        sdk.onAppAttachBaseContext(app, new ContextWrapper(app.getBaseContext()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }

    @Test
    public void startReadsConfigurationAndRunsProxiesInOrder() throws Exception {
        // the game's own start, before the test: example/assets and the manifest
        assertEquals(1001, sdk.getAppID());
        assertEquals("example_app_key", sdk.getAppKey());
        assertEquals(67, sdk.getCurrChannel());
        assertEquals("100", sdk.getSDKVersionCode());
        assertEquals(server.baseUrl() + "/user/getToken/index.php", sdk.getAuthURL());
        assertTrue(sdk.isAuth("{\"platflag\":\"0\"}"));
        // A synchronous GET through the HTTP plugin to getDomainTj's base; the local server
        // answers "1".
        assertEquals("1", SolsavioHttp.getInstance().get().url(sdk.getDomainTj() + "/event.php").params("a=1").request());

        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // Three proxy names: ".StartProxy$Meta" is relative, while the empty entry between the
        // commas and com.gr.sdk.Missing name nothing loadable. The expected calls show that
        // unloadable entries are skipped and relative names resolve under com.gr.sdk.
        meta.putString("SOLSAVIO_APPLICATION_PROXY_NAME", ".StartProxy$Meta,,com.gr.sdk.Missing");
        meta.putString("TGRGame_Application", "com.gr.sdk.StartProxy$Game");
        StartProxy.calls.clear();
        // The config adds its own list, where ".Missing" is skipped again, and overrides the app
        // id with 7.
        restart("GR_APPID=7\nSOLSAVIO_APPLICATION_PROXY_NAME=.Missing,.StartProxy\n");
        app.onCreate();
        app.onConfigurationChanged(new Configuration());
        // The config's proxy comes first, then the manifest's SOLSAVIO_APPLICATION_PROXY_NAME
        // list, then TGRGame_Application. Each lifecycle step reaches all three before the next
        // step starts, and "true" shows the HTTP plugin was started before any proxy attached.
        assertEquals(Arrays.asList("StartProxy attach true", "Meta attach true", "Game attach true",
                "StartProxy create", "Meta create", "Game create", "StartProxy config", "Meta config", "Game config"),
                StartProxy.calls);
        assertEquals(7, sdk.getAppID());
        assertEquals(12, sdk.getLogicChannel());
    }

    @Test
    public void absentConfigurationAnswersEmpty() throws Exception {
        // With no config and no APK change, every configured getter answers its empty value: 0, ""
        // or null.
        restart(null);
        assertEquals(0, sdk.getAppID());
        assertEquals("", sdk.getAppKey());
        assertEquals(0, sdk.getCurrChannel());
        assertEquals("", sdk.getSDKVersionCode());
        assertNull(sdk.getAuthURL());
        // Without configuration isAuth depends on the reply: "{}" is not authorised but platflag
        // "1" is.
        assertFalse(sdk.isAuth("{}"));
        assertTrue(sdk.isAuth("{\"platflag\":\"1\"}"));
        assertEquals("", sdk.getDomain() + sdk.getDomainH5() + sdk.getDomainMsdk());
        assertEquals(0, sdk.getLogicChannel());
        assertTrue(SolsavioHttp.getInstance().isSupport("GET"));
    }

    /**
     * Builds a complete raw reply with Content-Length and Connection: close, so the client knows
     * where the body ends; a 3-byte body, for example, adds "Content-Length: 3".
     */
    private static byte[] reply(String head, byte[] body) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((head + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
        out.write(body);
        return out.toByteArray();
    }

    @Test
    public void httpPluginSendsParamsReadsRepliesAndThrows() throws Exception {
        // a raw server: the JDK's own rewrites header names, which the plugin matches exactly
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write("{\"ret\":1,\"msg\":\"好\"}".getBytes("UTF-8"));
        }
        // One reply per accepted connection, in request order: gzip with two cookies, plain text,
        // a reply without Content-Length whose body spans two lines, a 500 with an encoded
        // Exception header, and null, which answers nothing so the client times out.
        final byte[][] replies = {
                reply("HTTP/1.1 200 OK\r\nSet-Cookie: sid=abc; Path=/; HttpOnly\r\nSet-Cookie: lang=zh\r\nContent-Encoding: gzip",
                        zipped.toByteArray()),
                reply("HTTP/1.1 200 OK", "plain text".getBytes("UTF-8")),
                "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n{\"ret\":1,\n\"msg\":\"两行\"}".getBytes("UTF-8"),
                reply("HTTP/1.1 500 Error\r\nException: bad%20thing", new byte[0]), null};
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        final ServerSocket socket = new ServerSocket(0);
        Thread serve = new Thread(() -> {
            try {
                for (byte[] reply : replies) {
                    Socket s = socket.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    StringBuilder request = new StringBuilder();
                    int length = 0;
                    for (String line; !(line = in.readLine()).isEmpty(); request.append(line).append('\n')) {
                        if (line.startsWith("Content-Length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    // The length counts bytes but the loop counts chars; the request bodies here
                    // are ASCII, where the two agree.
                    char[] body = new char[length];
                    for (int n = 0; n < length; n += in.read(body, n, length - n)) {
                    }
                    got.add(request.append(body).toString());
                    // A null reply leaves the connection open and unanswered, and it is the last
                    // entry, so the loop ends after it.
                    if (reply != null) {
                        s.getOutputStream().write(reply);
                        s.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serve.setDaemon(true);
        serve.start();
        String url = "http://127.0.0.1:" + socket.getLocalPort();
        final List<Object> results = new ArrayList<>();
        // An asynchronous GET: the params go into the query string, and the callback delivers the
        // parsed result, decoded here from gzip as UTF-8.
        SolsavioHttp.getInstance().get().url(url + "/a").params("x=1&y=2").discover(CommenHttpResult.class)
                .request("f", (flag, result) -> results.add(result));
        waitFor(() -> results.size() == 1);
        assertEquals("好", ((CommenHttpResult) results.get(0)).getMsg());
        assertTrue(got.get(0).startsWith("GET /a?x=1&y=2 "));

        // A reply that is not a JSON object comes back as its raw text, even with discover set.
        assertEquals("plain text", SolsavioHttp.getInstance().post().url(url + "/b").params("k=v&n=2")
                .discover(CommenHttpResult.class).request());
        assertTrue(got.get(1), got.get(1).startsWith("POST /b ") && got.get(1).endsWith("\nk=v&n=2"));
        // Both cookies from the first reply come back in one Cookie header, in either order.
        assertTrue(got.get(1), got.get(1).matches("(?s).*\nCookie: (sid=abc; lang=zh|lang=zh; sid=abc)\n.*"));
        // another host gets none of them; a body without a length is read to its end
        assertEquals("两行", ((CommenHttpResult) SolsavioHttp.getInstance().post()
                .url("http://localhost:" + socket.getLocalPort() + "/e").discover(CommenHttpResult.class).request()).getMsg());
        assertFalse(got.get(2), got.get(2).contains("Cookie"));
        try {
            // The 500 raises a NetworkException whose message holds the status and the decoded
            // Exception header, with "bad%20thing" read as "bad thing".
            SolsavioHttp.getInstance().post().url(url + "/c").request();
            fail();
        } catch (NetworkException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("500") && e.getMessage().endsWith("bad thing"));
        }
        try {
            // With a 300 ms timeout the unanswered fifth connection ends in a TimeoutException;
            // the server socket is closed only in that branch.
            SolsavioHttp.getInstance().timeout(300).post().url(url + "/d").request();
            fail();
        } catch (TimeoutException e) {
            socket.close();
        }
    }

    @Test
    public void unreachablePrimarySwitchesToBackupDomainsUntilExpiry() throws Exception {
        String primary = sdk.getDomain();
        // A second server on port 18090 plays the backup, and the shared server is stopped so the
        // primary cannot be reached.
        StandInServer backup = StandInServer.start(18090);
        server.stop();
        try {
            try {
                // backup(true) lets this failed request switch the SDK to the backup domains, but
                // the request still throws.
                SolsavioHttp.getInstance().post().url(primary + "/event.php").params("a=1").backup(true).request();
                fail();
            } catch (NetworkException e) {
                assertTrue(sdk.getBackup());
            }
            String b = backup.baseUrl();
            assertEquals(Arrays.asList(b, b, b, b, b, b), Arrays.asList(sdk.getDomain(), sdk.getDomainH5(),
                    sdk.getDomainH5s(), sdk.getDomains(), sdk.getDomainMsdk(), sdk.getDomainTj()));
            SolsavioHttp.getInstance().post().url(sdk.getDomain() + "/event.php").params("a=2").request();
            assertEquals("2", backup.received("/event.php").get(0).get("a"));

            // a later start inside SOLSAVIO_BACKUP_TIME keeps the backup, one after it drops it
            sdk.onAppAttachBaseContext(app, app.getBaseContext());
            assertEquals(b, sdk.getDomainTj());
            // Moves the last switch time one second past the backup time, so the next attach
            // treats the backup as expired.
            sdk.setSolsavioBackupLastTime(System.currentTimeMillis() - sdk.getSolsavioBackupTime() - 1000);
            sdk.onAppAttachBaseContext(app, app.getBaseContext());
            assertEquals(Arrays.asList(false, primary, primary), Arrays.asList(sdk.getBackup(), sdk.getDomain(), sdk.getDomainH5()));
        } finally {
            backup.stop();
            // Restores the shared server on its default port, because this class's @AfterClass and
            // later tests expect it running.
            server = StandInServer.start(StandInServer.DEFAULT_PORT);
        }
    }
}
