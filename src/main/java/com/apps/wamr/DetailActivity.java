/*
 * Shows the stored messages for one chat, named by the "NAME" intent extra, as a paged list, with
 * a banner and an interstitial ad unless pref.getInapp() is true. The list, swipe view and
 * ChatAdapter are bound only when this app is an enabled notification listener. Otherwise onCreate
 * only shows a dialog that opens the listener settings, and those fields stay null. Each page
 * comes from DBHandler through addMenuItemsFromDatabase, which replaces what is shown. The
 * interstitial is preloaded in onCreate, and its callbacks start MainActivity once it is dismissed
 * or fails to show.
 */
package com.apps.wamr;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

public class DetailActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private ChatAdapter messagesAdapter;
    private SwipeRefreshLayout swipe;
    private AdView mAdView;
    /**
     * Set when the interstitial finishes loading. It is cleared once the ad shows or when loading
     * fails, so onBackPressed shows a loaded ad at most once.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Chat name from the intent. It keys every DBHandler query and delete on this screen, and it
     * is also the toolbar title.
     */
    private String name;
    private Preferences pref;
    private DBHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        db = new DBHandler(getApplicationContext());
        Intent intent = getIntent();
        name = intent.getStringExtra("NAME");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The up arrow reaches onOptionsItemSelected as android.R.id.home and is routed to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        toolbar.setTitle(name);

        pref = new Preferences(getApplicationContext());

        // The interstitial load starts here whatever the premium flag is. Only onBackPressed
        // checks getInapp before showing it.
        startAds();

        RelativeLayout layout = findViewById(R.id.adView);
        mAdView = new AdView(getApplicationContext());
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(pref.ad_banner());
        layout.addView(mAdView);
        // The banner is hidden by default and shown below only for non-premium users. onResume and
        // onDestroy use the same flag to decide whether to touch it.
        mAdView.setVisibility(View.GONE);

        if (!pref.getInapp()){
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // Without listener access the list views and the adapter are never assigned, so nothing
        // below the else runs for this instance.
        if (!isNotificationServiceEnabled()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("Allow");
            alertDialogBuilder.setMessage("Please allow WAMER to read notifications inorder to read deleted messages");
            alertDialogBuilder.setPositiveButton("SURE", (dialog, which) -> startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")));
            alertDialogBuilder.show();
        } else {
            swipe = findViewById(R.id.swipe);
            mRecyclerView = findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            // With the layout reversed, adapter position 0 sits at the far end from a normal list,
            // and every load scrolls back to position 0.
            layoutManager.setStackFromEnd(true);
            layoutManager.setReverseLayout(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);

            messagesAdapter = new ChatAdapter(getApplicationContext(), mRecyclerView, new ArrayList<>());
            mRecyclerView.setAdapter(messagesAdapter);

            // Each load replaces the list, so the item count is one page. For example, if
            // jumlah(name) returns 35 and 20 items are shown, page current_page+1 replaces them.
            // At 20 of 20, setLoaded ends the request instead.
            messagesAdapter.setOnLoadMoreListener(current_page -> {
                // load the next page while the database holds more messages than are shown
                if (db.jumlah(name) > messagesAdapter.getItemCount() && current_page != 0) {
                    addMenuItemsFromDatabase(current_page+1);
                } else {
                    messagesAdapter.setLoaded();
                }
            });

            // The first page fills the list at start. The same call backs the swipe refresh below.
            addMenuItemsFromDatabase(1);

            // Reload the first page on swipe
            swipe.setOnRefreshListener(() -> addMenuItemsFromDatabase(1));

            // Show all uses the unpaged getMessage(name) overload and puts every message for the
            // chat in place of the current page.
            findViewById(R.id.show_all).setOnClickListener(v -> {
                swipe.setRefreshing(true);
                messagesAdapter.resetListData();
                messagesAdapter.insertData(db.getMessage(name));
                mRecyclerView.smoothScrollToPosition(0);
                swipe.setRefreshing(false);
            });
        }
    }

    /**
     * The secure setting holds enabled listeners as colon-separated flattened component names.
     * Returns true as soon as one entry parses and belongs to this package. A null or empty
     * setting, or entries that fail to parse, give false.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = getPackageName();
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String s : names) {
                final ComponentName cn = ComponentName.unflattenFromString(s);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The adapter is cleared first, so the list holds only the requested page and pages do not
     * pile up. The spinner is set and cleared within this one call.
     */
    private void addMenuItemsFromDatabase(int page) {
        swipe.setRefreshing(true);
        messagesAdapter.resetListData();
        messagesAdapter.insertData(db.getMessage(name, page));
        mRecyclerView.smoothScrollToPosition(0);
        swipe.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat, menu);
        return true;
    }

    /**
     * For non-premium users a loaded interstitial is shown, and its callbacks later start
     * MainActivity. With no ad loaded, MainActivity is started at once. super.onBackPressed runs
     * after either branch.
     */
    @Override
    public void onBackPressed() {
        if (!pref.getInapp()) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(DetailActivity.this);
            } else {
                startMain();
            }
        }
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // After confirmation, every stored notification for this chat name is deleted, then
            // the screen is left through the same back path.
            case R.id.clear:
                AlertDialog.Builder a = new AlertDialog.Builder(this);
                a.setMessage("Are you sure you want to clear messages in this chat?")
                        .setNegativeButton("CANCEL", (d, arg1) -> d.dismiss())
                        .setPositiveButton("CLEAR", (d, arg1) -> {
                            db.deleteNotification(name);
                            d.dismiss();
                            onBackPressed();
                        }).show();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    private void startAds(){
        // Load the interstitial shown when leaving this screen
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,pref.ad_interstitial(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startMain();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                startMain();
                            }

                            // Clearing the field as the ad appears stops a second back press from
                            // showing the same ad again.
                            @Override
                            public void onAdShowedFullScreenContent() {
                                mInterstitialAd = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so onBackPressed falls through to
                        // startMain.
                        mInterstitialAd = null;
                    }
                });
    }

    private void startMain(){
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the same flag that decided in onCreate whether the banner was loaded.
        if (!pref.getInapp()){
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!pref.getInapp()){
            mAdView.destroy();
        }

    }

}
