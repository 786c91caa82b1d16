/*
 * Shows the guild's details on the information tab and lets the player edit the description,
 * invite, leave or rename the guild. onResume reads the cached summary and the player's member
 * record from the enclosing GuildActivity. It sets button visibility from the player's
 * permissions, rank and ownership, and builds a bonus summary from the guild inventory on a
 * database task. Editing and leaving each show LoadingIndicator and send a command whose response
 * goes to one of the two nested protocol classes. UpdateDescriptionProtocol copies the outer
 * guildDescription field into the cached summary on success, while LeaveGuildProtocol finishes
 * this tab, restarts the guild screen and clears the cached guild.
 */
package jp.talveren.rpgplus.game.activities.faction;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.common.faction.GuildDialog;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildDescriptionParam;
import jp.talveren.rpgplus.data.GuildInventory;
import jp.talveren.rpgplus.data.GuildSummary;
import jp.talveren.rpgplus.data.databaserow.BonusCarrier;
import jp.talveren.rpgplus.data.databaserow.BonusGroup;
import jp.talveren.rpgplus.data.databaserow.BonusType;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.game.ui.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

import unnamed.GameState;
import unnamed.DebouncedClickListener;
import unnamed.NumberParser;
import unnamed.FactionInviteDialog;
import unnamed.ByteLengthFilter;
import unnamed.GuildNameChangeDialog;
import unnamed.LoadingIndicator;

/**
 * Activity to display general information about the Guild (Left tab)
 */
public class GuildInformationActivity extends CCActivity {
    /**
     * The parent activity that contain this tabs screen
     */
    GuildActivity guildActivity;
    /**
     * Holds the last text committed with the Done button. It is a field rather than a local
     * because UpdateDescriptionProtocol reads it when the server confirms, to write it into the
     * cached summary.
     */
    private String guildDescription = "";

    /**
     * Works as a two-state toggle whose state is the button's own label. The edit label opens the
     * edit box and the done label commits. If the label matches neither string, nothing happens.
     */
    public void editDescButton(View view) {
        CustomTextView guildDescTextView = (CustomTextView) this.findViewById(R.id.desc_textview);
        EditText editDescEditText = (EditText) this.findViewById(R.id.edit_desc);
        StyleableButton editDescButton = (StyleableButton) this.findViewById(R.id.edit_desc_button);

        if (editDescButton.getText().equals(this.getText(R.string.faction_edit_button))) {
            guildDescTextView.setVisibility(View.GONE);
            editDescEditText.setVisibility(View.VISIBLE);
            editDescButton.setText(this.getText(R.string.faction_done_button));
        } else if (editDescButton.getText().equals(this.getText(R.string.faction_done_button))) {
            // The text view is updated before the server replies, so after a failed update the
            // screen shows the new text while the cached summary keeps the old one.
            guildDescription = editDescEditText.getText().toString();
            guildDescTextView.setText(guildDescription);
            editDescEditText.setVisibility(View.GONE);
            guildDescTextView.setVisibility(View.VISIBLE);
            editDescButton.setText(this.getText(R.string.faction_edit_button));

            // update the description
            ArrayList<Object> parameters = new ArrayList<Object>();
            // The single parameter wraps the new description, and its toString is also passed to
            // Command as a separate argument below.
            parameters.add(new GuildDescriptionParam(guildDescription));

            // UpdateDescriptionProtocol hides this indicator on both success and error.
            LoadingIndicator.show(guildActivity);
            // The Command object is not kept, and its outcome reaches UpdateDescriptionProtocol.
            // That protocol is built with GuildActivity as context and activity, plus a restarter
            // for that same activity.
            new Command(new WeakReference<Context>(this), "update_guild_description", "guilds.guilds", parameters, true,
                        parameters.get(0).toString(), new UpdateDescriptionProtocol(guildActivity, guildActivity,
                                                                                    new GuildActivity.GuildRestarter
                                                                                            (guildActivity),
                                                                                    guildActivity));

        }

    }

