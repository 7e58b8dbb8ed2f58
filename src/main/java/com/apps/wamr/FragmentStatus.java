/*
 * Shows media files from WhatsApp's status folder on external storage in a two-column grid, newest
 * first. A tap passes the file to HelperMethods.transfer and reports the outcome in a toast.
 * getStatus rebuilds the list from the folder at creation and on each swipe refresh.
 * populateRecyclerView then sets a new StatusAdapter over that list and switches between the grid
 * and the empty view. The storage permission request goes out just before the first scan, and the
 * banner follows the same premium flag as the other screens.
 */
package com.apps.wamr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class FragmentStatus extends Fragment {

    private View root_view;

    /**
     * Replaced by a new StatusAdapter on every scan, and read by its own click callback to refresh
     * the grid.
     */
    StatusAdapter waImageAdapter;

    private AdView mAdView;
    /**
     * getStatus replaces this list on every scan. The click callback reads it by position, so the
     * adapter and this list must come from the same scan.
     */
    private List<Object> arrayList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RelativeLayout nofound;
    private SwipeRefreshLayout swipe;
    private Button openwa;
    private String path;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_status, null);
        Preferences pref = new Preferences(getContext());
        RelativeLayout layout = root_view.findViewById(R.id.adView);
        mAdView = new AdView(getContext());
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
        swipe = root_view.findViewById(R.id.swipe);
        mRecyclerView = root_view.findViewById(R.id.recycler_view);
        nofound = root_view.findViewById(R.id.nofound);
        openwa = root_view.findViewById(R.id.openWa);
        openwa.setOnClickListener(v -> {
            PackageManager packageManager = getActivity().getPackageManager();
            Intent i = packageManager.getLaunchIntentForPackage("com.whatsapp");
            // no launch intent when WhatsApp is not installed
            if (i != null) {
                startActivity(i);
            }
        });
        // The permission request is asynchronous, so this first scan runs before the user answers.
        // A folder that cannot be read yields the empty view.
        checkPerm();
        getStatus();
        swipe.setOnRefreshListener(this::getStatus);
        return root_view;
    }

    private void populateRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // The layout manager and the adapter are both recreated on each refresh, which resets the
        // grid's scroll position.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        waImageAdapter = new StatusAdapter(getContext(), arrayList, pos -> {
            // Positions index arrayList, which getStatus fills only with Messages objects.
            Messages m = (Messages) arrayList.get(pos);
            waImageAdapter.notifyDataSetChanged();
            path = m.path;
            try {
                // Any exception from the transfer is caught and shown as "Save failed" instead of
                // propagating out of the click.
                HelperMethods.transfer(new File(path));
                Toast.makeText(getContext(), "Save successfully", Toast.LENGTH_SHORT).show();
            } catch (Exception er){
                er.printStackTrace();
                Toast.makeText(getContext(), "Save failed", Toast.LENGTH_SHORT).show();
            }
        });
        mRecyclerView.setAdapter(waImageAdapter);
        waImageAdapter.notifyDataSetChanged();
        // Visibility is switched here after every scan, so a refresh that finds files hides the
        // empty view again.
        if (arrayList.size() == 0) {
            nofound.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            nofound.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void getStatus() {
        swipe.setRefreshing(true);
        arrayList = new ArrayList<>();
        File directory = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        File[] files = directory.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, and the list then
        // stays empty.
        if (files != null) {
            if (files.length >= 1) {
                // Sorted by last-modified time, newest first, so the grid starts with the most
                // recent status.
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
            for (File value : files) {
                if (!value.getAbsolutePath().contains(".nomedia") && value.getName().endsWith(".jpg") || value.getName().endsWith(".jpeg") || value.getName().endsWith(".png") || value.getName().endsWith(".mp4") || value.getName().endsWith(".avi") || value.getName().endsWith(".mkv") || value.getName().endsWith(".gif")) {
                    // Each kept file becomes a Messages holding only its absolute path, which the
                    // click callback reads later.
                    Messages message = new Messages();
                    message.path = value.getAbsolutePath();
                    arrayList.add(message);
                }
            }
        }
        populateRecyclerView();
        swipe.setRefreshing(false);
    }

    public void checkPerm() {
        // Runtime permissions exist only on API 23 and above. The request uses code 1, which
        // onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0] is checked, which is READ_EXTERNAL_STORAGE, the first permission in
        // the request.
        if (requestCode == 1) {
            // A denial asks again only while the system would still show the dialog. Empty results,
            // as from a cancelled request or one made while the dialog shows, ask nothing.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                checkPerm();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
