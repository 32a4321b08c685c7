/*
 * Gathers device and app facts: identifiers (device ID, Android ID, MAC address, a UUID from
 * DeviceUuidFactory), OS version, model, screen size, app version and memory figures. Identifier
 * lookups check the needed permission first and fall back to an empty string or null instead of
 * throwing. The TelephonyManager and MAC address are cached in static fields after first use. The
 * available-memory and app-memory readers return a cached value at once and start a refresh thread
 * only when their call counter is zero; a daemon timer sets both counters back to zero every 10
 * seconds.
 */
package com.obdavex.youli.android.api;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 获取设备信息
 */
@SuppressLint("NewApi")
public class DeviceInfo {

	/**
	 * Created on the first permitted getDeviceID call and reused afterwards.
	 */
	private static TelephonyManager tm;
	/**
	 * Once non-null, including an empty string from the interface fallback, getMacAddress returns
	 * it without any further lookup.
	 */
	private static String mac;
	/**
	 * Total memory text in kB, written once by the reader thread in getTolalMemory; null means it
	 * has not been read yet.
	 */
	private static volatile String tatolMemory = null;
	/**
	 * MB figures written by background threads and read without waiting, so a caller may see 0 or
	 * the previous value.
	 */
	private static volatile long availMemory = 0;
	private static volatile long appMemory = 0;
	
	/**
	 * A reader starts a refresh thread only while its counter is zero; the timer resets both
	 * counters.
	 */
	private static volatile int availMemoryCount=0;
	private static volatile int appMemoryCount=0;
	private static Timer timer = null;
	/**
	 * Reset period in seconds; 10 * 1000 gives the timer 10000 ms.
	 */
	private static final int MAX_SECOND = 10;

