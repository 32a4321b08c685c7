/*
 * Robolectric tests of ControllerKeyMapLoader, which reads a key-map XML file from the app's
 * key-map directory and may first fetch a newer one from a local TestServer. The test writes or
 * inspects that file directly and steers the loader through two prefs longs,
 * "last_check_keymap_time" and "check_keymap_time", which decide whether the server is asked at
 * all. A listener counts finished loads. awaitLoads pumps the main looper until the count is
 * reached, because that is where the loader delivers its callback. tearDown calls exit and stops
 * the server so the next test starts from a fresh setup.
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belretor.supercat2.TestServer;
import com.brisato.lib.ControllerDevice;
import com.brisato.lib.controller.KeyMapFileUtil;
import com.brisato.lib.controller.KeyMapParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;

/**
 * The Robolectric runner supplies the application context and the shadowed main looper that
 * awaitLoads drives by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerKeyMapLoaderTest {
    private Context context;
    private TestServer server;
    private PrefsStore prefs;
    private ControllerKeyMapLoader loader;
    /**
     * Counts onLoaded calls. It is written only on the main looper and read by the test thread
     * after idling that looper, so each assertion sees every load posted so far.
     */
    private int loaded;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new TestServer();
        // Points the key-map server setting at the local TestServer, so every request the loader
        // makes is recorded there and can be checked with requests() and await.
        TestServer.putMetaData(context, "BRISATO_KEYMAP_SERVER", server.url());
        prefs = new PrefsStore(context, "brisato_sdk");
        // The loader gets a handler on the main looper, so its callbacks run only when that looper
        // is idled.
        loader = ControllerKeyMapLoader.getInstance(context, new Handler(Looper.getMainLooper()));
        loader.setListener(new ControllerKeyMapLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                // Fails the callback if a load is reported off the main thread.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                loaded++;
            }
        });
    }

    @After
    public void tearDown() {
        loader.exit();
        server.stop();
    }

    /** Type-2 "Pad A" and "Pad B", then a type-4 device; big pads it past 20000 bytes. */
    private static String keyMap(long time, String name, boolean big) {
        // The driver-type-4 device is written last. The tests expect the loader to return only
        // that entry for its name and to ignore the two type-2 pads.
        StringBuilder xml = new StringBuilder("<keymap time=\"" + time + "\" version=\"2\">\n"
                + "<device name=\"Pad A\" driverType=\"2\"/>\n<device name=\"Pad B\" driverType=\"2\"/>\n"
                + "<device name=\"" + name + "\" driverType=\"4\"><key code=\"96\" map=\"A\"/></device>\n");
        // Appends 34-character comment lines until the text reaches 21000 characters, so a big map
        // is always above the 20000-byte mark, while a small one stays at a few hundred bytes.
        while (big && xml.length() < 21000) {
            xml.append("<!-- padding padding padding -->\n");
        }
        return xml.append("</keymap>\n").toString();
    }

    private File file() {
        // This is the same path the loader reads and installs to, so tests can seed it before a
        // load and check it afterwards.
        return new File(KeyMapFileUtil.getKeyMapDir(context) + KeyMapFileUtil.keyMapFileName);
    }

    private void write(String xml) throws Exception {
        FileWriter out = new FileWriter(file());
        out.write(xml);
        out.close();
    }

    private long fileTime() throws Exception {
        // Reads only the map's time attribute, which tells the tests which version ended up
        // installed.
        return KeyMapParser.getControllerKeyMapTime(new FileInputStream(file()));
    }

    private void awaitLoads(int count) throws Exception {
        // Polls up to 500 rounds of 10 ms, which is about 5 seconds, running posted main-looper
        // tasks each round. The exact equality afterwards also catches extra loads.
        for (int i = 0; i < 500 && loaded < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(count, loaded);
    }

    @Test
    public void loadsFileAndFindsDriverType4DeviceByTrimmedName() throws Exception {
        // The device counts as online, so the empty request list at the end comes from the recent
        // check time and not from being offline.
        assertTrue(KeyMapFetcher.isOnline(context));
        write(keyMap(100, "Pad A", true));
        // checked 1 minute ago: no server check within 30 minutes
        prefs.putLong("last_check_keymap_time", System.currentTimeMillis() - 60000);
        loader.loadKeyMap(false);
        awaitLoads(1);
        // The padded name still matches "Pad A", so lookups compare a trimmed name.
        ControllerDevice device = loader.findDeviceByName(" Pad A ");
        assertEquals("Pad A", device.getDeviceName());
        assertEquals(4, device.getDriverType());
        // "Pad B" only exists as driver type 2, so no device is returned for it.
        assertNull(loader.findDeviceByName("Pad B"));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void downloadsInstallsAndLoadsWhenNoFile() throws Exception {
        server.reply("/keymap/time", 200, "{\"controllerKeyMapTime\": 200}");
        server.reply("/keymap/file", 200, keyMap(200, "Pad A", true));
        loader.loadKeyMap(false);
        // The check time is already stored when loadKeyMap returns, before any reply arrives.
        assertTrue(prefs.getLong("last_check_keymap_time") > 0);
        assertNotNull(server.await("/keymap/time", 5000));
        assertNotNull(server.await("/keymap/file", 5000));
        awaitLoads(1);
        assertEquals(4, loader.findDeviceByName("Pad A").getDriverType());
        // The installed file carries the server's time of 200, so the download replaced what was
        // on disk.
        assertEquals(200, fileTime());
    }

    @Test
    public void downloadsOnlyWhenServerTimeIsNewer() throws Exception {
        write(keyMap(100, "Pad A", true));
        server.reply("/keymap/time", 200, "{\"controllerKeyMapTime\": 100}");
        loader.loadKeyMap(false);
        awaitLoads(1);
        assertNotNull(server.await("/keymap/time", 5000));
        // The server time equals the file's time of 100, so no file is requested.
        assertNull(server.await("/keymap/file", 1000));
        // A time reply records its own check time, separate from last_check_keymap_time.
        assertTrue(prefs.getLong("check_keymap_time") > 0);

        // within 3 minutes of the last reply the server is not asked again
        prefs.putLong("last_check_keymap_time", 0);
        loader.loadKeyMap(false);
        assertNull(server.await("/keymap/time", 300));
        // The second call still loads the local file, giving two loads, even though the server was
        // not asked.
        assertEquals(2, loaded);

        server.reply("/keymap/time", 200, "{\"controllerKeyMapTime\": 300}");
        server.reply("/keymap/file", 200, keyMap(300, "Pad C", true));
        // With both check times cleared the server is asked again. Its newer time of 300 triggers
        // a download, and this call adds two loads to reach four.
        prefs.putLong("check_keymap_time", 0);
        loader.loadKeyMap(false);
        assertNotNull(server.await("/keymap/file", 5000));
        awaitLoads(4);
        assertEquals(300, fileTime());
        // "Pad A" is gone after the install, so the new map replaces the old one instead of
        // merging with it.
        assertNull(loader.findDeviceByName("Pad A"));
        assertEquals(4, loader.findDeviceByName("Pad C").getDriverType());
    }

    @Test
    public void smallFileIsDeletedAndFreshOneFetchedAfterAFailedDownload() throws Exception {
        // A small file under 20000 bytes with a current check time still leads to a file request,
        // and the loader deletes the small file.
        write(keyMap(100, "Pad A", false));
        prefs.putLong("last_check_keymap_time", System.currentTimeMillis());
        server.reply("/keymap/file", 500, "");
        loader.loadKeyMap(false);
        assertNotNull(server.await("/keymap/file", 5000));
        assertFalse(file().exists());
        boolean failed = false;
        // Polls the "BrisatoKeyMap" log for the failure message for up to about 5 seconds; no
        // onLoaded may fire in that time.
        for (int i = 0; i < 500 && !failed; i++) {
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BrisatoKeyMap")) {
                failed |= item.msg.contains("FILE FAILED");
            }
            Thread.sleep(10);
        }
        assertTrue(failed);
        assertEquals(0, loaded);

        // the failure ends the download, so the next load fetches again
        server.reply("/keymap/file", 200, keyMap(200, "Pad A", true));
        loader.loadKeyMap(false);
        assertNotNull(server.await("/keymap/file", 5000));
        awaitLoads(1);
        assertEquals(4, loader.findDeviceByName("Pad A").getDriverType());
        // The re-fetched map is the padded one, so the file now passes the size mark.
        assertTrue(file().length() > 20000);
    }
}
