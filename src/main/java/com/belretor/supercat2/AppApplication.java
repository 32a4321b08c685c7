/*
 * Application subclass whose only job is handing itself to the SDKAccount singleton when the
 * process starts.
 */
package com.belretor.supercat2;

import android.app.Application;

import com.obdavex.youli.sdk.SDKAccount;

/**
 * The game's Application: loads the SDK config from the manifest meta-data before any activity
 * starts, as SDKAccount.doApplication asks.
 */
public class AppApplication extends Application {

    @Override
    public void onCreate() {
        // Called first, as the platform requires.
        super.onCreate();
        SDKAccount.getInstance().doApplication(this);
    }
}
