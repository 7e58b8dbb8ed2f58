/*
 * Lists stored notifications page by page from DBHandler.getNotification in a MessagesAdapter,
 * with an empty-state view when page 1 is empty. For non-premium users it also shows a banner and
 * a remote offer card. As on the chat screen, the list, swipe and offer views are bound only when
 * this app is an enabled notification listener; otherwise a dialog points to the listener
 * settings. Paging is driven by the adapter's load-more listener, which compares db.jumlah() with
 * the shown item count. Pages after the first are appended instead of replacing the list.
 */
package com.apps.wamr;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.apps.wamr.http.HTTPCallback;
import com.apps.wamr.http.HTTPRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentMain extends Fragment {

    private View root_view;

    private AdView mAdView;
    private RecyclerView mRecyclerView;
    private MessagesAdapter messagesAdapter;
    private SwipeRefreshLayout swipe;
    private RelativeLayout relativeAds, offer, nofound;
    private ImageView icon;
    private TextView name, description, timestamp;
    /**
     * Read again in onResume and onDestroy to decide whether the banner view needs resuming or
     * destroying.
     */
    Preferences pref;
    private DBHandler db;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_main, null);
        db = new DBHandler(getContext());
        pref = new Preferences(getContext());

        RelativeLayout layout = root_view.findViewById(R.id.adView);
        mAdView = new AdView(getContext());
        // The banner is added to the layout for every user, and only its visibility and ad load
        // depend on the premium flag.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(pref.ad_banner());
        layout.addView(mAdView);

        if (!pref.getInapp()){
            mAdView.setVisibility(View.VISIBLE);
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            mAdView.setVisibility(View.GONE);
        }

        // When listener access is missing, swipe, the list and the offer views stay unassigned,
        // and no list or offer request is made.
        if (!isNotificationServiceEnabled()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            alertDialogBuilder.setTitle("Allow");
            alertDialogBuilder.setMessage("Please allow WAMER to read notifications inorder to read deleted messages");
            alertDialogBuilder.setPositiveButton("SETTING", (dialog, which) -> startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")));
            alertDialogBuilder.show();
        } else {
            swipe = root_view.findViewById(R.id.swipe);
            offer = root_view.findViewById(R.id.offer);
            icon = root_view.findViewById(R.id.icon_profile);
            name = root_view.findViewById(R.id.name);
            description = root_view.findViewById(R.id.deskripsi);
            timestamp = root_view.findViewById(R.id.timestamp);

            mRecyclerView = root_view.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setHasFixedSize(true);

            messagesAdapter = new MessagesAdapter(getContext(), mRecyclerView, new ArrayList<>());
            mRecyclerView.setAdapter(messagesAdapter);

            // Because later pages are appended, the item count grows with each page. For example,
            // with jumlah() at 45 and 40 shown, page current_page+1 is appended; at 45 of 45,
            // setLoaded stops further requests.
            messagesAdapter.setOnLoadMoreListener(current_page -> {
                // load the next page while the database holds more notifications than are shown
                if (db.jumlah() > messagesAdapter.getItemCount() && current_page != 0) {
                    addMenuItemsFromDatabase(current_page+1);
                } else {
                    messagesAdapter.setLoaded();
                }
            });

            nofound = root_view.findViewById(R.id.nofound);
            // nofound must be bound before this first load, because addMenuItemsFromDatabase
            // toggles it.
            addMenuItemsFromDatabase(1);

            // Reload the first page on swipe
            swipe.setOnRefreshListener(() -> addMenuItemsFromDatabase(1));
            // The offer card is requested only for non-premium users. The HTTPRequest result
            // arrives in processFinish or processFailed, and either one decides the card's
            // visibility.
            if (!pref.getInapp()) {
                HashMap<String, String> parameters = new HashMap<>();
                String url = "https://offers.example/offer?a=com.apps.wamr&v=26";
                HTTPRequest mTask = new HTTPRequest(url, parameters, new HTTPCallback() {
                    @Override
                    public void processFinish(String output) {
                        // fields: icon url ~ name ~ description ~ timestamp ~ link
                        final String[] fields = output.split("~");
                        // Empty output, or output with fewer than five tilde-separated parts,
                        // hides the card. Any parts after the fifth are ignored.
                        if (!output.isEmpty() && fields.length >= 5) {
                            offer.setVisibility(View.VISIBLE);
                            // Glide is sized to the icon view's width and height as they are when
                            // the response is handled.
                            RequestOptions options = new RequestOptions().override(icon.getWidth(),icon.getHeight()).centerCrop();
                            Glide.with(getContext()).asBitmap().apply(options).load(fields[0]).transition(BitmapTransitionOptions.withCrossFade()).into(icon);
                            name.setText(fields[1].trim());
                            description.setText(fields[2].trim());
                            timestamp.setText(fields[3].trim());
                            // The captured fields array gives the click its link after
                            // processFinish returns.
                            offer.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fields[4]))));
                        } else {
                            offer.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void processFailed(int code, String msg) {
                        // On failure the card is hidden; the code and message are not used.
                        offer.setVisibility(View.GONE);
                    }
                });
                mTask.execute();
            }
        }
        return root_view;
    }

    /**
     * Same check as on the chat screen. The listener setting is split on colons, and the method
     * returns true only when a parsed entry's package matches this app's.
     */
    private boolean isNotificationServiceEnabled() {
        String pkgName = getContext().getPackageName();
        final String flat = Settings.Secure.getString(getContext().getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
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
     * Emptiness is judged from page 1, whatever page is asked for; if page 1 has no rows, the
     * empty view replaces the list. Page 1 clears the adapter before inserting, and any other page
     * is appended to what is already shown.
     */
    private void addMenuItemsFromDatabase(int page) {
        swipe.setRefreshing(true);
        if (db.getNotification(1).size() == 0){
            nofound.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            nofound.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (page == 1) {
                messagesAdapter.resetListData();
            }
            messagesAdapter.insertData(db.getNotification(page));
        }
        swipe.setRefreshing(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner is destroyed only when it was loaded, which the same premium flag decided.
        if (!pref.getInapp()){
            mAdView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!pref.getInapp()){
            mAdView.resume();
        }
    }
}
