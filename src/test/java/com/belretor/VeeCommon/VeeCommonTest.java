/*
 * Runs VeeCommon's static helpers inside an AppActivity built by Robolectric and checks their
 * effects through shadows: started intents, alert dialogs, broadcasts, alarms, notifications and
 * the promo file. Each test starts from a newly launched activity with the dialog record cleared
 * and the launch's own started intents drained, so nextStarted sees only what the test caused.
 * Helper work that is posted to the main looper is idled before dialogs or notifications are
 * inspected.
 */
package com.belretor.VeeCommon;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import com.belretor.supercat2.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links, tamper warning, shortcut offer, local promotions and deep-link data. */
@RunWith(RobolectricTestRunner.class)
public class VeeCommonTest {

    private AppActivity activity;
    private Application app;

    @Before
    public void launch() {
        // setup runs the launch lifecycle, so the activity exists before any helper is called.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        // Clearing after idling drops any dialog shown during launch, so a later null from
        // getLatestAlertDialog means the test itself showed none.
        ShadowAlertDialog.reset();
        // Each call pops one started intent; the loop ends at the first null, leaving the queue
        // empty.
        while (nextStarted() != null) {
            // the permission requests of the launch
        }
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void linksOpenPagesStoreAndApps() {
        VeeCommon.openURL("https://game.example/news");
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://game.example/news", opened.getDataString());
        // An empty address must start no activity, which the following null confirms.
        VeeCommon.openURL("");
        assertNull(nextStarted());

        String pkg = activity.getPackageName();
        // With no app resolving VeeCommon.getIntent, rateUs opens the store web page; once a
        // market handler is registered for that same intent, it switches to the market: scheme.
        VeeCommon.rateUs("");
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, nextStarted().getDataString());
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "com.example.market";
        market.activityInfo.name = "Market";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(VeeCommon.getIntent(activity), market);
        VeeCommon.rateUs("");
        assertEquals("market://details?id=" + pkg, nextStarted().getDataString());

        assertTrue(VeeCommon.checkIsInstalled(pkg));
        assertFalse(VeeCommon.checkIsInstalled("com.example.missing"));
        assertTrue(VeeCommon.launchApp(pkg));
        assertEquals(pkg, nextStarted().getComponent().getPackageName());
        assertFalse(VeeCommon.launchApp("com.example.missing"));
        assertNull(nextStarted());
        // A package installed without a launcher activity still makes launchApp return true, yet
        // nothing is started.
        PackageInfo noLauncher = new PackageInfo();
        noLauncher.packageName = "com.example.nolauncher";
        shadowOf(activity.getPackageManager()).installPackage(noLauncher);
        assertTrue(VeeCommon.launchApp("com.example.nolauncher"));
        assertNull(nextStarted());

        // GetBundleVersion must return the test build's version name, 1.0.0.
        assertEquals("1.0.0", VeeCommon.GetBundleVersion());
    }

    @Test
    public void foreignSignatureShowsTheWarningAndOwnPackageDoesNot() {
        // Gives the app's package a known signature so checkSignature has something to compare
        // with; the matching value and the app's own package must show no dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("cafe")};
        VeeCommon.checkSignature("cafe");
        VeeCommon.checkPackage(app.getPackageName());
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A differing value must show a dialog that cannot be cancelled, with message and button
        // text looked up by name from the safe_warning resources.
        VeeCommon.checkSignature("beef");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(FYReSourceUtil.getStringId(app, "safe_warning_desc")), shadowOf(dialog).getMessage().toString());
        assertEquals(app.getString(FYReSourceUtil.getStringId(app, "safe_warning_btn_text")),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void shortcutIsOfferedOnceAndYesInstallsIt() {
        // Accepting the offer must broadcast an install-shortcut intent carrying the app's name
        // and an icon pointing at the package's drawable/icon.
        VeeCommon.addShortCutIcon();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(activity).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("Super Cat 2", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(app.getPackageName() + ":drawable/icon", icon.resourceName);

        // After the dialog record is cleared, a second call must show nothing, so an accepted
        // offer is not made again.
        ShadowAlertDialog.reset();
        VeeCommon.addShortCutIcon();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Writes a two-entry promotion config: entry 1 fell due a minute ago and entry 2 fires at
     * secondFireDate, and each entry's ticker, title and content carry its number so the test can
     * tell which was shown. The later steps treat tag as the number of the entry shown last: tag 1
     * makes entry 2 next, and tag 2 leaves none.
     */
    private void schedule(String tag, long secondFireDate) {
        Hashtable<String, String> config = new Hashtable<String, String>();
        config.put("tag", tag);
        config.put("closetime", "1000");
        long now = System.currentTimeMillis();
        String[] fireDates = {String.valueOf(now - 60000), String.valueOf(secondFireDate)};
        for (int i = 1; i <= 2; i++) {
            config.put("fireDate" + i, fireDates[i - 1]);
            config.put("ticker" + i, "Ticker " + i);
            config.put("title" + i, "Title " + i);
            config.put("content" + i, "Content " + i);
        }
        VeeCommon.addLocalNotification(config);
    }

    @Test
    public void promotionsAreShownByTheAlarmWhenDueAndCancelled() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Entry 2 lies an hour ahead, so only entry 1 is due when the alarm first fires.
        schedule("0", System.currentTimeMillis() + 3600000);
        // addLocalNotification must keep the config in promo.txt under the app's files directory.
        assertTrue(new File(app.getFilesDir(), "promo.txt").exists());
        VeeCommon.registerLocalNotification();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // registerLocalNotification must set an alarm repeating every 60000 ms, one minute, aimed
        // at PromoBroadcastReceiver.
        assertEquals(60000, alarm.getIntervalMs());
        assertEquals(PromoBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the alarm's pending intent plays the part of the alarm firing; the receiver's
        // posted work runs when the looper is idled.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Ticker 1", shown.get(0).tickerText.toString());
        assertEquals("Title 1", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Content 1", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Removing key "1" must cancel the notification shown for entry 1.
        VeeCommon.removeNotificationByKey("1");
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        String promo = new String(java.nio.file.Files.readAllBytes(new File(app.getFilesDir(), "promo.txt").toPath()));
        // After entry 1 is shown the stored tag has moved to "1", so the next alarm looks at entry
        // 2.
        assertTrue(promo.contains("\"tag\":\"1\""));

        // the second is not due yet, and after the last one nothing is left to show
        alarm.operation.send();
        // Entry 2 is still an hour ahead, so this firing shows nothing.
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // With tag 2 and both entries due, nothing is shown, since no entry follows the second.
        schedule("2", 0);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Setting the tag back to 1 with both entries due makes entry 2 the one shown.
        schedule("1", 0);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals("Title 2", shadowOf(notifications).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        // removeAllNotifications must cancel every shown notification, not only one key.
        VeeCommon.removeAllNotifications();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void deepLinkWithoutDataReturnsQuietly() {
        // A view intent whose link carries only a level query must not make getUrlInfo throw; the
        // test passes if the call returns.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("supercat2://open?level=3")));
        VeeCommon.getUrlInfo();
    }
}
