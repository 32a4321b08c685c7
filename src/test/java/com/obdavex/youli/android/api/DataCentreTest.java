/*
 * Robolectric tests of the data centre: FYData, its ConnectionQueue, and the switches in
 * FYDataServerConfig that a /config/ reply sets. One static TestServer records every request. The
 * helper until walks that record with the static cursor seen, returning each report's body from
 * "event=" on, so each assertion covers only what was sent since the previous call. Tests run
 * against one SDK start shared by the whole process and must leave the cursor past everything they
 * trigger. Many end with a logout report, which serves as a marker for "nothing else went out
 * before this".
 */
package com.obdavex.youli.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.belretor.supercat2.AppActivity;
import com.belretor.supercat2.TestServer;
import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.SDKBase;
import com.obdavex.youli.sdk.base.bean.SDKDataInfo;
import com.obdavex.youli.sdk.base.bean.SDKGameInfo;
import com.obdavex.youli.sdk.base.bean.SDKMissionInfo;
import com.obdavex.youli.sdk.base.bean.SDKUser;

import org.cocos2dx.plugin.FYSDKController;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The data centre. FYData is a process singleton whose first start fixes the server, so
 * one server serves the whole class and the first test starts the SDK against it.
 */
@RunWith(RobolectricTestRunner.class)
public class DataCentreTest {

    /**
     * Shared by every test, because the SDK keeps the server it was first started with.
     */
    private static TestServer server;
    /**
     * Makes the first setUp launch the SDK exactly once per process.
     */
    private static boolean started;
    /**
     * Index into server.requests() of the first request not yet handed out by until. It carries
     * over between tests.
     */
    private static int seen;
    /**
     * Collects throwables that reach the handler installed before the SDK's one, so the crash test
     * can see that an exception still gets there.
     */
    private static final List<Throwable> previousHandler = new ArrayList<Throwable>();

    private Context app;

    @BeforeClass
    public static void serve() throws Exception {
        server = new TestServer();
        // the handler in place before the SDK's CrashHandler
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                previousHandler.add(e);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh application object, so it is wired to the same server again.
        TestServer.serveApp(app, server);
        if (!started) {
            launch("{\"crashReportSwitch\":\"0\",\"recordEventSwitch\":\"1\",\"requestChance\":\"0.1\"}");
            started = true;
        }
    }

