/*
 * Static helpers give the rest of the app access to Android features. They open URLs and store
 * pages, check for and launch installed apps, read the version name, and verify the package name
 * and signing signature, showing a blocking dialog on mismatch. They also offer a home-screen
 * shortcut once and schedule local promotional notifications. Most methods work through the shared
 * static mContext, so setContext must run first, and the ones that cast it to Activity need an
 * Activity there. Scheduling is split: addLocalNotification writes promo.txt,
 * registerLocalNotification starts a repeating alarm, and PromoBroadcastReceiver reads that file
 * on each alarm. URL data from a VIEW intent is passed to the native method configWithUrlData.
 */
package com.belretor.VeeCommon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;

import com.belretor.supercat2.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他Android功能接口
 *
 */

public class VeeCommon
{
    
    /**
     * Shared by every method that does not take its own Context. It is null until setContext runs,
     * so calling those methods earlier throws NullPointerException.
     */
    static Context mContext = null;
    
    //设置上下文
    public static void setContext(Context context)
    {
        mContext = context;
    }
    
    //在手机浏览器中打开网页
    public static void openURL(String url)
    {
        Uri uri = Uri.parse(url);
        // An empty url opens nothing. The intent has no FLAG_ACTIVITY_NEW_TASK, so starting it
        // from mContext relies on mContext being an Activity.
        if(!url.isEmpty())
        {
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(it);
        }
    }
    
    //跳转到相应包名的评分页面
    public static void rateUs(String packageName)
    {
        String jumpUrl = "";
        
        // An empty packageName means this app's own store page.
        if(packageName.isEmpty())
            packageName = mContext.getPackageName();
        
        Intent intent = getIntent(mContext);
        boolean hasMarket = judge(mContext, intent);
        if (hasMarket == false)
            jumpUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        else
            jumpUrl = "market://details?id=" + packageName;
        
        Uri uri = Uri.parse(jumpUrl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);
    }
    
    public static Intent getIntent(Context context)
    {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        return new Intent(Intent.ACTION_VIEW, uri);
    }
    
    public static void start(Context context, String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * True when at least one activity resolves the intent; a null or empty result means nothing
     * can open it.
     */
    public static boolean judge(Context context, Intent intent)
    {
        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        return (activities != null) && (activities.size() > 0);
    }
    
    //查看相应包名的应用程序是否安装
    public static boolean checkIsInstalled(String packageName)
    {
        boolean ishave = false;
        // Scans every installed package and compares names case-insensitively, stopping at the
        // first match; an empty or non-matching name returns false.
        PackageManager p_manager = mContext.getPackageManager();
        List<PackageInfo> pinfo = p_manager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++)
        {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
            {
                ishave = true;
                break;
            }
        }
        return ishave;
    }
    
    //判断应用程序是否安装，有安装就启动其他应用
    public static boolean launchApp(String packageName)
    {
        boolean ishave = false;
        if (checkIsInstalled(packageName))
        {
            ishave = true;
            PackageManager packageManager = mContext.getPackageManager();
            // getLaunchIntentForPackage returns null for a package that has no launcher activity;
            // such a package counts as installed, but nothing is started.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null)
                mContext.startActivity(intent);
        }
        return ishave;
    }  
    
