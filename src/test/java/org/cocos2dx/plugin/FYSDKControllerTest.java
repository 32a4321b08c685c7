/*
 * Tests FYSDKController as the cocos2d-x plug-in layer calls it: init, login, pay, exit and id
 * getters. Script calls into the game show up as log messages under the JS bridge tag, and pay
 * results show up under "IAPWrapper". The helpers read or wait for these messages after idling the
 * main looper. setUp sends server traffic to a fresh TestServer and resets the billing result.
 * Tests switch SDKConfig.FY_PLATFORM_NAME to "uc" to move from local handling to server requests.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.app.Application;

import com.belretor.supercat2.AppActivity;
import com.belretor.supercat2.TestServer;
import com.obdavex.youli.android.api.DeviceInfo;
import com.obdavex.youli.sdk.base.bean.SDKUser;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.helper.SDKFileUtil;
import com.obdavex.youli.sdk.base.helper.SDKStorageUtil;
import com.obdavex.youli.sdk.base.service.SDKResponse;
import com.obdavex.youli.sdk.replace.SDKContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Init, login, pay, exit and ids, with FYSDKController driven as the plug-in framework would. */
@RunWith(RobolectricTestRunner.class)
public class FYSDKControllerTest {

    /**
     * Tag under which scripts sent to the game are logged; tests read these messages to see what
     * the game was told.
     */
    private static final String JS = "Cocos2dxJavascriptJavaBridge";
    private TestServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new TestServer();
        TestServer.putMetaData(app, "FY_DATA_SWITCH", "0");
        TestServer.serveApp(app, server);
        // The billing result is static, so each test starts from unpaid.
        SDKContainer.setBillingPaid(false);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The first message under tag containing part, waiting up to 5 s for it. */
    private static String awaitLog(String tag, String part) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            for (String message : logs(tag)) {
                if (message.contains(part)) {
                    return message;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    private FYSDKController initedController() {
        FYSDKController controller = new FYSDKController(activity);
        controller.configDeveloperInfo(new Hashtable<String, String>());
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static Hashtable<String, String> product(String price) {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("ProductID", "coins_7");
        info.put("price", price);
        info.put("OrderId", "cp-42");
        info.put("name", "Coins");
        info.put("NotifyUri", "http://127.0.0.1/notify");
        info.put("RoleLevel", "3");
        return info;
    }

    @Test
    public void initMakesUuidKeepsItAndReusesIt() {
        // The uuid is kept both in this file and under this storage key. Clearing both forces init
        // to make a new one.
        String file = "supercat2_obdavex_account.txt";
        String key = "fysdk_supercat2_obdavex";
        new File(activity.getFilesDir(), file).delete();
        SDKStorageUtil.getInstance(activity).putString(key, "");

        FYSDKController controller = new FYSDKController(activity);
        controller.configDeveloperInfo(new Hashtable<String, String>());
        controller.configDeveloperInfo(new Hashtable<String, String>());
        // Three init calls on one controller send setUUid only once, and the file and storage hold
        // the same uuid.
        controller.initConfigDeveloperinfo();
        ShadowLooper.idleMainLooper();

        String uuid = SDKFileUtil.read(file, activity);
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, SDKStorageUtil.getInstance(activity).getString(key));
        assertEquals("[vee.FYSDKMgr.setUUid('" + uuid + "');]", logs(JS).toString());

        initedController();
        new File(activity.getFilesDir(), file).delete();
        // Every new controller sends the uuid again, for 3 scripts in all. With the file deleted
        // the uuid is still the same, so it is recovered from storage.
        initedController();
        assertEquals(3, logs(JS).size());
        assertEquals("vee.FYSDKMgr.setUUid('" + uuid + "');", logs(JS).get(2));
    }

    @Test
    public void loginIsCheckedLocallyOnObdavexAndByServerElsewhere() throws Exception {
        FYSDKController controller = initedController();
        String deviceId = DeviceInfo.getDeviceUUID(activity);
        byte[] digest = MessageDigest.getInstance("MD5").digest(("obdavex_" + deviceId).getBytes("UTF-8"));
        // On the obdavex platform, login is local: the uuid is the MD5 of "obdavex_" plus the
        // device id, written as 32 hex digits with leading zeros kept by %032x.
        String local = String.format("%032x", new BigInteger(1, digest));
        controller.login();
        assertNotNull(awaitLog(JS, "vee.FYSDKMgr.setUUid('" + local + "');"));

        // On "uc", login asks the server with the device id as uid and takes uuid and user name
        // from the reply.
        SDKConfig.FY_PLATFORM_NAME = "uc";
        server.reply("/user/check_login", 200, "{\"code\":0,\"desc\":\"ok\",\"data\":{\"uuid\":\"srv-77\","
                + "\"check_token\":\"tk\",\"user\":{\"id\":\"9\",\"name\":\"Kit\"}},\"game_config\":{}}");
        controller.login();
        TestServer.Request request = server.await("/user/check_login", 5000);
        assertTrue(request.body, request.body.contains("uid=" + deviceId) && request.body.contains("platform=uc"));
        assertNotNull(awaitLog(JS, "vee.FYSDKMgr.setUUid('srv-77');"));
        assertEquals("srv-77", SDKUser.getInstance().getUuid());
        assertEquals("Kit", SDKUser.getInstance().getUsername());

        // A reply without a uuid logs LOGIN_FAILURE and sends no script to the game.
        server.reply("/user/check_login", 200, "{\"code\":0,\"desc\":\"ok\",\"data\":{}}");
        int scripts = logs(JS).size();
        controller.login();
        assertNotNull(awaitLog("FYSDKController", "{code=" + SDKResponse.LOGIN_FAILURE));
        ShadowLooper.idleMainLooper();
        assertEquals(scripts, logs(JS).size());
    }

    @Test
    public void payAnswersWhatBillingAndOrderSay() throws Exception {
        FYSDKController controller = initedController();
        controller.payForProduct(product("650"));
        ShadowLooper.idleMainLooper();
        SDKContainer.setBillingPaid(true);
        controller.payForProduct(product("650"));
        ShadowLooper.idleMainLooper();
        // Unpaid billing answers fail with code 1, and paid billing answers success with code 0.
        assertEquals("[onPayResult 1 pay fail, onPayResult 0 pay success]", logs("IAPWrapper").toString());

        SDKConfig.FY_PLATFORM_NAME = "uc";
        ShadowLog.clear();
        server.reply("/order/create", 200, "{\"code\":0,\"desc\":\"ok\"}");
        // On "uc" an order is created first, carrying the product id, the price as amount and the
        // game's order id. This reply has no data, so the one result is a fail.
        controller.payForProduct(product("650"));
        String body = server.await("/order/create", 5000).body;
        assertTrue(body, body.contains("product_id=coins_7") && body.contains("amount=650")
                && body.contains("order_id=cp-42"));
        assertNotNull(awaitLog("IAPWrapper", "onPayResult 1 pay fail"));
        assertEquals(1, logs("IAPWrapper").size());
    }

    @Test
    public void exitShowsGameQuitBoxAndIdsComeFromConfigAndPhone() {
        FYSDKController controller = initedController();
        controller.exitGame();
        ShadowLooper.idleMainLooper();
        // Exit asks the game to show its own quit box instead of closing.
        assertTrue(logs(JS).contains("VeeQuitBox.show();"));

        assertEquals("GP", controller.getChannelId());
        // The channel id comes from configuration, and getOnlyId is empty in this setup.
        assertEquals("", controller.getOnlyId());
    }
}
