/*
 * Shows the launch screen, starts a background fetch of remote ad settings into Preferences, and
 * then routes the user. If the stored version value is above 26, a dialog that cannot be cancelled
 * asks for an update, and routing stops there. Otherwise a first-time user must tap next on the
 * bottom panel, which records the first open and moves on to the ad step. A returning user goes
 * straight to an interstitial when the in-app flag is off and the status is "on", and to startMain
 * in all other cases. The ad step hands over to startMain when the ad is dismissed, fails to load
 * or fails to show. startMain opens MainActivity only when a required messaging app package is
 * installed.
 */
package com.apps.wamr;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.apps.wamr.http.HttpHandler;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private InterstitialAd mInterstitialAd;
    private LinearLayout lyt_bottom;
    Preferences pref;
                    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        lyt_bottom = findViewById(R.id.layot_bottom);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        pref = new Preferences(getApplicationContext());
        
        // Routing below does not wait for this fetch, so startAds uses whatever ad unit the
        // Preferences hold at that moment.
        new getAds().execute();

        // With setCancelable(false) and only a positive button, the update button is the only way
        // to leave this dialog, and MainActivity is not opened on this path.
        if(pref.versi() > 26){
            new AlertDialog.Builder(this)
            .setTitle("Update")
            .setMessage("Please update WAMER to keep using this app")
            .setCancelable(false)
            .setPositiveButton("UPDATE", (dialog, which) -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.apps.wamr")));
            })
            .show();
        } else {
            if(pref.getFirstopen()){
                Log.v("CEK_PREF", pref.ad_interstitial());
                lyt_bottom.setVisibility(View.GONE);
                // An ad is shown only when the in-app flag is false and the stored status equals
                // "on"; if either check fails, control goes straight to startMain.
                if(!pref.getInapp() && pref.status().equals("on")){
                    startAds();
                } else {
                    startMain();
                }
            }else{
                Log.v("CEK_PREF", pref.ad_interstitial());
                lyt_bottom.setVisibility(View.VISIBLE);
                findViewById(R.id.privacy).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/com.apps.wamr"))));

        
                // setFirstopen(true) is written before the ad loads, so later launches take the
                // returning-user branch even if this one is left early.
                findViewById(R.id.next).setOnClickListener(view -> {
                    lyt_bottom.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(), "Load data", Toast.LENGTH_SHORT).show();
                    pref.setFirstopen(true);
                    startAds();
                });
            }
        }
    }

    private void startAds(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the interstitial for the ad unit id stored in Preferences; the callbacks below
        // fire once loading finishes.
        InterstitialAd.load(this, pref.ad_interstitial(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                // The content callback is set before show, so a dismissal or a failure to show
                // still reaches startMain.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startMain();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        startMain();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The reference is dropped once the ad is on screen; the callback
                        // registered above still sends dismissal to startMain.
                        mInterstitialAd = null;
                    }
                });
                // mInterstitialAd was just assigned from the callback argument, so the else branch
                // runs only if that argument was null.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(SplashActivity.this);
                } else {
                    startMain();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
                startMain();
            }
        });
    }
    
    private void startMain(){
        // Install first tries the market: URI and falls back to the web store URL when no activity
        // can handle it; Close dismisses the dialog and finishes this activity.
        if(!checkInstallation()){
            new AlertDialog.Builder(this)
            .setMessage("WhatsApp not installed on your smartphone. Please, make sure you have installed WhatsApp")
            .setPositiveButton("INSTALL WHATSAPP", (dialogInterface, i) -> {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.whatsapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp")));
                }
            })
            .setNegativeButton("CLOSE", (dialog, which) -> {
                dialog.dismiss();
                finish();
            })
            .show();
        }else{
            // Finishing the splash means Back from MainActivity does not return to it.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }
    
    private boolean checkInstallation(){
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            // NameNotFoundException from getPackageInfo is the only signal for a missing package;
            // GET_ACTIVITIES only widens the returned info.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    
                @Override
    protected void onResume() {
        super.onResume();
    }
    
        @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Fetches the ad settings JSON off the main thread through HttpHandler; a null response or a
     * JSON error leaves Preferences unchanged.
     */
    private class getAds extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    
        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            String url = "https://config.example/com.apps.wamr.ads";
            String jsonStr = sh.makeServiceCall(url);
            if (jsonStr != null) {
                try {
                    JSONObject ads = new JSONObject(jsonStr);
            
            // Preferences are rewritten only when the fetched ad_open differs from the stored one.
            // All nine keys must be present, because a missing key throws JSONException, which is
            // caught silently, and nothing is saved.
            if(!ads.getString("ad_open").equals(pref.ad_open())){
            pref.setAds(ads.getInt("versi"), ads.getString("package"), ads.getString("show_ads"), ads.getString("ad_open"), ads.getString("ad_exit"), ads.getString("ad_interstitial"), ads.getString("ad_banner"), ads.getString("ad_splash"), ads.getString("ad_native"));
            }
                } catch (final JSONException e) {
                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }
}
