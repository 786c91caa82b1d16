/*
 * Shows the level-up popup for the active player's current level. It looks up an area whose unlock
 * level equals that level, and the in-store buildings, props and items that unlock at it, then
 * fills the layout from those results. When an area is found, its name and image are shown and the
 * list of unlocked goods is hidden; otherwise the area views are hidden and the list is shown.
 * After layout, the close button's touch area is widened through a TouchDelegate. Both buttons
 * close through dismiss(), which then opens the profile screen, or during the tutorial the skills
 * screen when skill points remain.
 */
package com.lorsarix.crimecity.dialog;

import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.activities.profile.ProfileTabActivity;
import com.lorsarix.crimecity.activities.tutorial.Tutorial;
import com.lorsarix.crimecity.activities.tutorial.TutorialSkillsActivity;
import com.lorsarix.crimecity.datamodelnew.Area;
import com.lorsarix.crimecity.datamodelnew.Building;
import com.lorsarix.crimecity.datamodelnew.Item;
import com.lorsarix.crimecity.datamodelnew.Prop;
import com.lorsarix.crimecity.font.FontManager;
import com.lorsarix.crimecity.font.FontUser;
import com.lorsarix.crimecity.game.CCGameInformation;
import com.lorsarix.crimecity.game.Game;
import com.lorsarix.crimecity.game.PlayerSyncCommand;
import com.lorsarix.crimecity.provider.CrimeCityContent;
import com.lorsarix.crimecity.ui.widget.AsyncImageView;
import com.lorsarix.crimecity.util.AssetUtils;
import com.lorsarix.framework.services.data.DataDictionary;
import com.lorsarix.framework.services.data.provider.Criteria;

public class CCCongratsLevelUpDialog extends Dialog implements View.OnClickListener, FontUser {

    /**
     * Kept for dismiss(), which needs an Activity to start the next screen from.
     */
    private Activity mActivity;

    public CCCongratsLevelUpDialog(Activity activity) {
        super(activity, R.style.Theme_Translucent_Dim);
        mActivity = activity;

        setContentView(R.layout.congrats_levelup_popup);

        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.congrats_levelup_okay_button).setOnClickListener(this);

        // The level is read once here and drives every lookup below, so the dialog must be built
        // after the player's level has been raised.
        int newLevel = CCGameInformation.getInstance().mActivePlayer.getLevel();
        // Stays empty when no area unlocks at this level, and that empty value later selects the
        // goods-list view instead of the area view.
        String areaName = "";
        final DataDictionary dictionary = Game.data();
        // TODO: a better way to get new area?
        Area area = dictionary.get(Area.class, new Criteria(
                CrimeCityContent.DbArea.COLUMNS.UNLOCK_LEVEL, newLevel)
                .addSortOrder(CrimeCityContent.DbArea.COLUMNS.ID, true));
        // The area lookup filters on unlock level and sorts by ID; a null result leaves areaName
        // empty.
        if (area != null) {
            areaName = area.mName;
        }

        TextView itemsUnlockedTextView = (TextView) findViewById(R.id.congrats_levelup_items_unlocked_textview);
        // Gathers names from all three queries as "name, " pairs; the trailing separator is cut
        // off after the last loop.
        StringBuilder buffer = new StringBuilder();
        // Appends buildings/Properties/Items that new level unlocked
        List<Building> buildings = Game.data().getList(Building.class,
                new Criteria(CrimeCityContent.DbBuilding.COLUMNS.IS_IN_STORE, 1)
                        .addEq(CrimeCityContent.DbBuilding.COLUMNS.UNLOCK_LEVEL, newLevel));
        // The query already asks for in-store rows, and isInStore() applies the same rule again to
        // each loaded object.
        for (Building building : buildings) {
            if (building.isInStore()) {
                buffer.append(building.mName).append(", ");
            }
        }
        List<Prop> properties = Game.data().getList(Prop.class,
                new Criteria(CrimeCityContent.DbProp.COLUMNS.IS_IN_STORE, 1)
                        .addEq(CrimeCityContent.DbProp.COLUMNS.UNLOCK_LEVEL, newLevel));
        for (Prop prop : properties) {
            if (prop.isInStore()) {
                buffer.append(prop.mName).append(", ");
            }
        }
        // Items must also be marked available, a condition that buildings and props don't have.
        List<Item> items = Game.data().getList(Item.class,
                new Criteria(CrimeCityContent.DbItem.COLUMNS.IS_IN_STORE, 1)
                        .addEq(CrimeCityContent.DbItem.COLUMNS.IS_AVAILABLE, true)
                        .addEq(CrimeCityContent.DbItem.COLUMNS.UNLOCK_LEVEL, newLevel));
        for (Item item : items) {
            if (item.isInStore()) {
                buffer.append(item.mName).append(", ");
            }
        }
        String show = buffer.toString();
        // Drops the final ", " so "Pistol, Van, " becomes "Pistol, Van"; when nothing unlocked,
        // the string stays empty and no substring is taken.
        if (show.endsWith(", ")) {
            show = show.substring(0, show.length() - 2);
        }
        itemsUnlockedTextView.setText(show);

