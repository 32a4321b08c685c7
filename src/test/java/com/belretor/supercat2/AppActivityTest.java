/*
 * Launches AppActivity under Robolectric with chosen permissions granted and checks what the
 * launch sets up and what the static dialog helpers do. grantAllBut decides which permissions the
 * activity will find missing, so the last permission request shows what it asked for. Calls into
 * the JavaScript bridge and the logger are read back by tag from the log that Robolectric
 * captures.
 */
package com.belretor.supercat2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obdavex.youli.sdk.base.config.SDKConfig;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and the game's dialogs. This test is also the app's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * The permissions grantAllBut grants; a permission missing from this list is never granted by
     * these tests.
     */
    private static final String[] ALL = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            "com.android.vending.BILLING", Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WAKE_LOCK};

    /** Grants every permission but the given ones, so the last request shows what was asked. */
    private static void grantAllBut(String... missing) {
        List<String> granted = new ArrayList<String>();
        for (String permission : ALL) {
            // An empty varargs array gives an empty list, so grantAllBut() grants everything in
            // ALL.
            if (!Arrays.asList(missing).contains(permission)) {
                granted.add(permission);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted.toArray(new String[0]));
    }

    private static List<String> js() {
        List<String> scripts = new ArrayList<String>();
        // Collects every message logged under the bridge tag, in order, so a test can look for the
        // script an action ran.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void launchLoadsConfigShowsGameViewAndAsksPermissions() {
        grantAllBut(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions must be granted before setup, because the launch checks them and requests
        // the missing ones.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        // A static config field filled during launch, so its value shows the manifest config was
        // loaded.
        assertEquals("single", SDKConfig.FY_PLATFORM_TYPE);
        assertEquals(Integer.valueOf(R.style.MaterialTheme), shadowOf(activity).callGetThemeResId());
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof Cocos2dxGLSurfaceView);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(191, request.requestCode);
        // every denied permission is asked for in one request, as a later request would drop an earlier one
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(request.requestedPermissions));

        int ui = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Both flags are required together; the bars must be hidden and the status bar translucent
        // after launch.
        assertTrue((ui & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 && (ui & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);

        // Pausing must close the logger session: its first captured message is the init line with
        // the app key and GP, onStart appears, and onEnd comes last.
        controller.pause();
        List<String> logger = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLogger")) {
            logger.add(item.msg);
        }
        assertEquals("init YOUR_APPLOGGER_APP_KEY GP", logger.get(0));
        assertTrue(logger.contains("onStart"));
        assertEquals("onEnd", logger.get(logger.size() - 1));
    }

    @Test
    public void televisionAsksForBillingInsteadOfPhoneState() {
        grantAllBut(Manifest.permission.READ_PHONE_STATE, "com.android.vending.BILLING");
        // The controller is built but not set up yet, so the UI mode can be switched to television
        // before the launch runs.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        UiModeManager uiMode = (UiModeManager) controller.get().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        controller.setup();

        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(191, request.requestCode);
        // Only the first requested permission is checked: on a television it must be BILLING.
        assertEquals("com.android.vending.BILLING", request.requestedPermissions[0]);
    }

    @Test
    public void alertDialogsShowTextAndLogToJsOnOk() {
        // Granting everything leaves no permission request to get in the way of the dialogs.
        grantAllBut();
        Robolectric.buildActivity(AppActivity.class).setup();

        AppActivity.showAlertDialog("Title", "Message");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        // Pressing OK must run a cc.log script through the bridge, found in the captured log.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(js().contains("cc.log(\"Javascript Java bridge!\")"));

        // The overload with a boolean labels the OK button after the flag's value.
        AppActivity.showAlertDialog("Title", "Message", true);
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("it's true", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        AppActivity.showAlertDialog("Title", "Message", false);
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("it's false", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // getUtfStr must return text ending in a character outside the Basic Multilingual Plane,
        // which Java holds as a surrogate pair.
        assertEquals("you will see emotion:\ud83d\udc9d", AppActivity.getUtfStr());
    }
}
