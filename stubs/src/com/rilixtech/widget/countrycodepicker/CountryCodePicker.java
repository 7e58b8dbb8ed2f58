/*
 * Stand-in for the CountryCodePicker widget, which no registry serves: only the members that the
 * app calls. The regions and their calling codes come from libphonenumber.
 */
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * A spinner of the regions that libphonenumber knows, as "Indonesia +62", sorted by region code and
 * starting at the device's country.
 */
public class CountryCodePicker extends Spinner {

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private final List<String> regions = new ArrayList<>(new TreeSet<>(util.getSupportedRegions()));

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<String> labels = new ArrayList<>();
        for (String region : regions) {
            labels.add(new Locale("", region).getDisplayCountry() + " +" + util.getCountryCodeForRegion(region));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        int own = regions.indexOf(Locale.getDefault().getCountry());
        if (own >= 0) {
            setSelection(own);
        }
    }

    /** The picked region's calling code, as digits. */
    public String getFullNumber() {
        return String.valueOf(util.getCountryCodeForRegion(regions.get(getSelectedItemPosition())));
    }
}
