/*
 * Fills every text of the lockbox help layout with a formatted resource string when the dialog is
 * built, using the given event's names and the game's current reward list. Nothing updates after
 * that, and the close button only dismisses the dialog.
 */
package com.lorsarix.crimecity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEvent;
import com.lorsarix.crimecity.datamodel.LockBoxEvent.CCLockboxEventItem;
import com.lorsarix.crimecity.game.CCGameInformation;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

/**
 * Help dialog telling how the lockbox event works: finding lockboxes, the three ways to open
 * them, the cooldown, and the event currency that earns rewards.
 */
public class LockBoxInfoDialog extends Dialog {

    public LockBoxInfoDialog(final Context context, final CCLockboxEvent event) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.lockbox_event_info);

        ((RPGPlusAsyncImageView) findViewById(R.id.event_info_asyncimageview))
                .loadPath("images/events/" + event.mFaqPersonBaseCacheKey + ".png");

        // The plural name fills the finding, begin, discover, opening and collect texts; the
        // singular fills the choose and cooldown texts.
        final String lockboxes = event.getLockboxPluralName();
        final String lockbox = event.getLockboxName();
        final String currency = event.getLockboxCurrencyName();
        setText(R.id.lockbox_finding, context.getString(R.string.lockbox_finding, lockboxes));
        setText(R.id.lockbox_begin, context.getString(R.string.lockbox_begin, lockboxes));
        setText(R.id.lockbox_discover, context.getString(R.string.lockbox_discover, lockboxes));
        setText(R.id.lockbox_opening, context.getString(R.string.lockbox_opening, lockboxes));
        setText(R.id.lockbox_choose, context.getString(R.string.lockbox_choose, lockbox));
        // This text, the cooldown text and the collect text go through Html.fromHtml, so any tags
        // in those strings show as formatting.
        setText(R.id.lockbox_chances, Html.fromHtml(context.getString(R.string.lockbox_chances,
                event.mNoviceName, event.mExpertName, event.mMasterName)));
        // Whole hours: 90 minutes show as 1 hour.
        final int hours = event.mMasterCoolDownMinutes / 60;
        // A cooldown of 45 minutes divides to 0 and shows as "0 hours"; only exactly 1 hour uses
        // the singular.
        setText(R.id.lockbox_cooldown_description, Html.fromHtml(context.getString(R.string.lockbox_cooldown_description,
                lockbox, hours + " " + (hours == 1 ? "hour" : "hours"))));
        setText(R.id.lockbox_token_name, currency);
        setText(R.id.lockbox_collect_and_earn, Html.fromHtml(context.getString(R.string.lockbox_collect_and_earn,
                currency, lockboxes)));
        // The first interval shown is the smallest currency requirement among the rewards.
        setText(R.id.lockbox_intervals, context.getString(R.string.lockbox_intervals, firstRequirement(), currency));

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    /** The currency the cheapest reward takes, 0 without rewards. */
    private static int firstRequirement() {
        // Reads the game's reward list, not the event passed to the constructor. The value 0
        // stands for "none seen yet", so the first reward is always taken. For requirements 50, 20
        // and 80 it becomes 50, then 20, and stays 20.
        int requirement = 0;
        for (final CCLockboxEventItem item : CCGameInformation.getInstance().mLockboxAwards) {
            if (requirement == 0 || item.mCurrencyRequirement < requirement) {
                requirement = item.mCurrencyRequirement;
            }
        }
        return requirement;
    }

    /**
     * The id must name a TextView in lockbox_event_info, or the cast fails.
     */
    private void setText(final int id, final CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
