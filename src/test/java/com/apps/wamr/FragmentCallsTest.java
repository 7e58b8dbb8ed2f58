/*
 * Checks the direct-chat tab: after a country code is picked and a number typed, the call button
 * must start an activity whose URI joins the code with the number's digits.
 */
package com.apps.wamr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentCallsTest {

    @Test
    public void opensAChatWithThePickedCodeAndTypedNumber() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Idling lets the pager attach the third tab's fragment, so tab can find it.
        shadowOf(Looper.getMainLooper()).idle();
        View root = FragmentMainTest.tab(activity, FragmentCalls.class).getView();

        CountryCodePicker ccp = root.findViewById(R.id.ccp);
        // Selects the entry whose label ends in " +62"; if several match, the last one stays
        // selected.
        for (int i = 0; i < ccp.getCount(); i++) {
            if (ccp.getItemAtPosition(i).toString().endsWith(" +62")) {
                ccp.setSelection(i);
            }
        }
        ((EditText) root.findViewById(R.id.editText_carrierNumber)).setText("812-345 67");
        // Separators in the typed number are dropped: "812-345 67" under code 62 becomes
        // phone=6281234567.
        root.findViewById(R.id.call).performClick();
        assertEquals("https://api.whatsapp.com/send?phone=6281234567", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
