/*
 * Stores, reads and wipes int values in a named SharedPreferences file, opened in private mode (0)
 * through a ContextWrapper around the given context. The methods are static and never use the
 * Activity this class extends.
 */
package com.belsarex.framework;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class XMLManager extends Activity {
	public static final void write_xml(String xml_save, String name_xml,
			int value, Context context) {
		ContextWrapper cw = new ContextWrapper(context);
		SharedPreferences pref = cw.getSharedPreferences(xml_save, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(name_xml, value);//dataの名前とvalueをセットします
		edit.commit();
	}

	/**
	 * A missing key reads as 0, so it can't be told apart from a stored 0.
	 */
	public static final int read_xml(String xml_save,String name_xml, Context context) {
		SharedPreferences pref;
		ContextWrapper cw = new ContextWrapper(context);
		pref = cw.getSharedPreferences(xml_save, 0);
		return pref.getInt(name_xml, 0); //dataの名前とデフォルト値をセットします
	}
	
	  public static final void reset_xml(String xml_save,Context context) {
		  ContextWrapper cw = new ContextWrapper(context);
		    SharedPreferences pref = cw.getSharedPreferences(xml_save, 0);
			SharedPreferences.Editor editor = pref.edit();
			// Removes every key in the xml_save file, not just one.
			editor.clear().commit();
	  }
}
