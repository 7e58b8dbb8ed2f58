/*
 * Wraps the private SharedPreferences file "in_app" to keep a first-open flag, an in-app flag, and
 * a bundle of version, package and ad settings. Setters write through one shared editor and commit
 * synchronously; getters read the file directly and fall back to fixed defaults for keys never
 * written.
 */
package com.apps.wamr;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    /**
     * VERSI and PACKAGE are written only by setAds, together with the ad keys.
     */
    private static final String PREF_NAME = "in_app", PACKAGE = "package", VERSI = "versi", SHOW_ADS = "showAds", OPEN = "open", EXIT = "exit",
            INTERSTITIAL = "interstitial", BANNER = "banner", SPLASH = "splash", NATIVE = "native", INAPP = "inapp", FIRSTOPEN = "fo";
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;


    /**
     * The editor is created once here and reused by every setter; applying it with no pending
     * changes writes nothing.
     */
    public Preferences(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = this.pref.edit();
        this.editor.apply();
    }

    public void setFirstopen(boolean bol) {
        this.editor.putBoolean(FIRSTOPEN, bol);
        // commit blocks until the value is written, so a read right after sees it.
        this.editor.commit();
    }

    public boolean getFirstopen() {
        return pref.getBoolean(FIRSTOPEN, false);
    }

    public void setInapp(boolean paket) {
        this.editor.putBoolean(INAPP, paket);
        this.editor.commit();
    }

    public boolean getInapp() {
        return pref.getBoolean(INAPP, false);
    }

    /**
     * All nine values go into a single commit, so they are written together.
     */
    public void setAds(Integer kode, String paket, String status, String ad_open, String ad_exit, String ad_interstitial, String ad_banner, String ad_splash, String ad_native) {

        this.editor.putInt(VERSI, kode);
        this.editor.putString(PACKAGE, paket);

        this.editor.putString(SHOW_ADS, status);

        this.editor.putString(OPEN, ad_open);
        this.editor.putString(EXIT, ad_exit);

        this.editor.putString(INTERSTITIAL, ad_interstitial);
        this.editor.putString(BANNER, ad_banner);
        this.editor.putString(SPLASH, ad_splash);
        this.editor.putString(NATIVE, ad_native);
        this.editor.commit();
    }

    public Integer versi() {
        // Returns 26 until setAds has stored a version.
        return pref.getInt(VERSI, 26);
    }

    public String paket() {
        return pref.getString(PACKAGE, "com.apps.wamr");
    }

    public String status() {
        // Returns "on" until setAds has stored a status.
        return pref.getString(SHOW_ADS, "on");
    }

    public String ad_open() {
        return pref.getString(OPEN, "");
    }

    public String ad_exit() {
        return pref.getString(EXIT, "");
    }

    public String ad_interstitial() {
        return pref.getString(INTERSTITIAL, "");
    }

    public String ad_banner() {
        return pref.getString(BANNER, "");
    }

    public String ad_splash() {
        return pref.getString(SPLASH, "");
    }

    public String ad_native() {
        return pref.getString(NATIVE, "");
    }

}