	/**
	 * 初始化TelephonyManager
	 * @param context
	 */
	private static void telephonyManager(Context context) {
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// DeviceID
	public static String getDeviceID(Context context) {
		// Any failure, including a missing telephony service, is caught and ends in the "" return.
		try {
			if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
				if (tm == null)
					telephonyManager(context);
				return tm.getDeviceId();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			if(FYData.getInstance().isLoggingEnabled()){
				Log.i(FYData.TAG, "DeviceID cannot be determined");
			}
		}
		return "";
	}
	
	// Android ID
	public static String getAndroidID(Context context) {
		// Not cached and not permission-checked; each call queries Settings.Secure again.
		String AndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return AndroidID;
	}

	// MAC Address
	public static String getMacAddress(Context context) {
		if (mac != null) {
			return mac;
		}

		if (checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
			WifiManager wifimanager;
			try {
				wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				// WifiInfo is only consulted while Wi-Fi is on; otherwise mac stays null and the
				// fallback below runs.
				if (wifimanager.isWifiEnabled()) {
					WifiInfo wifiinfo = wifimanager.getConnectionInfo();
					if(wifiinfo != null){
						mac = wifiinfo.getMacAddress();
					}
				}
			} catch (Exception e) {
				Log.e(FYData.TAG, "Erreur lecture propriete Adresse MAC");
			}
		}else{
			Log.w(FYData.TAG, "MAC Address cannot be determined");
		}
		
		// Accepts exactly six colon-separated pairs of uppercase hex digits, so a lowercase
		// address from WifiInfo also triggers the fallback, since uppercasing happens only
		// afterwards.
		Pattern pattern = Pattern.compile("^([0-9A-F]{2}:){5}([0-9A-F]{2})$");
		// This fixed value is treated as no real address and also triggers the fallback.
		String invalidMac = "02:00:00:00:00:00";
		if(mac == null || invalidMac.equals(mac) || !pattern.matcher(mac).matches()){
			mac = getMacAddress1(context);
		}
		
		if(mac != null){
			// Normalizes whichever source supplied the address; the result stays in the cache for
			// later calls.
			mac = mac.toUpperCase().trim();
		}
		
		return mac;
	}
	
	/*
	 * Fallback: read the MAC from the wlan0 interface, then from the sysfs file
	 */
	private static String getMacAddress1(Context context) {
        // The file is read only when the interface lookup returns null (no wlan0, or an
        // exception), not when it returns "".
        String result = getMacByInterface();
        if (result == null) {
            try {
                WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                result = getMacByFile(wifiMan);
            } catch (Exception e) {
            	Log.e(FYData.TAG, "Erreur lecture propriete Adresse MAC");
            }
        }

        return result;
    }

    /**
     * Scans every network interface for one named wlan0, ignoring case.
     */
    private static String getMacByInterface() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        // wlan0 exists but reports no hardware address; returning "" stops
                        // getMacAddress1 from trying the file.
                        return "";
                    }

                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A,
                        // 0x1B give "0A:1B:", and the trailing colon is then removed.
                        res1.append(String.format("%02X:",b));
                    }

                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }

        } catch (Exception e) {
        	Log.e(FYData.TAG, "Erreur lecture propriete Adresse MAC");
        }
        return null;
    }

    private static String getMacByFile(WifiManager wifiMan) throws Exception {
        String ret;
        // Saved so the finally block can set Wi-Fi back after the read.
        int wifiState = wifiMan.getWifiState();

        // The prior state is restored even when opening or reading the file throws.
        wifiMan.setWifiEnabled(true);
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            FileInputStream fin = new FileInputStream(fl);
            // The file text is returned as read, including any trailing newline; getMacAddress
            // trims it later.
            ret = getStringFromStream(fin);
            fin.close();
        } finally {
            // Wi-Fi is left on only when the saved state was WIFI_STATE_ENABLED; any other saved
            // state, such as enabling, ends with Wi-Fi disabled.
            boolean enabled = WifiManager.WIFI_STATE_ENABLED == wifiState;
            wifiMan.setWifiEnabled(enabled);
        }
        return ret;
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks, closes it even if reading fails, and
     * returns null for a null stream.
     */
    private static String getStringFromStream(InputStream is) throws IOException {
        String ret = null;

        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int counter;
                while ((counter = reader.read(buffer)) != -1)
                    writer.write(buffer, 0, counter);
            } finally {
                is.close();
            }
            ret = writer.toString();
        }

        return ret;
    }
	
	/**
	 * Device UUID
	 */
	private static DeviceUuidFactory deviceUuidFactory;
	/**
	 * One factory is built with the first caller's context and reused for every later call.
	 */
	public static String getDeviceUUID(Context context){
		if(deviceUuidFactory == null){
			deviceUuidFactory = new DeviceUuidFactory(context);
		}
        return deviceUuidFactory.getDeviceUUID();
	}
	
	// OS Version
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	// device model
	public static String getDeviceModel() {
		return Build.MANUFACTURER + "-" + Build.MODEL;
	}

	// device resolution
	public static String getResolution(Context context) {
		String resolution = "";
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			// Width and height in pixels joined by "*", e.g. "1080*1920"; stays "" if any step
			// throws.
			resolution = metrics.widthPixels + "*" + metrics.heightPixels;
		} catch (Throwable t) {
			t.printStackTrace();
			if(FYData.getInstance().isLoggingEnabled()){
				Log.i(FYData.TAG, "Device resolution cannot be determined");
			}
		}
		return resolution;
	}
	
	//app versionname
	public static String getAppVersion(Context context) {
		String versionname = "";
		try {
			// Flag 0 asks for no extra package details; "" is returned when the lookup fails.
			versionname = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			if(FYData.getInstance().isLoggingEnabled()){
				Log.i(FYData.TAG, "No app version found");
			}
		}
		return versionname;
	}
	
	//是否有某项权限
	public static boolean checkPermission(Context context, String permission)  
    {  	boolean result = false;
    	// Passes if either the calling process or this app holds the permission.
    	int i = context.checkCallingOrSelfPermission(permission);
        if (i == PackageManager.PERMISSION_GRANTED){
        	result = true;
        }
        return result;
    }
	
	//获取手机总内存
	public static long getTolalMemory(Context context) {
        // Result is in MB; calls made before the reader thread stores a value return 0.
        long tatolMemoryInt = 0;       
       	if(tatolMemory!=null){
       		// kB to MB, e.g. "2048000" / 1024 gives 2000.
       		tatolMemoryInt = Integer.valueOf(tatolMemory)/1024;
       	}else{
       		// Each call made before a value is stored starts another reader thread.
       		new Thread(new Runnable() {
    		    @Override
    		    public void run() {	    	
    		    	try {
						FileReader localFileReader = new FileReader("/proc/meminfo");
						BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
						// The first line of /proc/meminfo reads like "MemTotal: 2048000 kB", so
						// splitting on whitespace puts the number at index 1.
						String[] str = localBufferedReader.readLine().split("\\s+");	
						if(str[1]==null){
							tatolMemory = "";
						}else{
							tatolMemory = str[1];
						}  
						localBufferedReader.close();
					} catch (IOException e) {
					}   
    		    }
    		}).start();
       	}  
        return tatolMemoryInt; 
	}
	
	public static long getAvailMemory(final Context context) {
		// Starts the counter-reset timer on the first memory query.
		initTimer();
		if(availMemoryCount==0){
			new Thread(new Runnable() {
			    @Override
			    public void run() {	
			    	ActivityManager activityManager  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			        activityManager.getMemoryInfo(memoryInfo);
			        // Bytes to MB, e.g. 1073741824 / 1048576 gives 1024.
			        availMemory = memoryInfo.availMem / (1024 * 1024);
			    }
			}).start();
		}
		availMemoryCount++;
		// Returns the value from an earlier refresh, or 0 before any has finished, not the one
		// being fetched now.
		return availMemory;
		
    }
	
	public static boolean getIsLowMemoty(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// Unlike the other memory readers, this one queries synchronously and caches nothing.
		return memoryInfo.lowMemory;
	}
	
	public static long getAppMemory(final Context context) {
		initTimer();
		if(appMemoryCount==0){
			new Thread(new Runnable() {
			    @Override
			    public void run() {	
			    	 ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			    	 List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = new ArrayList<ActivityManager.RunningAppProcessInfo>();
			    	 runningAppProcessesList = activityManager.getRunningAppProcesses();
			    	 final String myAppPackage = context.getPackageName();
					 try{
						if(runningAppProcessesList!=null){
							Iterator<ActivityManager.RunningAppProcessInfo> iterator =  runningAppProcessesList.iterator();
							
							while (iterator.hasNext()) {
								ActivityManager.RunningAppProcessInfo runningAppProcessInfo = iterator.next();                
								final int pid = runningAppProcessInfo.pid;
								final int uid = runningAppProcessInfo.uid;
								final String processName = runningAppProcessInfo.processName;
								// Only the process whose name equals the package name is measured;
								// other processes of the app are skipped.
								if(myAppPackage.equals(processName)){
									int[] mypid = {pid};
									android.os.Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(mypid);
									// Dalvik private dirty figure divided by 1024; the thread
									// stops at the first match.
									appMemory=memoryInfos[0].dalvikPrivateDirty/1024;
									return;
								}
						}
					}
							
					}catch(Exception e){
							e.printStackTrace();
					}

			    }

				
			}).start();
		}
		
		appMemoryCount++;
		return appMemory;
	}
	
	public static void initTimer(){
		if(timer==null){
			// true makes the timer a daemon so it does not keep the process alive; the first reset
			// runs with no delay.
			timer = new Timer(true);
			timer.schedule(new TimerTask(){
			    @Override
			    public void run() {
			    	availMemoryCount = 0;
			    	appMemoryCount = 0;
			    }
			}, 0,MAX_SECOND*1000);
		}
		
	}
}
