/*
 * Thin static wrappers over SharedPreferences that store, read and wipe int values by file name
 * and key.
 */
package com.cyranor.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class XMLManager extends Activity{
	
	public final static void write_xml(String str,String str2,int number,Context c){//XMLファイルに書き込み
		ContextWrapper contextWrapper = new ContextWrapper(c);
		// Mode 0 is MODE_PRIVATE; commit writes synchronously, and its boolean result is ignored.
		SharedPreferences settings = contextWrapper.getSharedPreferences(str, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(str2, number);
		editor.commit();
	}
	public final static int read_xml(String str,String str2,Context c){//XMLファイルから読み込み
		ContextWrapper contextWrapper = new ContextWrapper(c);
		SharedPreferences settings = contextWrapper.getSharedPreferences(str, 0);
		// A key never written, or wiped by reset_xml, reads as 0, the same as a stored 0.
		int value = settings.getInt(str2,0);
		return value;		
	}
	
	public final static void reset_xml(String str,Context c){//XMLファイルリセット

		ContextWrapper contextWrapper = new ContextWrapper(c);
		SharedPreferences settings= contextWrapper.getSharedPreferences(str, 0);
		settings.edit().clear().commit();
	
	}
	
}
