/*
 * Shares one AJniMethod instance and cuts strings at their first NUL character, which must be
 * present.
 */
package com.dravavel.seller.yhj.jni;

import slam.ajni.AJniMethod;

public class JniUtil {

	public static AJniMethod jniMethod = new AJniMethod();
	
	public static String trimToNul(String value)
	{
		int indexNul = value.indexOf(0);
		
		return value.substring(0, indexNul);
	}
}
