/*
 * Confirms a world domination war declaration. The body shows the war length from
 * calculateWarTime. Confirming sends a declare_war command and dismisses at once, so the callbacks
 * run after the dialog is gone and act on the captured context and WorldDominationMainActivity,
 * only while that activity's static isActive flag is set. Success stores the returned opt-in
 * status and refreshes the main activity before showing a popup, and errors are mapped by reason
 * to one of three popups. After layout, the close button's touch area is widened.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.WorldDominationEvent;
import jp.talveren.rpgplus.data.WorldDominationOptedInGuild;
import jp.talveren.rpgplus.game.activities.world.WorldDominationMainActivity;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public final class DeclareWarConfirmDialog extends BaseDialog {
    private WorldDominationMainActivity mainActivity = null;

    public DeclareWarConfirmDialog(final Context context, WorldDominationMainActivity mainActivity) {
        super(context, R.style.Theme_Translucent_Dim);
        setContentView(R.layout.world_domination_declare_war_confirm);
        this.mainActivity = mainActivity;
        // Standings are reloaded as soon as the dialog is built, and again after a successful
        // declaration.
        this.mainActivity.loadGuildMemberStandings();

        TextView bodyTextView = (TextView) findViewById(R.id.body);

        int warTime = calculateWarTime();
        bodyTextView.setText(getContext().getResources().getString(R.string.wd_declare_war_body, warTime));

        ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeclareWarConfirmDialog.this.dismiss();
            }
        });

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeclareWarConfirmDialog.this.dismiss();
            }
        });

        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Command(
                        new WeakReference<>(DeclareWarConfirmDialog.this.getContext()),
                        "declare_war",
                        "worlddomination.worlddomination",
                        null, true, null,
                        new CommandProtocol() {
                            @Override
                            public void onCommandSuccess(CommandResponse response) {
                                // A null response leaves the game state and the main activity
                                // untouched, and no popup appears.
                                if (response != null) {
                                    final HashMap returnValue = (HashMap) response.mReturnValue;
                                    // The opt_in_status entry of the returned map is converted
                                    // into a WorldDominationOptedInGuild and replaces the stored
                                    // status.
                                    GameState.getInstance().worldDominationDetails.mOptInStatus = RPGPlusApplication.getObjectMapper().convertValue(returnValue.get("opt_in_status"), WorldDominationOptedInGuild.class);

                                    // Show a pop up message that your opt in is complete
                                    if(WorldDominationMainActivity.isActive) {
                                        mainActivity.loadGuildMemberStandings();
                                        
                                        // When the player is not at war and has no recent battle,
                                        // the declare button is refreshed; otherwise the
                                        // not-in-war view is redrawn.
                                        if(!mainActivity.inWar && !mainActivity.hasRecentBattle){
                                        	mainActivity.updateDeclareWarButton();
                                        }else{
                                        	mainActivity.updateNotInWarView();
                                        }
                                        
                                        // calculateWarTime is evaluated again here, so the popup
                                        // reflects the time left at success, not at dialog
                                        // creation.
                                        final WorldDominationEventPopupDialog d = new WorldDominationEventPopupDialog(context, R.layout.world_domination_declared_war_dialog, calculateWarTime());
                                        d.show();
                                    }
                                }
                            }

                            @Override
                            public void onCommandError(CommandResponse response, String errorMessage, String title) {
                                // Falls back to GENERIC_ERROR when there is no response or no
                                // reason entry. That value, and any reason not listed below, gets
                                // no popup.
                                String reason = "GENERIC_ERROR";
                                if (response != null) {
                                    final HashMap responseMap = (HashMap) response.mReturnValue;
                                    if (responseMap.get("reason") != null) {
                                        reason = (String) responseMap.get("reason");
                                    }
                                }

                                if (WorldDominationMainActivity.isActive) {
                                    DeclareWarConfirmDialog.this.dismiss();

                                    if (reason.equals("WAR_ALREADY_DECLARED") || reason.equals("WAR_ALREADY_ACTIVE")) {
                                        // Both already-at-war reasons show the event's full war
                                        // duration rather than the capped value from
                                        // calculateWarTime.
                                        final WorldDominationEventPopupDialog d = new WorldDominationEventPopupDialog(context, R.layout.world_domination_already_in_war_dialog, GameState.getInstance().worldDominationDetails.mEvent.mWarDurationMinutes);
                                        d.show();
                                    } else if (reason.equals("EVENT_ENDING_SOON")) {
                                        final WorldDominationEventPopupDialog d = new WorldDominationEventPopupDialog(context, R.layout.world_domination_event_ending_dialog);
                                        d.show();
                                    } else if (reason.equals("EVENT_NOT_ACTIVE")) {
                                        final WorldDominationEventPopupDialog d = new WorldDominationEventPopupDialog(context, R.layout.world_domination_event_not_active);
                                        d.show();
                                    }
                                }
                            }
                        }
                );
                // Dismisses without waiting for the command; results arrive only through the
                // callbacks above.
                DeclareWarConfirmDialog.this.dismiss();
            }
        });

        /**
         * Here we make the x button in the corner of this dialog larger so that it is easier to press on small screen devices
         */
        final View parentView = this.findViewById(R.id.parent_layout);
        // Posting defers the work until after layout, because getHitRect reports empty bounds
        // before the button has been laid out.
        parentView.post(new Runnable() {
            @Override
            public void run() {
                final Rect delegateArea = new Rect();
                final ImageButton closeImageButt = (ImageButton) findViewById(R.id.close_button);
                closeImageButt.getHitRect(delegateArea);

                // Each side grows by the pixel_50dp dimension in pixels, and the compound
                // assignment truncates the float to int. Example: at 100 px, a 40 by 40 button
                // gets a 240 by 240 touch area.
                delegateArea.right += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.left -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.top -= getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);
                delegateArea.bottom += getContext().getResources().getDimension(net.talveren.uilib.R.dimen.pixel_50dp);

                final TouchDelegate expandedArea = new TouchDelegate(delegateArea, closeImageButt);

                // The delegate is installed on the button's parent, which must be a View to
                // forward touches; otherwise the area stays unchanged.
                if (View.class.isInstance(closeImageButt.getParent())) {
                    ((View) closeImageButt.getParent()).setTouchDelegate(expandedArea);
                }
            }
        });
    }

    // War duration in minutes, capped by the minutes left in the active event
    private int calculateWarTime() {
        int defaultWarTime = 60;
        WorldDominationEvent event = GameState.getInstance().worldDominationDetails.mEvent;
        int warTime = event.mWarDurationMinutes;
        long eventRemainingTime = 0;
        // With no active event the 60-minute default stays, so the result is
        // min(mWarDurationMinutes, 60).
        if (event.isEventActive()) {
            // current total time in seconds since epoch.
            long now = Game.getStore().currentTimeSeconds();
            eventRemainingTime = (int) (event.getEventEndTime() - now);

            // Example: 1830 seconds left gives ceil(30.5) = 31, so a 120-minute war duration is
            // capped to 31.
            defaultWarTime = (int) Math.ceil(eventRemainingTime / 60f);
        }
        // An event already past its end yields zero or a negative count, which also falls back to
        // 60.
        if (defaultWarTime <= 0) {
            defaultWarTime = 60;
        }
        // need to specify max war time here
        return Math.min(warTime, defaultWarTime);
    }
}
