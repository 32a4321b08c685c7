/*
 * Runs on each broadcast of the repeating alarm and shows at most one promotional notification per
 * run. It reads the JSON that VeeCommon.addLocalNotification writes to promo.txt in the app's
 * files directory. That JSON holds a "tag" index, a "closetime" offset and a "promoInfo" array of
 * items with fireDate, ticker, title and content. When the item at the tag index is due, the tag
 * is advanced and the whole JSON is rewritten before the notification is built. Each item
 * therefore fires once, and later alarms move on to the next.
 */
package com.belretor.VeeCommon;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belretor.supercat2.AppActivity;
import com.belretor.supercat2.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Same path that addLocalNotification writes; when the file is absent, the broadcast does
        // nothing.
        String fireUrl=context.getFilesDir().toString()+File.separator+"promo.txt";
        File fileProm = new File(fireUrl);
        if(fileProm.exists())
        {
            try {
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(fileProm));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line = "";  
                StringBuilder result = new StringBuilder();
                // Lines are joined without separators, which keeps valid JSON valid because
                // newlines are only whitespace between tokens.
                while((line = bufReader.readLine()) != null)
                    result.append(line);
                
                bufReader.close();
                inputReader.close();
                
                JSONObject promoInfo = new JSONObject(result.toString());
                JSONArray promoList = promoInfo.getJSONArray("promoInfo");
                
                //判断tag
                String tagStr = promoInfo.getString("tag");
                // tag and closetime are stored as strings and parsed below; a non-numeric value
                // throws NumberFormatException, which none of the catch blocks here handle.
                String closetime = promoInfo.getString("closetime");
                // Once tag reaches the list length, every promotion has fired and later alarms do
                // nothing. Example: with 3 items and tag "3", 3 < 3 fails.
                if(Integer.parseInt(tagStr)<promoList.length())
                {
                    //拿到当前的推送
                    JSONObject promoItem = promoList.getJSONObject(Integer.parseInt(tagStr));
                    
                    //判断是否可以推送
                    if(Long.parseLong(promoItem.getString("fireDate"))+Long.parseLong(closetime) < System.currentTimeMillis())
                    {
                        // The advanced tag is saved before the notification is posted, so a
                        // failure while building the notification does not make the same item fire
                        // again.
                        String newtag = String.valueOf(Integer.parseInt(tagStr)+1);
                        promoInfo.put("tag",newtag);
                        
                        // The file is replaced by delete, create and write, the same sequence
                        // addLocalNotification uses.
                        File file = new File(fireUrl);
                        if (file.exists())
                            file.delete();
                        File dir = new File(file.getParent());
                        dir.mkdirs();
                        try {
                            file.createNewFile();
                            FileOutputStream outStream = new FileOutputStream(file);
                            outStream.write(promoInfo.toString().getBytes());
                            outStream.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        //添加通知
                        createNotification(promoItem,context);
                    }
                }
                
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @SuppressLint("NewApi")
    private void createNotification(JSONObject promoInfo,Context context)
    {
        NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try
        {
            // A fixed ID means each new promotion replaces the one before it in the shade;
            // removeNotificationByKey("1") cancels it.
            int tid = 1;
            
            Intent notificationIntent = new Intent(context, AppActivity.class);
            // Tapping the notification opens AppActivity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            
            
            String title = promoInfo.getString("title");
            String message = promoInfo.getString("content");
            // Only above HONEYCOMB (API 12 and later) is a notification built; on older devices
            // the tag still advances, but nothing is shown.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
            {
                Notification.Builder builder = new Notification.Builder(context);
                builder.setTicker(promoInfo.getString("ticker"));
                builder.setContentTitle(title);// 设置通知的标题
                builder.setContentText(message);// 设置要发出的消息内容
                builder.setContentIntent(contentIntent);
                builder.setSmallIcon(R.drawable.google_icon);
                // getNotification returns the built Notification; it is the older name for
                // build().
                Notification notification = builder.getNotification();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // Every default (sound, vibration and lights) is on; FLAG_AUTO_CANCEL removes the
                // notification when it is tapped.
                notification.defaults = Notification.DEFAULT_ALL;
                myNotificationManager.notify(tid, notification);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