        TextView leveNumberTextView = (TextView) findViewById(R.id.level_number_textview);
        // Shows the level as plain digits, e.g. level 12 shows "12".
        leveNumberTextView.setText(String.valueOf(CCGameInformation.getInstance().mActivePlayer.getLevel()));

        TextView areaUnlockedTextView = (TextView) findViewById(R.id.congrats_levelup_area_unlocked_textview);
        areaUnlockedTextView.setText(areaName);
        // Spaces are removed only for the image path, after the visible name has been set, so "Old
        // Town" is displayed as is but its image is looked up as "OldTown".
        areaName = areaName.replaceAll(" ", "");
        // set image

        AsyncImageView areaUnlockedIconAsyncImageView = (AsyncImageView) findViewById(R.id.congrats_levelup_area_unlocked_icon_asyncimageview);
        // The URL is set even when areaName is empty; in that case the icon view is hidden just
        // below.
        areaUnlockedIconAsyncImageView.setUrl(AssetUtils.getAreaImagePath(areaName));
        // An unlocked area takes precedence: its name, icon and banners stay visible, and the
        // goods list and its label are hidden. With no area, the four area views are hidden
        // instead, so only one of the two groups shows.
        if (!areaName.equals("")) {
            itemsUnlockedTextView.setVisibility(View.INVISIBLE);
            findViewById(R.id.congrats_levelup_you_unlocked_textview).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.congrats_levelup_area_unlocked_icon_asyncimageview).setVisibility(View.INVISIBLE);
            findViewById(R.id.congrats_levelup_unlocked_imageview).setVisibility(View.INVISIBLE);
            areaUnlockedTextView.setVisibility(View.INVISIBLE);
            findViewById(R.id.congrats_levelup_you_unlocked_new_area_imageview).setVisibility(View.INVISIBLE);
        }
        // Typefaces are applied after every text is set; each view ID it names must exist in
        // congrats_levelup_popup.
        applyFontToLayout();

        View parent = findViewById(R.id.parent_layout);
        parent.post(new Runnable() {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            public void run() {
                // The bounds for the delegate view (the close button)
                Rect delegateArea = new Rect();
                Button delegate = (Button) findViewById(R.id.close_button);
                delegate.getHitRect(delegateArea);
                // Each edge moves out by the pixel_50dp dimension, and the compound assignment
                // truncates the float to int. With 50 px, a hit rect of (10,10,60,60) becomes
                // (-40,-40,110,110) in the parent's coordinates.
                delegateArea.right += activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.left -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.top -= activity.getResources().getDimension(R.dimen.pixel_50dp);
                delegateArea.bottom += activity.getResources().getDimension(R.dimen.pixel_50dp);
                // getHitRect gives the rect in the parent's coordinates, which is why the delegate
                // is installed on the button's direct parent and nowhere higher.
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, delegate);
                // give the delegate to an ancestor of the view we're delegating the
                // area to
                if (View.class.isInstance(delegate.getParent())) {
                    ((View) delegate.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
        // The command object is built and not kept, so any effect it has must come from its
        // constructor.
        new PlayerSyncCommand();

    }

    @Override
    public void onClick(View v) {

        // Both the close and okay buttons land here; the navigation happens in dismiss(), not in
        // this handler.
        dismiss();
    }

    @Override
    public void dismiss() {

        // Dismisses first, then starts the next screen. Because this override holds the
        // navigation, any call to dismiss(), not only a button click, leads on to another screen.
        super.dismiss();
        // If user not in tutorial, take them to ProfileTabActivity.
        // Otherwise open the tutorial skills screen if they have skill points.
        if (!Tutorial.getInstance().isProgressing()) {
            Intent i = new Intent();
            i.setClass(mActivity, ProfileTabActivity.class);
            // Passes tab index 1 in the startingTab extra to the profile screen.
            i.putExtra("com.lorsarix.crimecity.extras.startingTab", 1);
            mActivity.startActivity(i);
        } else {
            // During the tutorial, a player with zero skill points gets no new screen and the
            // dialog simply closes.
            if (CCGameInformation.getInstance().mActivePlayer.getSkillPoints() > 0) {
                Intent i = new Intent();
                i.setClass(mActivity, TutorialSkillsActivity.class);
                mActivity.startActivity(i);
            }        
        }
    }

    /**
     * Uses three typefaces: one for the header, level, list and area texts, one for the "you
     * unlocked" label and one for the okay button. Renamed layout IDs need matching changes here.
     */
    @Override
    public void applyFontToLayout() {
        ((TextView) findViewById(R.id.congrats_levelup_you_reached_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.level_number_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.congrats_levelup_items_unlocked_textview)).setTypeface(FontManager.getVonnesFont());
        ((TextView) findViewById(R.id.congrats_levelup_area_unlocked_textview)).setTypeface(FontManager.getVonnesFont());
        
        ((TextView) findViewById(R.id.congrats_levelup_you_unlocked_textview)).setTypeface(FontManager.getFrankieFont());
        ((Button) findViewById(R.id.congrats_levelup_okay_button)).setTypeface(FontManager.getSerpentineFont());
    }
}
