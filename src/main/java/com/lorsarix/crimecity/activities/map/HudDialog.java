/*
 * Shows a translucent, dimmed popup for the HUD level bar. On create it inflates the layout, fills
 * the text with the next level number and the experience still needed, applies fonts and wires the
 * close button to dismiss. After layout it widens the close button's touch area by 50dp on each
 * side with a TouchDelegate set on the button's parent.
 */
package com.lorsarix.crimecity.activities.map;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.CrimeCityApplication;
import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;

public class HudDialog extends Dialog implements FontUser {

    public HudDialog(Activity activity) {
        super(activity, R.style.Theme_Translucent_Dim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hud_level_bar_popup);

        final TextView tv = (TextView) findViewById(R.id.hud_level_bar_popup_textview);
        CCGameInformation gameInformation = CCGameInformation.getInstance();
        String strFormat = CrimeCityApplication.getContext().getResources().getString(R.string.mapview_hud_energy_bar_popup_tv_text_1);
        // Shows the level after the current one, so a level 7 player sees 8, with expToNextLevel
        // as the second argument.
        String strText = String.format(strFormat, gameInformation.mActivePlayer.getLevel() + 1, gameInformation.expToNextLevel());
        tv.setText(strText);

        // Runs after setContentView, since the font lookups need the inflated views.
        applyFontToLayout();

        Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HudDialog.this.dismiss();
            }
        });

        View parent = findViewById(R.id.parent_layout);
        // Posted so it runs after layout; before that getHitRect would report an empty rectangle.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // Looked up again because the outer local is not final and cannot be captured.
                Button closeButton = (Button) findViewById(R.id.close_button);
                closeButton.getHitRect(bounds);

                // Have 50dp of extra clickable area on every side
                bounds.right += CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_50dp);
                bounds.left -= CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_50dp);
                bounds.top -= CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_50dp);
                bounds.bottom += CrimeCityApplication.getContext().getResources().getDimension(R.dimen.pixel_50dp);

                TouchDelegate touchDelegate = new TouchDelegate(bounds, closeButton);
                // The delegate is set only when the parent is a View, and it only sees touches
                // that land inside that parent's bounds.
                if (View.class.isInstance(closeButton.getParent())) {
                    ((View) closeButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    @Override
    public void applyFontToLayout() {
        // The title and the body text get different typefaces.
        TextView tv = (TextView) findViewById(R.id.hud_level_bar_popup_title_textview);
        tv.setTypeface(FontManager.getFrankieFont());

        tv = (TextView) findViewById(R.id.hud_level_bar_popup_textview);
        tv.setTypeface(FontManager.getVonnesFont());
    }

}
