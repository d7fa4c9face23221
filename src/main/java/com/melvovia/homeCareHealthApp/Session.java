/*
 * Keeps a logged-in flag in the private login_prefs store so it lasts across app restarts; every
 * instance reads and writes that same store.
 */
package com.melvovia.homeCareHealthApp;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    private static final String KEY_LOGGED_IN = "user_logged_in";
    private static final String PREF_NAME = "login_prefs";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;

    public Session(Context context){
        this.context=context;
        prefs=context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        editor=prefs.edit();
    }

    /**
     * Clears every key in login_prefs, not only the flag, and apply writes it in the background.
     */
    public void logout(){
        editor.clear();
        editor.apply();
    }
    public boolean isLoggedIn(){
        return prefs.getBoolean(KEY_LOGGED_IN,false);
    }
    public boolean setLoggedIn(boolean loggedIn){
        editor.putBoolean(KEY_LOGGED_IN, loggedIn);
        editor.apply();
        return true;
    }
}
