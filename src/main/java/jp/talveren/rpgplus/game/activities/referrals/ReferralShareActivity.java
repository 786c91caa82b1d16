/*
 * Sets up the screen for sharing an invite code. FacebookReferralButtons is given the Facebook,
 * email and SMS views, and the description text is filled with the player level at which
 * invitations become valid. A CloseClickListener is attached to the close button.
 */
package jp.talveren.rpgplus.game.activities.referrals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.lorsarix.crimecity.R;

import unnamed.CloseClickListener;
import unnamed.FacebookReferralButtons;
import unnamed.GameState;
import unnamed.ReferralRewardTracker;

/**
 * Activity that has options for the player to share their mafia code via email, sms, or facebook
 *
 */

public class ReferralShareActivity extends FacebookReferralCCActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_invite_code_layout);

        View facebookView = findViewById(R.id.facebook_button);
        View emailView = findViewById(R.id.email_button);
        View smsView = findViewById(R.id.sms_button);

        // The helper is not stored; it receives the activity and the three button views.
        new FacebookReferralButtons(this, facebookView, emailView, smsView);

        GameState state = GameState.getInstance();
        ReferralRewardTracker tracker = state.eventState;
        int validLevel = tracker.getInvitationValidPlayerLevel();
        TextView shareSyndicateIdDescription = (TextView) findViewById(R.id.share_syndicate_id_description);
        String descriptionFormatString =  getString(R.string.share_syndicate_id_description);
        // Example: with a valid level of 3, the format string receives 3 as its argument.
        String invitationValidLevel = String.format(descriptionFormatString, validLevel);
        shareSyndicateIdDescription.setText(invitationValidLevel);

        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void updateView(Session session, SessionState sessionState, Exception e) {
        // Session changes leave this screen unchanged.
        return;
    }

}