    /**
     * The dialog is built on GuildActivity rather than on this nested tab, like the other dialogs
     * here.
     */
    public void inviteButton(View view) {
        new FactionInviteDialog(guildActivity).show();
    }

    public void leaveButton(View view) {
        GuildDialog dialog;
        // Both dialog variants share this callback, so confirming either one calls leaveGuild.
        final GuildDialog.GuildDialogCallback leave = new GuildDialog.GuildDialogCallback() {
            @Override
            public void onClickOkay(ArrayList<Object> params) {
                leaveGuild();
            }
        };
        // A guild with exactly one member gets the faction_dialog_leave message, and any other
        // count uses faction_dialog_leave_member. Both are formatted with the guild name.
        if (guildActivity.guildDetails.mSummary.mMemberCount == 1) {
            dialog = new GuildDialog(guildActivity, leave,
                                          this.getText(R.string.faction_leave_question).toString(),
                                          getString(R.string.faction_dialog_leave,
                                                    guildActivity.guildDetails.mSummary.mName).toString(), null
            );
        } else {
            dialog = new GuildDialog(guildActivity, leave,
                                          this.getText(R.string.faction_leave_question).toString(),
                                          getString(R.string.faction_dialog_leave_member,
                                                    guildActivity.guildDetails.mSummary.mName).toString(), null
            );
        }
        dialog.show();
    }

