/*
 * Shows the game's version name, build code and the name of the data property list in use on the
 * about screen, then sets fonts on the title and those three lines. onCreate must set the content
 * view before filling in or styling any text view, since every lookup goes through findViewById on
 * that layout.
 */
package com.lorsarix.crimecity.activities.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.CCActivity;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.services.data.BgLoaderUtil;

/**
 * Activity for viewing info about the game.
 */
public class AboutActivity extends CCActivity implements FontUser {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        TextView versionTextView = (TextView)findViewById(R.id.about_version_textview);
        // Version name and code come from static fields on the application class, so they show
        // whatever was stored there before this screen opened.
        versionTextView.setText("Version: " + CrimeCityApplication.sVersionName);

        TextView buildTextView = (TextView)findViewById(R.id.about_build_textview);
        buildTextView.setText("Build: " + CrimeCityApplication.sVersionCode);

        // When the loader reports no plist, the fixed fallback label below is shown instead.
        String backgroundLoaderPList = BgLoaderUtil.getPlistInUse(this);
        if (backgroundLoaderPList == null) {
            // default version
            backgroundLoaderPList = "20120806_0";
        }

        TextView dataTextView = (TextView)findViewById(R.id.about_data_textview);
        dataTextView.setText("Data: " + backgroundLoaderPList);

        // Must follow setContentView, because findViewById finds nothing before a layout is set.
        applyFontToLayout();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.lorsarix.crimecity.font.FontUser#applyFontToLayout()
     */
    @Override
    public void applyFontToLayout() {

        TextView titleTextView = (TextView)findViewById(R.id.about_title_textview);
        titleTextView.setTypeface(FontManager.getFrankieFont());

        TextView versionTextView = (TextView)findViewById(R.id.about_version_textview);
        versionTextView.setTypeface(FontManager.getVonnesFont());

        TextView buildTextView = (TextView)findViewById(R.id.about_build_textview);
        buildTextView.setTypeface(FontManager.getVonnesFont());

        TextView dataTextView = (TextView)findViewById(R.id.about_data_textview);
        dataTextView.setTypeface(FontManager.getVonnesFont());

    }

    /**
     * Called when a user selects a close button.
     * 
     * @param v The view that was selected.
     */
    public void closeButtonOnClick(View v) {
        finish();
    }
}
