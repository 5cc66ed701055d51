/*
 * Settings entry whose summary depends on MainDrawer.PACKAGE_NAME. Every constructor calls
 * checkSummary after super, which sets a thank-you summary when the package name matches the
 * donation package. getSummary applies the same test, returning the stored summary on a match and
 * a fixed request to buy the donation version otherwise.
 */
package com.taltenor.pixasearch.utils.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.taltenor.pixasearch.MainDrawer;
import com.taltenor.pixasearch.R;

public class DonatePreference extends Preference {
    public DonatePreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        checkSummary();
    }

    public DonatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkSummary();
    }

    public DonatePreference(Context context) {
        super(context, null);

        checkSummary();
    }

    public void checkSummary(){
        if(equals(MainDrawer.PACKAGE_NAME,"com.example.donate.pixabay9"))
            setSummary(R.string.thank_you_message);
    }

    /**
     * Overriding this means any summary set from XML or code is only shown when the package name
     * matches.
     */
    public CharSequence getSummary(){
        if(equals(MainDrawer.PACKAGE_NAME,"com.example.donate.pixabay9"))
            return super.getSummary();
        else return "If you want to support the PixaSearch development, please buy the donation version!";
    }

    /**
     * Null-tolerant equality: && binds tighter than ||, so identical references (including two
     * nulls) give true, a null o1 with anything else gives false, and otherwise o1.equals(o2)
     * decides.
     */
    public static boolean equals(Object o1, Object o2) {
        return o1 == o2 || o1 != null && o1.equals(o2);
    }
}
