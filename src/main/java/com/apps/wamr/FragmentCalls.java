/*
 * Opens a WhatsApp chat with a number the user enters, and shows a medium-rectangle banner unless
 * the premium flag is set. The button joins the picker's full country number with the trimmed text
 * and hands it to sendMessageOnWhatsApp, which builds a send URL with a phone parameter.
 */
package com.apps.wamr;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

public class FragmentCalls extends Fragment {

    private View root_view;
    private CountryCodePicker ccp;
    private EditText editTextCarrierNumber;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_calls, null);
        
        ccp = root_view.findViewById(R.id.ccp);
        editTextCarrierNumber = root_view.findViewById(R.id.editText_carrierNumber);
        
        Button btn = root_view.findViewById(R.id.call);
        // The number is read when the button is tapped, not when the view is created, so later
        // edits are picked up.
        btn.setOnClickListener(v -> sendMessageOnWhatsApp(ccp.getFullNumber() + editTextCarrierNumber.getText().toString().trim()));

        Preferences pref = new Preferences(getContext());
        RelativeLayout layout = root_view.findViewById(R.id.adView);
        AdView mAdView = new AdView(getContext());
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdUnitId(pref.ad_banner());
        layout.addView(mAdView);

        // The banner is loaded only for non-premium users. An exception from the load is printed,
        // and the fragment still returns its view.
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
        return root_view;
    }

    private void sendMessageOnWhatsApp(String phone) {
        // Plus signs, spaces and dashes are stripped. For example, "+62 812-345" becomes 62812345
        // in the phone parameter.
        String link = "https://api.whatsapp.com/send?phone=" + phone.replace("+", "").replace(" ", "").replace("-", "");
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            // This only checks whether the package is installed. If it is missing, the catch
            // starts the same ACTION_VIEW intent, so whatever handles the URL opens it.
            packageManager.getPackageInfo("com.whatsapp",PackageManager.GET_ACTIVITIES);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        } catch (PackageManager.NameNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
