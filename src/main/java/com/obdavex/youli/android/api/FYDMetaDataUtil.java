/*
 * Reads values from the app's own manifest meta-data, returning "" or 0 instead of failing when
 * the bundle or key is missing.
 */
package com.obdavex.youli.android.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FYDMetaDataUtil {
	
	public static String getStringMetaData(Context context,String key){
		String value = "";
		Bundle bundle= getMetaData(context);
		if(bundle==null){
			return value;
		}
		//默认为""
		Object ob = bundle.get(key);
		if(ob ==null){
			return value;
		}else{
			// Concatenation turns any stored type into text, e.g. an integer 5 becomes "5".
			value += ob;
			return value;
		}
	}
	
	public static int getIntMetaData(Context context,String key){
		Bundle bundle= getMetaData(context);
		if(bundle==null){
			return 0;
		}
		// Bundle.getInt gives 0 for an absent key or a value that is not an int.
		return bundle.getInt(key);
	}
	
	/**
	 * Returns null for a null context, a package the manager cannot find, or an app with no
	 * meta-data.
	 */
	private static Bundle getMetaData(Context context){
		Bundle bundle = null;
		if(context!=null){
			//读取context.getPackageName的下的ApplicationInfo，许可标志为PackageManager.GET_META_DATA，读取meta-data
			PackageManager pm = context.getPackageManager();
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				if(appInfo!=null){
					bundle = appInfo.metaData;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}

}