    /** Starts the SDK as the game does and waits for the activity request and the config reply. */
    private String launch(String config) throws Exception {
        server.reply("/config/", 200, config);
        // Zeroing the request chance makes a nonzero value the sign that the config reply was
        // applied. For example, 0.1 in the first launch and 0.5 in the switches test end the wait
        // loop below.
        FYDataServerConfig.getInstance().setRequestChance(0);
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        new FYSDKController(activity).configDeveloperInfo(new Hashtable<String, String>());
        // until stops at the first body holding "event=activity", so the last body returned is
        // that activity report.
        String body = last(until("event=activity"));
        for (int i = 0; i < 500 && FYDataServerConfig.getInstance().getRequestChance() == 0; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return body;
    }

    /** Report bodies (the part from event= on) since the last call, up to the first holding part. */
    private static List<String> until(String part) throws Exception {
        // Up to 500 polls of 10 ms, about 5 seconds, idling the main looper between scans.
        for (int wait = 0; wait < 500; wait++) {
            List<TestServer.Request> all = server.requests();
            // Scans only requests after the cursor, and the first one whose body holds part ends
            // the slice.
            for (int i = seen; i < all.size(); i++) {
                if (all.get(i).body.contains(part)) {
                    List<String> bodies = new ArrayList<String>();
                    for (TestServer.Request r : all.subList(seen, i + 1)) {
                        // Config and other requests move the cursor but are left out; only reports
                        // sent to /da/v2.0/ are returned.
                        if (r.path.contains("/da/v2.0/")) {
                            // Adding 1 drops the leading '&'. For example, "a=1&event=logout"
                            // becomes "event=logout". A body with no "&event=" gives -1 + 1 = 0
                            // and is kept whole.
                            bodies.add(r.body.substring(r.body.indexOf("&event=") + 1));
                        }
                    }
                    // Requests after the match stay unread for the next call.
                    seen = i + 1;
                    return bodies;
                }
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        fail("no request with " + part);
        // Unreachable, because fail throws; it only satisfies the compiler.
        return null;
    }

    private static String last(List<String> bodies) {
        return bodies.get(bodies.size() - 1);
    }

    private static JSONArray events(String body) throws Exception {
        // "&events=" is 8 characters, so the substring starts at the value, which is URL-decoded
        // and parsed as a JSON array.
        return new JSONArray(URLDecoder.decode(body.substring(body.indexOf("&events=") + 8), "UTF-8"));
    }

    @Test
    public void sdkInitStartsDataCentreWithActivityAndServerSwitches() throws Exception {
        // A second launch in the same process applies new switches from the config reply.
        launch("{\"crashReportSwitch\":\"1\",\"recordEventSwitch\":\"0\",\"requestChance\":\"0.5\"}");
        List<TestServer.Request> all = server.requests();
        TestServer.Request activity = null;
        TestServer.Request config = null;
        // Keeps the last match of each kind, so this launch's requests win over the first
        // launch's.
        for (TestServer.Request r : all) {
            activity = r.body.contains("event=activity") ? r : activity;
            config = r.path.contains("/config/") ? r : config;
        }
        String id = DeviceInfo.getDeviceUUID(app);
        assertTrue(activity.path, activity.path.endsWith("/da/v2.0/"));
        // The field order is fixed. The device id is quoted because it is inserted as literal text
        // into the regex.
        assertTrue(activity.body, Pattern.matches("app_id=sc2-data-app&app_key=sc2-data-key&channel_id=GP&device_id="
                + Pattern.quote(id) + "&game_version=1.0.0&time=\\d{10}&event=activity&os_version=.+&model=.+"
                + "&resolution=\\d+\\*\\d+&app_version=1.0.0&mac=.*", activity.body));
        assertEquals("fydata=1&app_id=sc2-data-app&channel_id=GP", config.body);

        FYDataServerConfig switches = FYDataServerConfig.getInstance();
        assertTrue(switches.getCrashReportSwitch());
        assertFalse(switches.getRecordEventSwitch());
        assertEquals(0.5f, switches.getRequestChance(), 0);
        // with the event switch off an event is dropped: the timer finds nothing to send
        SDKAccount.getInstance().recordEvent("dropped", new HashMap<String, String>());
        FYData.getInstance().onTimer();
        FYData.getInstance().doLogout();
        // Only the logout report arrives, so no events report was sent.
        assertEquals(Arrays.asList("event=logout"), until("event=logout"));
    }

    @Test
    public void startRefusesMissingIds() {
        // names[i] is the field nulled in round i, and start must name it in its
        // IllegalArgumentException.
        String[] names = {"appId", "appKey", "channelId"};
        for (int i = 0; i < 3; i++) {
            FYDataInitInfo info = new FYDataInitInfo();
            info.setAppId(i == 0 ? null : "a");
            info.setAppKey(i == 1 ? null : "k");
            info.setChannelId(i == 2 ? null : "c");
            try {
                FYData.getInstance().start(app, info);
                fail(names[i]);
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage().contains(names[i]));
            }
        }
    }

    @Test
    public void userRoleLevelGameAndMissionReportsCarryTheirValues() throws Exception {
        SDKUser.getInstance().setUuid("u-1");
        SDKUser.getInstance().setUsername("kitty");
        SDKDataInfo role = new SDKDataInfo();
        role.setSid("s1");
        role.setPid("p 1");
        SDKAccount account = SDKAccount.getInstance();
        // An empty info still reports uid and username, taken from SDKUser.
        account.createUser(new SDKDataInfo());
        account.createRole(role);
        account.enterGame(role);
        account.updateRole("12");
        SDKGameInfo game = new SDKGameInfo();
        game.setMission("m3");
        game.setItem("gem");
        game.setItemNum("-2");
        game.setItemRemain("8");
        game.setCurrency("gold");
        game.setCurrencyNum("50");
        game.setCurrencyRemain("150");
        game.setLevel("12");
        game.setVip("1");
        new SDKBase(null).recordGame(game);
        SDKMissionInfo mission = new SDKMissionInfo();
        mission.setMission("m3");
        mission.setStatus("win");
        new SDKBase(null).recordMission(mission);

        // Six calls give seven reports, with create_role appearing twice. The pid "p 1" is
        // form-encoded as "p+1", and the mission report carries an empty level.
        assertEquals(Arrays.asList("event=create_user&uid=u-1&username=kitty",
                "event=create_role&sid=s1&pid=p+1&uid=u-1",
                "event=create_role&sid=s1&pid=p+1&uid=u-1",
                "event=login&sid=s1&pid=p+1&uid=u-1",
                "event=update_role&level=12",
                "event=game&mission=m3&item=gem&item_num=-2&item_remain=8&currency=gold&currency_num=50"
                        + "&currency_remain=150&level=12&vip=1",
                "event=mission&mission=m3&status=win&level="), until("event=mission"));
    }

    @Test
    public void eventsGoOutTenAtATimeOrOnTheTimer() throws Exception {
        // Events are only stored while the record-event switch is on, and an earlier test may have
        // turned it off.
        FYDataServerConfig.getInstance().setRecordEventSwitch(true);
        HashMap<String, String> segment = new HashMap<String, String>();
        segment.put("coins", "5");
        for (int i = 1; i <= 9; i++) {
            SDKAccount.getInstance().recordEvent("e" + i, segment);
        }
        // Nine stored events trigger no send, so logout goes out alone.
        FYData.getInstance().doLogout();
        assertEquals(Arrays.asList("event=logout"), until("event=logout"));

        // The tenth event sends all ten at once, oldest first, each with its data map and time.
        SDKAccount.getInstance().recordEvent("e10", segment);
        JSONArray ten = events(last(until("event=events")));
        assertEquals(10, ten.length());
        assertEquals("e1", ten.getJSONObject(0).getString("event"));
        assertEquals("e10", ten.getJSONObject(9).getString("event"));
        assertEquals("5", ten.getJSONObject(9).getJSONObject("data").getString("coins"));
        assertTrue(ten.getJSONObject(9).getInt("time") > 1600000000);

        // the store was left empty, so the timer has nothing to send
        FYData.getInstance().onTimer();
        FYData.getInstance().doLogout();
        assertEquals(Arrays.asList("event=logout"), until("event=logout"));

        SDKAccount.getInstance().recordEvent("a", segment);
        SDKAccount.getInstance().recordEvent("b", segment);
        // The timer sends whatever is stored, here two events in recorded order.
        FYData.getInstance().onTimer();
        JSONArray two = events(last(until("event=events")));
        assertEquals(2, two.length());
        assertEquals("b", two.getJSONObject(1).getString("event"));
    }

    @Test
    public void oneCrashReportPerProcessOnlyWithTheSwitchOn() throws Exception {
        FYDataServerConfig.getInstance().setCrashReportSwitch(false);
        // With the switch off this crash report is dropped.
        FYData.getInstance().doReportCrash("off", "off", "off");
        FYDataServerConfig.getInstance().setCrashReportSwitch(true);
        // The uncaught exception reaches the SDK's handler, which reports it and then passes it on
        // to previousHandler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        thread.start();
        thread.join(5000);
        // A second report is dropped even with the switch on, so only one crash goes out per
        // process.
        FYData.getInstance().doReportCrash("again", "again", "again");
        FYData.getInstance().doLogout();

        List<String> bodies = until("event=logout");
        // Only the thread's crash and the logout arrive; neither the "off" nor the "again" report
        // is sent.
        assertEquals(2, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).startsWith(
                "event=crash&name=java.lang.IllegalStateException&reason=boom&stack=java.lang.IllegalStateException%3A+boom"));
        assertEquals("boom", previousHandler.get(0).getMessage());
    }

    @Test
    public void refusedOrUnsentRequestsStayStoredUntilTheServerTakesThem() throws Exception {
        // A 500 reply keeps the report stored. After the server accepts, the next send carries the
        // stored update ahead of logout.
        server.reply("/da/v2.0/", 500, "");
        FYData.getInstance().doUpdateRole("7");
        assertEquals(Arrays.asList("event=update_role&level=7"), until("level=7"));
        server.reply("/da/v2.0/", 200, "{}");
        FYData.getInstance().doLogout();
        assertEquals(Arrays.asList("event=update_role&level=7", "event=logout"), until("event=logout"));

        // no server at all: a queue of its own on a closed port, with a store of its own
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        ConnectionQueue queue = new ConnectionQueue();
        // Prefixing the prefs name gives this queue a store separate from the one FYData uses.
        queue.setStorage(new DataStorage(new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return super.getSharedPreferences("other_" + name, mode);
            }
        }));
        queue.setAppHost("http://127.0.0.1:" + port + "/da/v2.0/");
        queue.updateRole("8");
        // Waits until the FYData log mentions the closed port, meaning a send was tried and
        // failed.
        for (int i = 0; i < 500 && !ShadowLog.getLogsForTag(FYData.TAG).toString().contains(":" + port + "/"); i++) {
            Thread.sleep(10);
        }
        queue.setAppHost(server.url() + "/da/v2.0/");
        queue.updateRole("9");
        // Level 8 was kept through the failure and goes out before level 9.
        assertEquals(Arrays.asList("event=update_role&level=8", "event=update_role&level=9"), until("level=9"));
    }
}
