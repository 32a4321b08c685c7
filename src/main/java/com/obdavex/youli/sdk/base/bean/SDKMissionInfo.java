package com.obdavex.youli.sdk.base.bean;

import com.obdavex.youli.android.api.FYDMissionInfo;

/**
 * A mission report as the SDK takes it; the same fields as the data centre's FYDMissionInfo.
 */
public class SDKMissionInfo extends FYDMissionInfo {

}
