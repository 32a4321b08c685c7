/*
 * Hosts the Cocos2d-x game as its activity. onCreate picks a theme by API level, stores itself in
 * a static field, connects a game controller, starts AppLogger with a channel read from the SDK
 * config, passes creation to the account SDK, and then asks for runtime permissions. Each later
 * lifecycle callback is forwarded to PluginWrapper. onCreateView, onResume and regaining focus all
 * re-apply immersive full screen. The static showAlertDialog and getUtfStr methods reach the
 * activity through the static app field and hop to the UI or GL thread, so they need onCreate to
 * have run first.
 */
package com.belretor.supercat2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obdavex.youli.sdk.SDKAccount;
import com.obdavex.youli.sdk.base.config.SDKConfig;
import com.tianti.AppLogger;
import com.belretor.VeeCommon.FYReSourceUtil;
import com.belretor.VeeCommon.VeeCommon;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.GameControllerActivity;
import org.cocos2dx.plugin.PluginWrapper;

public class AppActivity extends GameControllerActivity {
    /**
     * Set in onCreate and never cleared. The static methods below dereference it, so calling them
     * before the activity is created throws NullPointerException.
     */
    private static AppActivity app = null;
    /**
     * Collects permissions that are still denied and need no rationale. initPermissions sends them
     * all in one request.
     */
    private List<String> deniedPermissions = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate builds the window. Styles are looked up by
        // name at runtime, and a name that is not found resolves to 0.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            setTheme(FYReSourceUtil.getStyleId(this, "OlderTheme"));
        }else{
            setTheme(FYReSourceUtil.getStyleId(this, "MaterialTheme"));
        }
        super.onCreate(savedInstanceState);

        VeeCommon.setContext(this);
        
        // checkPermissions uses app as its context, so it must be assigned before initPermissions
        // runs.
        app = this;

        connectController(0);

        String channel = SDKConfig.getPlatformExtra("qudao");
        // An empty or null channel falls back to "GP". "".equals(null) is false, so the second
        // test still catches null.
        if("".equals(channel) || channel == null) channel = "GP";
        AppLogger.init(this, "YOUR_APPLOGGER_APP_KEY", channel);
        AppLogger.enableCrashReport();//捕获异常

        SDKAccount.getInstance().onCreate(this);

        initPermissions();
    }

    /**
     * Runs only on API 23 and up, where permissions are granted at runtime. The TV list adds the
     * billing permission and leaves out READ_PHONE_STATE; the other list does the reverse.
     */
    private void initPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                Log.d("AppActivity", "Running on a TV Device");
                checkPermissions(Manifest.permission.INTERNET);
                checkPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
                checkPermissions(Manifest.permission.ACCESS_WIFI_STATE);
                checkPermissions(Manifest.permission.CHANGE_WIFI_STATE);
                checkPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
                checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                checkPermissions("com.android.vending.BILLING");
                checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
                checkPermissions(Manifest.permission.WAKE_LOCK);
            } else {
                Log.d("AppActivity", "Running on a non-TV Device");
                checkPermissions(Manifest.permission.INTERNET);
                checkPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
                checkPermissions(Manifest.permission.ACCESS_WIFI_STATE);
                checkPermissions(Manifest.permission.CHANGE_WIFI_STATE);
                checkPermissions(Manifest.permission.READ_PHONE_STATE);
                checkPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
                checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
                checkPermissions(Manifest.permission.WAKE_LOCK);
            }
            // One request for all: the system drops a request made while another is still open.
            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(app, deniedPermissions.toArray(new String[0]), 191);
            }
        }
    }

    /**
     * Each permission is checked on its own; a denied one is kept for the single request, with
     * request code 191, that initPermissions makes. When the system asks for a rationale, this call
     * only shows a toast and does not request the permission.
     */
    private void checkPermissions(String permission) {
        // Example: if the user denied a permission earlier without choosing never to be asked
        // again, the rationale check is true, so only the toast appears and the permission is not
        // requested this time. If the permission was never asked for, it goes into the list.
        if(ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_DENIED){
            if(ActivityCompat.shouldShowRequestPermissionRationale(app, permission)){
                Toast.makeText(app, "we need this permission to help game running", Toast.LENGTH_SHORT).show();

            }else{
                deniedPermissions.add(permission);
            }
        }
    }

    /**
     * Plugins pause before AppLogger ends its session. onResume mirrors this, starting the session
     * after super and the plugins.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PluginWrapper.onPause(this);
        AppLogger.onEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume(this);
        AppLogger.onStart();

        // Re-applied on every resume so the bars are hidden again after the activity returns from
        // the background.
        enterFullScreen();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.onNewIntent(this, intent);
    }

    /**
     * Plugins are torn down before super.onDestroy, the reverse of the order used in the other
     * callbacks.
     */
    @Override
    protected void onDestroy() {
        PluginWrapper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Creates the GL view with 5-6-5 RGB, no alpha, a 16-bit depth buffer and an 8-bit stencil
     * buffer. PluginWrapper is initialised with this activity and the view before the view is
     * returned.
     */
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);

        enterFullScreen();

        return glSurfaceView;
    }

    /**
     * Can be called from any thread. The dialog is built on the UI thread, and pressing OK posts a
     * cc.log call back to the GL thread, where the JavaScript engine is evaluated.
     */
    public static void showAlertDialog(final String title, final String message){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = new AlertDialog.Builder(app).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(true);
                alertDialog.setIcon(FYReSourceUtil.getDrawableId(app, "icon"));
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.log(\"Javascript Java bridge!\")");
                            }
                        });
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Behaves like the two-argument version, except the button caption reports logicSwitch: for
     * example, true gives "it's true".
     */
    public static void showAlertDialog(final String title, final String message, boolean logicSwitch){
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog alertDialog = new AlertDialog.Builder(app).create();
                alertDialog.setTitle(title);
                alertDialog.setMessage(message);
                alertDialog.setCancelable(true);
                // Uses the compiled id from this package's R instead of a lookup by name.
                alertDialog.setIcon(R.drawable.icon);
                String buttonStr = logicSwitch ? "it's true" : "it's false";
                alertDialog.setButton(buttonStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("cc.log(\"Javascript Java bridge!\")");
                            }
                        });
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Posts a log of the literal to the GL thread and returns the same literal without waiting for
     * the log to run.
     */
    public static String getUtfStr(){
        app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.log(\"you will see emotion:\ud83d\udc9d\")");
            }
        });
        return "you will see emotion:\ud83d\udc9d";
    }

    //make an full screen app
    private void enterFullScreen() {
        // The flags add to the current visibility, and each API level adds what it supports: 14
        // hides the navigation bar, 16 adds a stable full-screen layout and hides the status bar,
        // and 19 makes the mode sticky-immersive.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            View decorView = getWindow().getDecorView();
            int uiOptions = decorView.getSystemUiVisibility();
            // Hide Navigation Bar
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            // Support JellyBean (4.1 or API 16) -- Hide Top Bar
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
        // Translucent status and navigation flags are set on every API level, outside the version
        // check.
        Window w = getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * Immersive flags can be cleared while focus is elsewhere, for example while a dialog is
     * shown, so they are re-applied when focus returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            enterFullScreen();
        }
    }
}
