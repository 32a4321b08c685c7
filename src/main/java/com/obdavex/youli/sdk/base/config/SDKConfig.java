package com.obdavex.youli.sdk.base.config;

import com.obdavex.youli.android.api.FYDConfig;

/**
 * The SDK's config: the same manifest meta-data fields and getters as FYDConfig, under the SDK's
 * own name.
 */
public class SDKConfig extends FYDConfig {

}