    public static String GetBundleVersion()
    {
        // Returns "" when the lookup throws; versionName itself can also be null if the manifest
        // declares none.
        String verName = "";
        try
        {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            verName = info.versionName;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return verName;
    }
    
    //传递URL参数
    public static void getUrlInfo()
    {
        try
        {
            // The cast needs mContext to be an Activity. A ClassCastException, a null data Uri or
            // a missing "data" parameter all end in the catch below, and nothing is passed on.
            Intent intent = ((Activity)mContext).getIntent();
            String action = intent.getAction();  
            if(Intent.ACTION_VIEW.equals(action))
            {  
                // Only the "data" query parameter of the VIEW Uri is read. Example: a link ending
                // in ?data=abc passes "abc" to configWithUrlData.
                String data = intent.getData().getQueryParameter("data");
                if(!data.isEmpty())
                {
                    configWithUrlData(data);
                }  
            }  
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    //弹出警告对话框提醒重装或者改签名的应用程序
    public static void checkPackage(String pkgName)
    {
        // Any name other than this app's package shows a dialog that cannot be cancelled;
        // checkSignature passes "" to force it. The dialog is built on the UI thread, so this may
        // be called from any thread.
        if(!mContext.getPackageName().equals(pkgName))
        {
            ((Activity)mContext).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    // Title, message and button text are string resources found by name through
                    // FYReSourceUtil.
                    builder.setTitle(FYReSourceUtil.getStringId(mContext,"safe_warning"));
                    builder.setMessage(FYReSourceUtil.getStringId(mContext,"safe_warning_desc"));
                    builder.setPositiveButton(FYReSourceUtil.getStringId(mContext,"safe_warning_btn_text"), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The only button opens this app's store page and then ends the
                            // process, so the app cannot be used past this dialog.
                            rateUs("");
                            System.exit(0);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        }
    }
    
    //检查签名的真伪，假的就弹出警告对话框并跳转到Google Play
    public static void checkSignature(String strSign)
    {
        PackageManager pm = mContext.getPackageManager();
        try
        {
            // GET_SIGNATURES returns the signing certificates. Their char-string forms are
            // concatenated in array order, so strSign must equal that exact concatenation.
            PackageInfo pkgInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] s = pkgInfo.signatures;
            StringBuilder string = new StringBuilder();
            for (Signature sig : s)
                string.append(sig.toCharsString());
            String strSignature = string.toString();
            Log.d("Signature", "-----------------------------------------------------------------------------");
            Log.d("", strSignature);
            Log.d("Signature", "-----------------------------------------------------------------------------");
            // On mismatch the blocking dialog from checkPackage is shown; if reading the
            // signatures throws, the check is skipped and only the stack trace is printed.
            if (!strSignature.equals(strSign))
            {
                checkPackage("");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    //添加图标到桌面
    @SuppressLint("CommitPrefEdits")
	public static void addShortCutIcon()
    {
        // The FIRST flag in these preferences limits the shortcut offer to one per install.
        SharedPreferences setting = mContext.getSharedPreferences("FirstStartSign", Context.MODE_PRIVATE);
        Boolean user_first = setting.getBoolean("FIRST", true);
        if (user_first)
        {
            // The flag is cleared before the dialog appears, so the offer is not repeated even if
            // the user declines or the app closes before answering.
            setting.edit().putBoolean("FIRST", false).commit();
            ((Activity)mContext).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(FYReSourceUtil.getStringId(mContext,"safe_shortcut"));
                    builder.setMessage(FYReSourceUtil.getStringId(mContext,"safe_shortcut_desc"));
                    builder.setPositiveButton(FYReSourceUtil.getStringId(mContext,"safe_shortcut_btn_text_yes"), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // NEW_TASK and CLEAR_TOP make the shortcut open AppActivity as a new
                            // task, closing any activities above an existing instance.
                            Intent shortcutIntent = new Intent(mContext, AppActivity.class);
                            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // A launcher shortcut broadcast carrying the launch intent, label and
                            // icon; it only has an effect on launchers that receive
                            // INSTALL_SHORTCUT.
                            Intent addIntent = new Intent();
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                            // 不允许重复创建
                            addIntent.putExtra("duplicate", false);
                            // 快捷方式的名称
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(FYReSourceUtil.getStringId(mContext,"app_name")));
                            // The icon is the drawable named "icon", and the label is the app_name
                            // string.
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(mContext, FYReSourceUtil.getDrawableId(mContext,"icon")));
                            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                            mContext.sendBroadcast(addIntent);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(FYReSourceUtil.getStringId(mContext,"safe_shortcut_btn_text_no"), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            });
        }
    }
    
    //===以下为本地(推送)通知部分处理===//
    
    //注册本地推送
    public static void registerLocalNotification()
    {
        // Every minute PromoBroadcastReceiver looks for the next promotion that is due.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(mContext, PromoBroadcastReceiver.class), 0);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The alarm first fires immediately and then every 60,000 ms. It uses RTC_WAKEUP, so it
        // can wake the device. Calling this again with an equal PendingIntent replaces the
        // existing alarm rather than adding a second one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60 * 1000, pendingIntent);
    }
    
    /**
     * Expects the keys tag and closetime, plus fireDate n, ticker n, title n and content n for
     * each promotion n counting from 1, all as strings. It overwrites promo.txt, which
     * PromoBroadcastReceiver reads on each alarm.
     */
    public static void addLocalNotification(Hashtable<String,String> configInfo)
    {
        JSONObject promoInfo = new JSONObject();
        JSONArray promoList = new JSONArray();
        
        String parse_tag = configInfo.get("tag");
        String parse_closetime = configInfo.get("closetime");
        // Number of promotions: the two header keys are subtracted and four keys per item remain.
        // Example: 10 entries give (10-2)/4 = 2 items; a stray extra key is dropped by the integer
        // division.
        int promotime = (configInfo.size()-2)/4;
        try
        {
            for(int i=1;i<=promotime;i++)
            {
                JSONObject promoItem = new JSONObject();
                // A missing key gives null from Hashtable.get, and JSONObject.put with null
                // removes the field. The receiver's getString then throws for that item, and the
                // promotion is skipped.
                promoItem.put("fireDate",configInfo.get("fireDate"+i));
                promoItem.put("ticker",configInfo.get("ticker"+i));
                promoItem.put("title",configInfo.get("title"+i));
                promoItem.put("content",configInfo.get("content"+i));
                promoList.put(promoItem);
            }
            // tag is the index of the next item to fire; the receiver compares it with the list
            // length and advances it after each notification.
            promoInfo.put("tag",parse_tag);
            promoInfo.put("closetime",parse_closetime);
            promoInfo.put("promoInfo", promoList);
            
        } catch (JSONException e1)
        {
            e1.printStackTrace();
        }
        // If building the JSON throws, the partly filled object is still written to the file.
        String fireUrl=mContext.getFilesDir().toString()+File.separator+"promo.txt";
        File file = new File(fireUrl);
        if (file.exists()) {
            file.delete();
        }
        File dir = new File(file.getParent());
        dir.mkdirs();
        try { 
            file.createNewFile();
            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(promoInfo.toString().getBytes());
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    //移除所有本地推送
    public static void removeAllNotifications()
    {
        NotificationManager myNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, including the promotion notification.
        myNotificationManager.cancelAll();
    }
    
    //移除相应的本地推送
    public static void removeNotificationByKey(String key)
    {
        NotificationManager myNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // key must be a decimal integer, or parseInt throws. PromoBroadcastReceiver posts with ID
        // 1, so "1" removes its notification.
        int tid = Integer.parseInt(key);
        myNotificationManager.cancel(tid);
    }
    
    /**
     * Implemented in native code; getUrlInfo passes it the "data" query parameter.
     */
    private static native void configWithUrlData(String value);
    
}
