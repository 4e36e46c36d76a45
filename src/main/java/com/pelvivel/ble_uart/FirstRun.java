/*
 * Keeps a first-launch flag in MainActivity's shared preferences: isFirstRun reads true until
 * appRunned writes false with a synchronous commit.
 */
package com.pelvivel.ble_uart;

import android.content.SharedPreferences;

class FirstRun {

	protected static boolean isFirstRun(){
	    return MainActivity.sharedPreferences.getBoolean("isFirstRun", true);
	}
	
	protected static void appRunned(){
	    final SharedPreferences.Editor sharedPreferencesEditor = MainActivity.sharedPreferences.edit();
	    sharedPreferencesEditor.putBoolean("isFirstRun", false);
	    sharedPreferencesEditor.commit();
	}

}