    /**
     * Called back from the leave GuildDialog when the player confirms. No parameters
     * are sent, because the server identifies the guild from the player.
     */
    public final void leaveGuild() {
        // Unlike the description update, the success path never hides this indicator itself: it
        // finishes this tab and restarts the guild screen instead.
        LoadingIndicator.show(guildActivity);
        // This tab is passed as the activity LeaveGuildProtocol finishes on success. GuildActivity
        // serves as context, fallback activity and restart target.
        new Command(new WeakReference<Context>(this), "leave_guild", "guilds.guilds", null, true, null,
                    new LeaveGuildProtocol(guildActivity, this, new GuildActivity.GuildRestarter(guildActivity),
                                           guildActivity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.faction_information);
        // This tab sits two levels deep: its parent is the tab group, whose parent must be
        // GuildActivity or the cast throws ClassCastException. The handlers below read this
        // reference, so onCreate must run first.
        this.guildActivity = (GuildActivity) this.getParent().getParent();

        EditText edit = (EditText) findViewById(R.id.edit_desc);
        if (null != edit) {
            // Caps description input with ByteLengthFilter, using the guild description maximum
            // from the shared game properties.
            edit.setFilters(new InputFilter[]{
                    new ByteLengthFilter(GameState.getInstance().sharedGameProperties.mGuildDescriptionMaxLength)});
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // remove dialog
        LoadingIndicator.hide();

        // The screen is refilled from this cached summary on every resume, which is why
        // UpdateDescriptionProtocol writes the accepted description back into it.
        final GuildSummary mSummary = this.guildActivity.guildDetails.mSummary;
        // Permissions are held in one string, and each check below is a substring test with
        // contains. For example, a player with invite permission in a guild at 20/20 members does
        // not see the invite button.
        String permissions = this.guildActivity.playerMember.mPermissions;

        // first check if the user has permission to invite, then check if there
        // is room to invite anybody in the first place.
        if ((permissions.contains("invite"))
                && (mSummary.mMemberCount < mSummary.mMemberLimit)) {
            ((StyleableButton) this.findViewById(R.id.invite_button)).setVisibility(View.VISIBLE);
        } else {
            ((StyleableButton) this.findViewById(R.id.invite_button)).setVisibility(View.GONE);
        }

        // The edit button follows the update_description permission alone; rank is not checked
        // here.
        if (permissions.contains("update_description")) {
            ((StyleableButton) this.findViewById(R.id.edit_desc_button)).setVisibility(View.VISIBLE);
        } else {
            ((StyleableButton) this.findViewById(R.id.edit_desc_button)).setVisibility(View.GONE);
        }

        // Rank id 0 hides the whole details layout and shows the separate information text
        // instead. INVISIBLE keeps the layout's space, unlike the GONE used for the buttons.
        if (guildActivity.playerMember.mRankId == 0) {
            ((RelativeLayout) this.findViewById(R.id.parent_layout)).setVisibility(View.INVISIBLE);
            ((CustomTextView) this.findViewById(R.id.faction_information_textview)).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) this.findViewById(R.id.parent_layout)).setVisibility(View.VISIBLE);
            ((CustomTextView) this.findViewById(R.id.faction_information_textview)).setVisibility(View.INVISIBLE);
        }

        ((CustomTextView) this.findViewById(R.id.name_textview)).setText("" + mSummary.mName);
        ((CustomTextView) this.findViewById(R.id.tag_textview)).setText("" + mSummary.mTag);
        ((CustomTextView) this.findViewById(R.id.founder_textview)).setText(""
                + mSummary.mOwnerName);
        ((CustomTextView) this.findViewById(R.id.member_textview)).setText(mSummary.mMemberCount
                + "/" + mSummary.mMemberLimit);
        ((CustomTextView) this.findViewById(R.id.desc_textview)).setText("" + mSummary.mGuildDesc);
        ((CustomTextView) this.findViewById(R.id.invite_textview)).setText(""
                + mSummary.mInviteCode);

        final ArrayList<GuildInventory> mInventoryList;

        if (guildActivity.guildDetails != null) {
            mInventoryList = guildActivity.guildDetails.mInventoryList;
        } else {
            mInventoryList = null;
        }

        // With an empty or null inventory the database task is skipped, and bonus_textview keeps
        // whatever text it already had.
        if ((mInventoryList != null) && (mInventoryList.size() > 0)) {
            // requireNonNull throws NullPointerException when there is no database agent. The
            // anonymous task builds bonusText in doInBackground and sets it on the view in
            // onPostExecute; the field carries the text between the two.
            Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()).new DatabaseTask() {
                String bonusText;

                @Override
                protected final void doInBackground(DatabaseAdapter adapter) {

                    bonusText = "";

                    // Maps a bonus type name to its amount as a string such as "15" or "15%". The
                    // map keeps one entry per type however many items share it.
                    Map<String, String> bonuses = new HashMap<String, String>();
                    for (int x = 0; x < mInventoryList.size(); ++x) {
                        // Each item is resolved through three lookups: item id to bonus carrier,
                        // carrier to bonus group, then group to bonus type.
                        BonusCarrier bonusCarrier = RPGPlusApplication.getCustomDatabaseTable().getBonusCarrier(adapter,
                                                                                           mInventoryList
                                                                                                   .get(x).mItemId

                        );
                        BonusGroup bonusGroup = RPGPlusApplication.getCustomDatabaseTable().getBonusGroupById(adapter,
                                                                                         bonusCarrier.mBonusGroupId
                        );
                        BonusType bonusType = RPGPlusApplication.getCustomDatabaseTable().getBonusTypeById(adapter,
                                                                                      bonusGroup.mBonusTypeId);

                        // The amount scales with quantity: a group worth 5 on an item held 3 times
                        // gives 15.
                        int bonusTotal = bonusGroup.mBonusAmount * mInventoryList.get(x).mQuantity;
                        String percentMarker = "";

                        // The marker comes from the current group's display text and is appended
                        // when storing, so the last group processed for a type decides whether its
                        // total shows as a percentage.
                        if (bonusGroup.mDisplayText.contains("%")) {
                            percentMarker = "%";
                        }

                        // Only stackable groups add to an earlier entry of the same type. A
                        // non-stackable one replaces it, so the last item processed wins.
                        // NumberParser falls back to 0 when the stored value does not parse.
                        if (bonuses.containsKey(bonusType.mName) && bonusGroup.mIsStackable) {
                            // The stored value may end in "%". The "15%" plus 10 case depends on
                            // NumberParser handling that suffix, and falls back to 0 otherwise.
                            int bonusAmountTotal = NumberParser.parseIntOrDefault(bonuses.get(bonusType.mName), 0);
                            // Example: an earlier stackable entry of "15" plus a group worth 10
                            // with quantity 1 stores "25".
                            bonusTotal =
                                    bonusAmountTotal + (bonusGroup.mBonusAmount
                                            * mInventoryList.get(x).mQuantity);
                        }

                        bonuses.put(bonusType.mName, bonusTotal + percentMarker);
                    }

                    // Output order follows the bonus type table, not the inventory. Types with no
                    // map entry are skipped, and a map entry whose name is absent from this list
                    // is not shown.
                    List<BonusType> allBonusTypes = RPGPlusApplication.getCustomDatabaseTable().getBonusTypes(adapter);
                    for (int x = 0; x < allBonusTypes.size(); ++x) {
                        BonusType bonusType = allBonusTypes.get(x);

                        if (bonuses.containsKey(bonusType.mName)) {
                            // A newline is added only between entries, so the text has no leading
                            // or trailing break; two types give "A: +25\nB: +15%".
                            if (!bonusText.equals("")) {
                                bonusText += "\n";
                            }

                            bonusText +=
                                    bonusType.mDisplayName + ": +" + bonuses.get(bonusType.mName);
                        }
                    }
                }

                // Refers to the outer activity explicitly because inside the anonymous task "this"
                // is the task.
                @Override
                protected final void onPostExecute() {
                    ((CustomTextView) GuildInformationActivity.this.findViewById(R.id.bonus_textview)).setText(bonusText);
                }

            }.executeFor(this);
        }

