/*
 * Builds an id by joining an id and a version code, e.g. "12" and "3" give "123".
 */
package com.evrafen.damigamemarket.download;

public class GetUid {

	
	public static String getuid(String id,String versionCode){
		
		return id+versionCode;
	}
}
