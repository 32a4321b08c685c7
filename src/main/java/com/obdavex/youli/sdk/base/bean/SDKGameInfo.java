package com.obdavex.youli.sdk.base.bean;

import com.obdavex.youli.android.api.FYDGameInfo;

/**
 * A game report as the SDK takes it; the same fields as the data centre's FYDGameInfo.
 */
public class SDKGameInfo extends FYDGameInfo {

}
