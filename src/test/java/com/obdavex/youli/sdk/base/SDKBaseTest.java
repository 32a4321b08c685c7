/*
 * Tests SDKBase through a dynamic proxy standing in for its callback, which records each callback
 * call. bridgeCallFunc is driven by method name: "do" names must reach the callback on the main
 * looper and return "". Getter names must return their value directly. Empty or unknown names must
 * do nothing. doPay is run against the TestServer's order endpoint to check how the reply's amount
 * is derived from the price.
 */
package com.obdavex.youli.sdk.base;

import android.app.Activity;
import android.app.Application;

import com.belretor.supercat2.AppActivity;
import com.belretor.supercat2.TestServer;
import com.obdavex.youli.android.api.DeviceInfo;
import com.obdavex.youli.sdk.base.bean.SDKInitInfo;
import com.obdavex.youli.sdk.base.bean.SDKPayInfo;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.obdavex.youli.sdk.base.listener.SDKBaseCallback;
import com.obdavex.youli.sdk.base.service.SDKResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SDKBase.bridgeCallFunc and the order reply's amount rule. */
@RunWith(RobolectricTestRunner.class)
public class SDKBaseTest {

    private TestServer server;
    private Activity activity;
    /** Each call on the base's callback: method name, then its arguments. */
    private final List<Object[]> calls = new ArrayList<Object[]>();
    private SDKBase base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new TestServer();
        TestServer.putMetaData(app, "FY_DATA_SWITCH", "0");
        // serveApp points the app's server settings at this test's TestServer.
        TestServer.serveApp(app, server);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Each proxied call stores the method name at [0] and the arguments after it, so [2] is
        // the callback's second argument.
        base = new SDKBase((SDKBaseCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SDKBaseCallback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        List<Object> call = new ArrayList<Object>();
                        call.add(method.getName());
                        call.addAll(java.util.Arrays.asList(args));
                        calls.add(call.toArray());
                        // null is the result of every proxied call, so each callback method the
                        // tests reach must return void or an object.
                        return null;
                    }
                }));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bridgeDispatchesByNameAndRejectsBadCalls() {
        assertEquals("", base.bridgeCallFunc(activity, "doInit", "{\"game_version\":\"1.2\",\"region_code\":\"eu\"}"));
        assertEquals("", base.bridgeCallFunc(activity, "doSetting", "{\"visible\":\"1\"}"));
        assertEquals("", base.bridgeCallFunc(activity, "doSetting", "not json"));
        // Callbacks are posted to the main looper and only arrive after it is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(3, calls.size());
        assertEquals("initCallback", calls.get(0)[0]);
        SDKInitInfo initInfo = (SDKInitInfo) calls.get(0)[2];
        assertEquals("1.2", initInfo.getGameVersion());
        assertEquals("eu", initInfo.getRegionCode());
        assertEquals("settingCallback", calls.get(1)[0]);
        // "visible":"1" yields TRUE.
        assertEquals(Boolean.TRUE, calls.get(1)[2]);
        // bad JSON reads as an empty object, so the setting is not shown
        assertEquals(Boolean.FALSE, calls.get(2)[2]);

        // The get names answer directly from configuration and the device, without using the
        // callback.
        assertEquals("GP", base.bridgeCallFunc(activity, "getChannelId", null));
        assertEquals("obdavex", base.bridgeCallFunc(activity, "getPlatfromName", null));
        assertEquals("single", base.bridgeCallFunc(activity, "getPlatformType", null));
        assertEquals("sc2-data-app", base.bridgeCallFunc(activity, "getDataAppId", null));
        assertEquals("sc2-data-key", base.bridgeCallFunc(activity, "getDataAppKey", null));
        assertEquals("", base.bridgeCallFunc(activity, "getPlatformAppId", null));
        assertEquals(DeviceInfo.getDeviceUUID(activity), base.bridgeCallFunc(activity, "getDeviceId", null));

        // An empty or unknown name returns "" and adds no call, so the count stays at 3.
        assertEquals("", base.bridgeCallFunc(activity, "", "{}"));
        assertEquals("", base.bridgeCallFunc(activity, "doNothing", "{}"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, calls.size());
    }

    @Test
    public void orderAmountIsPriceInCentsDividedBy100() throws Exception {
        // With platform "uc", doPay creates an order on the server. The field is static, so the
        // setting persists beyond this test.
        SDKConfig.FY_PLATFORM_NAME = "uc";
        server.reply("/order/create", 200, "{\"code\":0,\"desc\":\"ok\",\"data\":{\"order_id\":\"S1\"}}");
        // Integer division drops the remainder: 650 / 100 gives 6, and 99 / 100 gives 0.
        String[] prices = {"650", "99"};
        for (String price : prices) {
            SDKPayInfo payInfo = new SDKPayInfo();
            payInfo.setAmount(price);
            base.doPay(activity, payInfo);
        }
        // The two payments may finish in either order, which is why the amounts are checked with
        // contains.
        for (int i = 0; i < 500 && calls.size() < 2; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(2, calls.size());
        List<String> amounts = new ArrayList<String>();
        for (Object[] call : calls) {
            // [3] is the response and [2] the pay info passed to the pay callback.
            SDKResponse response = (SDKResponse) call[3];
            assertEquals(SDKResponse.SUCCESS, response.getCode());
            assertEquals("S1", response.getData("order_id"));
            amounts.add(((SDKPayInfo) call[2]).getAmount() + "->" + response.getData("amount"));
        }
        assertTrue(amounts.toString(), amounts.contains("650->6") && amounts.contains("99->0"));
    }
}
