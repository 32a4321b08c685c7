/*
 * Builds the analytics and config endpoint URLs from a fixed default host, overridden in turn by
 * the "region_code" game extra, then by a region code set at runtime, and finally by a
 * "server_url" game extra that replaces the scheme and host.
 */
package com.obdavex.youli.android.api;

import android.net.Uri;

public class FYDUrlManager{

	private String regionCode;
	/**
	 * Lazily created singleton, so a region code set through it applies to every later URL.
	 */
	private static FYDUrlManager instance;
	
	private FYDUrlManager() {
	}
	
	public static FYDUrlManager getInstance(){
		if (instance == null) {
			synchronized (FYDUrlManager.class) {
				if (instance == null) {
					instance = new FYDUrlManager();
				}
			}
		}
		return instance;
	}
	
	
	public String baseUrl(){
		String baseUrl = "https://api-dc.dataservice.example/da/v2.0/";
		String regionCode = FYDConfig.getGameExtra("region_code");
		if(regionCode!=null && regionCode.length()!=0){
			// A region code "eu" puts "-eu" after "api-dc" in the host; the path is unchanged.
			baseUrl = "https://api-dc-"+regionCode+".dataservice.example/da/v2.0/";
		}
		if(this.regionCode!=null && this.regionCode.length()!=0){
			// Checked after the game extra, so a region set at runtime wins over the manifest one.
			baseUrl = "https://api-dc-"+this.regionCode+".dataservice.example/da/v2.0/";
		}
		return withServerUrl(baseUrl);
	}
	
	public String configUrl(){
		String baseUrl = "https://api-dc.dataservice.example/config/";
		String regionCode = FYDConfig.getGameExtra("region_code");
		if(regionCode!=null && regionCode.length()!=0){
			baseUrl = "https://api-dc-"+regionCode+".dataservice.example/config/";
		}
		if(this.regionCode!=null && this.regionCode.length()!=0){
			baseUrl = "https://api-dc-"+this.regionCode+".dataservice.example/config/";
		}
		return withServerUrl(baseUrl);
	}
	
	/**
	 * A non-empty game extra "server_url" gives the scheme and host; the path stays.
	 */
	public static String withServerUrl(String url){
		String serverUrl = FYDConfig.getGameExtra("server_url");
		if(serverUrl.length()==0){
			return url;
		}
		Uri server = Uri.parse(serverUrl);
		// The encoded authority keeps any port; only the path of url is kept, so a query string in
		// url is dropped.
		return server.getScheme()+"://"+server.getEncodedAuthority()+Uri.parse(url).getEncodedPath();
	}
	
	public String getRegionCode() {
		return regionCode;
	}
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}
	
	
	

}
