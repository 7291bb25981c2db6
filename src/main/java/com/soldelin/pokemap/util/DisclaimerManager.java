/*
 * Stores whether the disclaimer was accepted, under the "disclaimer" key of the default
 * preferences, and mirrors that value into the App singleton.
 */
package com.soldelin.pokemap.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soldelin.pokemap.App;

public class DisclaimerManager {

    public static void saveDisclaimer(Context c){
        if(c!=null){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
            App.getInstance().setDisclaimer(true);
            // commit writes synchronously. With a null context nothing is saved and the App flag
            // stays untouched.
            preferences.edit().putBoolean("disclaimer", true).commit();
        }
    }

    public static boolean isDisclaimer(Context c){
        // Stays false when the key was never written or the context is null; only a non-null
        // context refreshes the App flag.
        boolean disclaimer = false;
        if(c !=null){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
            disclaimer = preferences.getBoolean("disclaimer",  false);
            App.getInstance().setDisclaimer(disclaimer);
        }
        return disclaimer;
    }
}