        // Change name stuff
        this.guildActivity.guildSummary = null;
        // Only the guild owner, matched by player id, gets the change-name button and its cost
        // from the shared properties.
        if (GameState.getInstance().player.player.mPlayerID.equals(mSummary.mOwner)) {
            View changeName = findViewById(R.id.changename_button);
            changeName.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.changename_cost_textview)).setText(String.valueOf(GameState.getInstance().sharedGameProperties.guildNameChangeCost));
            // The click handler is wrapped in DebouncedClickListener with 5000L, to limit repeated
            // taps opening several name-change dialogs.
            changeName.setOnClickListener(new DebouncedClickListener(5000L, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the same summary object this resume displayed.
                    new GuildNameChangeDialog(guildActivity, mSummary).show();
                }
            }));
        }
    }

    /**
     * Handles the leave_guild response. informationActivity is the tab to finish on success, and
     * activity is GuildActivity, used for the fallback listener.
     */
    final class LeaveGuildProtocol extends GuildCommandProtocol {
        private final GuildInformationActivity informationActivity;
        private final GuildActivity.GuildRestarter restarter;
        private final Activity activity;

        protected LeaveGuildProtocol(Context context, GuildInformationActivity informationActivity,
                                     GuildActivity.GuildRestarter restarter, Activity activity) {
            super(context);
            this.informationActivity = informationActivity;
            this.restarter = restarter;
            this.activity = activity;
        }

        @Override
        protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new GuildCommandProtocol.FinishOnClickListener(activity);
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            this.informationActivity.finish();
            restarter.restart();

            // The cached guild is cleared (its observers are told), so the restarted guild screen
            // sees the player as guildless.
            GameState.getInstance().guildDetailsHolder.setDetails(null);

        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String title) {
            LoadingIndicator.hide();
            // The error dialog appears only while this tab is not finishing; otherwise only the
            // indicator is hidden.
            if (!this.informationActivity.isFinishing()) {
                super.onCommandError(commandResponse, errorMessage, title);
            }
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            // NOT_IN_GUILD restarts the guild screen, while the three event and war codes only
            // dismiss. Both KH codes reuse the WD title string.
            DismissOnClickListener dismissListener = new DismissOnClickListener();
            RestartOnClickListener restartListener = new RestartOnClickListener(this.restarter);
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD,
                    new ErrorInfo(R.string.faction_error_title_not_in_guild, R.string.faction_error_not_in_guild,
                                  restartListener));
            errorInfos.put(GuildActivity.GuildErrorCode.WD_EVENT_ACTIVE,
                    new ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_wd_event_active,
                                  dismissListener));
            errorInfos.put(GuildActivity.GuildErrorCode.KH_EVENT_ACTIVE,
                    new ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_kh_event_active,
                                  dismissListener));

            errorInfos.put(GuildActivity.GuildErrorCode.KH_WAR_ACTIVE,
                    new ErrorInfo(R.string.faction_error_title_wd_event_active, R.string.faction_error_kh_war_active,
                                  dismissListener));
        }
    }

    /**
     * Handles the update_guild_description response. Its guildActivity field hides the outer one
     * of the same name, but guildDescription still comes from the outer activity.
     */
    final class UpdateDescriptionProtocol extends GuildCommandProtocol {
        private final GuildActivity guildActivity;
        private final GuildActivity.GuildRestarter restarter;
        private final Activity activity;

        protected UpdateDescriptionProtocol(Context context, GuildActivity guildActivity,
                                            GuildActivity.GuildRestarter restarter, Activity activity) {
            super(context);
            this.guildActivity = guildActivity;
            this.restarter = restarter;
            this.activity = activity;
        }

        @Override
        protected final DialogInterface.OnClickListener getFallbackOnClickListener() {
            return new GuildCommandProtocol.FinishOnClickListener(activity);
        }

        @Override
        public final void onCommandSuccess(CommandResponse commandResponse) {
            // Reads the outer field when the response arrives, so it holds whatever the Done
            // button stored last.
            this.guildActivity.guildDetails.mSummary.mGuildDesc = guildDescription;
            LoadingIndicator.hide();
        }

        @Override
        public final void onCommandError(CommandResponse commandResponse, String errorMessage, String title) {
            LoadingIndicator.hide();
            // This protocol checks whether GuildActivity is finishing, not the tab, before showing
            // the error dialog.
            if (!this.guildActivity.isFinishing()) {
                super.onCommandError(commandResponse, errorMessage, title);
            }
        }

        @Override
        protected final void populateErrorInfos(Map<GuildActivity.GuildErrorCode, ErrorInfo> errorInfos) {
            DismissOnClickListener dismissListener = new DismissOnClickListener();
            RestartOnClickListener restartListener = new RestartOnClickListener(this.restarter);
            // Insufficient rank and NOT_IN_GUILD restart the guild screen, while an invalid
            // description or invalid parameters only dismiss.
            errorInfos.put(GuildActivity.GuildErrorCode.INSUFFICIENT_RANK,
                    new ErrorInfo(R.string.faction_error_title_insufficient_rank,
                                  R.string.faction_error_insufficient_rank, restartListener));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_GUILD_DESCRIPTION,
                    new ErrorInfo(R.string.faction_error_title_invalid_text, R.string.faction_error_invalid_post,
                                  dismissListener));
            errorInfos.put(GuildActivity.GuildErrorCode.INVALID_PARAMETERS,
                    new ErrorInfo(R.string.faction_error_title_invalid_parameters,
                                  R.string.faction_error_invalid_parameters, dismissListener));
            errorInfos.put(GuildActivity.GuildErrorCode.NOT_IN_GUILD,
                    new ErrorInfo(R.string.faction_error_title_not_in_guild, R.string.faction_error_not_in_guild,
                                  restartListener));
        }
    }
}
