/*
 * Lazily builds one shared AppUtils on the first getAppManager call and returns that same instance
 * afterwards.
 */
package com.ixveria.aqtc.util;

public class AppUtils {
	private static AppUtils appUtils;
	public static AppUtils getAppManager(){
		if(appUtils==null){
			appUtils = new AppUtils();
		}
		return appUtils;
	}
}
