/*
 * Sets up one event popup from the layout resource it is given and from the active event in
 * GameState. The constructor inflates the layout, then a switch on the resource id fills in
 * titles, descriptions and images. In most layouts the event type picks the content: the two
 * invasion types and an empty type each get their own branch, and any other type leaves the layout
 * as inflated. Some branches hand work to SorryHintTask, LeaderboardRewardTask or
 * LockboxRewardTask, which read the database and fill the dialog later through its views and its
 * context field.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.List;
import java.util.Objects;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.LeaderboardReward;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.game.dialog.EventDialog;
import jp.talveren.rpgplus.game.ui.StyleableButton;
import jp.talveren.uilib.text.CustomTextView;

public final class EventPopupDialog extends UncrashableDialog {

    /**
     * Package-visible so the database tasks can load strings and drawables through it after the
     * constructor has returned.
     */
    final Context context;

    /**
     * One shared listener for every close, okay and image click that should close the popup.
     */
    protected View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * What miscArgument holds depends on the layout: an image path String for
     * lockbox_welcome_popup with an empty event type, a LockboxReward for lockbox_reward_popup,
     * and nothing used elsewhere. A wrong type fails the cast.
     */
    public EventPopupDialog(final Context context, int resourceId, Object miscArgument) {
        super(context, R.style.Theme_Translucent_Dim);
        this.context = context;
        this.setContentView(resourceId);
        // Every case except lockbox_reward_popup calls methods on this event, so an active event
        // must be set for those layouts.
        GenericEvent currentEvent = GameState.getInstance().activeEvent;
        switch (resourceId) {
            case R.layout.lockbox_welcome_popup:
                // Both invasion type names get the same welcome content: headers and descriptions
                // from the event, a slanted banner title, and foreground and splash images under
                // images/events/.
                if (currentEvent.mEventType.equals("invasion") || currentEvent.mEventType.equals("invasion_event")) {
                    findViewById(R.id.event_name).setVisibility(View.VISIBLE);
                    TextView textView;
                    ((TextView) findViewById(R.id.welcome_header_1)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.welcome_header_2)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.welcome_description_1)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.welcome_description_2)).setVisibility(View.VISIBLE);

                    ((TextView) findViewById(R.id.welcome_header_1)).setText(currentEvent.mWelcomeHeader1);
                    ((TextView) findViewById(R.id.welcome_description_1)).setText(currentEvent.mWelcomeDescription1);
                    ((TextView) findViewById(R.id.welcome_header_2)).setText(currentEvent.mWelcomeHeader2);
                    ((TextView) findViewById(R.id.welcome_description_2)).setText(currentEvent.mWelcomeDescription2);
                    textView = (TextView) findViewById(R.id.event_name);
                    // e.g. an event named Mob War gives "WELCOME TO THE MOB WAR".
                    textView.setText("WELCOME TO THE " + currentEvent.mName.toUpperCase());

                    // setRotation exists only from API 11. Older devices get a RotateAnimation to
                    // -2 degrees, and fillAfter keeps that final angle after the animation ends.
                    if (Build.VERSION.SDK_INT >= 11) {
                        textView.setRotation(-2);
                    } else {
                        RotateAnimation animation = new RotateAnimation(0f, -2f);
                        animation.setFillAfter(true);
                        textView.setAnimation(animation);
                    }
                    findViewById(R.id.lockbox_splash_popup_asyncimageview);

                    findViewById(R.id.event_splash_foreground_asyncimageview).setVisibility(View.VISIBLE);
                    ((RPGPlusAsyncImageView) findViewById(R.id.event_splash_foreground_asyncimageview)).loadPath("images/events/" + currentEvent.mForegroundBaseCacheKey);
                    ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview)).loadPath("images/events/" + currentEvent.mSplashDialogBaseCacheKey);

                    findViewById(R.id.okay_button).setOnClickListener(dismissListener);
                } else if (currentEvent.mEventType.equals("")) {
                    // With an empty event type the popup is just the image passed in miscArgument;
                    // the okay button is hidden and tapping the image closes the popup.
                    findViewById(R.id.okay_button).setVisibility(View.INVISIBLE);
                    ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview)).loadPath((String) miscArgument);
                    findViewById(R.id.lockbox_splash_popup_asyncimageview).setOnClickListener(dismissListener);
                }
                break;

            case R.layout.event_sorry:
                // For an empty type the hint names the event item, which has to come from the
                // database, so a SorryHintTask fills the tip text later. Invasion events fill it
                // at once with the master name.
                if (currentEvent.mEventType.equals("")) {
                    final SorryHintTask task = new SorryHintTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), currentEvent);
                    task.executeFor(getContext());
                } else if (currentEvent.mEventType.equals("invasion") || currentEvent.mEventType.equals("invasion_event")) {
                    ((TextView) findViewById(R.id.tip_description_textview)).setText(context.getString(R.string.invasion_sorry_hint, currentEvent.mMasterName));
                }
                break;

            case R.layout.lockbox_splash_popup:
                // The invasion splash shows the event name with an EVENT! suffix, the collection
                // text and a slanted one-week label. It also shows fixed bullet and note images
                // next to the event's foreground and welcome images.
                if (currentEvent.mEventType.equals("invasion") || currentEvent.mEventType.equals("invasion_event")) {
                    findViewById(R.id.event_name).setVisibility(View.VISIBLE);
                    ((CustomTextView) findViewById(R.id.event_name)).setText(currentEvent.mName.toUpperCase() + " EVENT!");
                    findViewById(R.id.collection_text).setVisibility(View.VISIBLE);
                    ((CustomTextView) findViewById(R.id.collection_text)).setText(context.getString(R.string.invasion_collect));
                    final CustomTextView oneWeekSpecialTextView = (CustomTextView) findViewById(R.id.one_week_special);
                    oneWeekSpecialTextView.setVisibility(View.VISIBLE);

                    if (Build.VERSION.SDK_INT >= 11) {
                        oneWeekSpecialTextView.setRotation(-2);
                    } else {
                        RotateAnimation animation = new RotateAnimation(0f, -2f);
                        animation.setFillAfter(true);
                        oneWeekSpecialTextView.setAnimation(animation);
                    }

                    findViewById(R.id.event_splash_foreground_asyncimageview).setVisibility(View.VISIBLE);
                    ((RPGPlusAsyncImageView) findViewById(R.id.event_splash_foreground_asyncimageview)).loadPath("images/events/" + currentEvent.mForegroundBaseCacheKey);
                    ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview)).loadPath("images/events/" + currentEvent.mWelcomeDialogBaseCacheKey);

                    findViewById(R.id.okay_button).setOnClickListener(dismissListener);
                    findViewById(R.id.event_splash_bullet_asyncimageview).setVisibility(View.VISIBLE);
                    findViewById(R.id.event_splash_snitchnote_asyncimageview).setVisibility(View.VISIBLE);

                    ((RPGPlusAsyncImageView) findViewById(R.id.event_splash_bullet_asyncimageview)).loadPath("images/events/graphic_bulletBtn@2x");
                    ((RPGPlusAsyncImageView) findViewById(R.id.event_splash_snitchnote_asyncimageview)).loadPath("images/events/SnitchNote@2x");

                } else if (currentEvent.mEventType.equals("")) {
                    final TextView eventName = ((TextView) findViewById(R.id.lockbox_event));
                    findViewById(R.id.okay_button).setVisibility(View.INVISIBLE);
                    findViewById(R.id.lockbox_event_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.one_week_special).setVisibility(View.VISIBLE);
                    String eventTitle;
                    // Without an event name the title is built from the lockbox_event string and
                    // the event item name; either way the chosen title is upper-cased.
                    if (currentEvent.mName == null || currentEvent.mName.isEmpty()) {
                        final String lockboxName = EventDialog.getEventItemName(currentEvent);
                        eventTitle = String.format(context.getString(R.string.lockbox_event), lockboxName);
                    } else {
                        eventTitle = currentEvent.mName;
                    }
                    eventName.setText(eventTitle.toUpperCase());

                    // The recover line and the unlock line each put an upper-cased plural name
                    // into a format string.
                    final String lockboxNamePlural = EventDialog.getEventItemPluralName(currentEvent).toUpperCase();
                    final String crateRecover = String.format(context.getString(R.string.lockbox_recover_scattered), lockboxNamePlural);

                    final TextView recoverTextView = ((TextView) findViewById(R.id.recover_lockboxes));
                    recoverTextView.setText(crateRecover);

                    final String lockboxUrl = EventDialog.getEventItemImageUrl(currentEvent);
                    final RPGPlusAsyncImageView lockBoxAsyncImageView = ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_icon));
                    lockBoxAsyncImageView.loadPath(lockboxUrl);

                    final String itemNamePlural = EventDialog.getItemPluralName().toUpperCase();
                    final String crateTurn = String.format(context.getString(R.string.lockbox_unlock_and_collect), itemNamePlural);

                    final TextView turninTextView = ((TextView) findViewById(R.id.unlock_lockboxes));
                    turninTextView.setText(crateTurn);

                    final String tokenUrl = EventDialog.getCurrencyImageUrl();
                    final RPGPlusAsyncImageView tokenAsyncImageView = ((RPGPlusAsyncImageView) findViewById(R.id.token_icon));
                    tokenAsyncImageView.loadPath(tokenUrl);

                    ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_splash_popup_asyncimageview)).loadPath("backgrounds/lockbox_dialog1.png");

                    findViewById(R.id.create_imageview).setVisibility(View.VISIBLE);

                    // Only the first-place phrase is coloured gold; because it is a Spannable, it
                    // keeps that colour when joined with plain text.
                    final SpannableString topHunter = new SpannableString(context.getString(R.string.leaderboard_first_place));
                    topHunter.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.leaderboard_top_gold)), 0, topHunter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    final String unformattedEarnText = context.getString(R.string.leaderboard_earn);
                    // leaderboard_earn must contain %s with text after it, because split drops
                    // trailing empty pieces and pieces 0 and 1 are both read. For example, "Be the
                    // %s to win" gives "Be the " and " to win" around the gold phrase. Any later
                    // pieces are ignored.
                    final String[] splitEarnText = unformattedEarnText.split("%s");
                    final CharSequence itemSpreadText = TextUtils.concat(splitEarnText[0], topHunter, splitEarnText[1]);

                    ((TextView) findViewById(R.id.lockbox_item_spread_textview)).setText(itemSpreadText);
                    final List<LeaderboardReward> rewards = GameState.getInstance().leaderboardRewards;
                    final View itemCard = findViewById(R.id.reward_view);
                    // Layouts without a reward_view skip the reward section entirely.
                    if (itemCard != null) {
                        // With no rewards the okay button is shown instead of the card, and the
                        // leaderboard link is GONE so it also gives up its space.
                        if (rewards == null || rewards.size() <= 0) {
                            findViewById(R.id.okay_button).setVisibility(View.VISIBLE);
                            itemCard.setVisibility(View.INVISIBLE);
                            findViewById(R.id.check_leaderboard).setVisibility(View.GONE);
                        } else {
                            // show the first-place reward, or the first reward if none is for rank 1
                            LeaderboardReward tempReward = rewards.get(0);
                            // Picks the first reward whose max rank is 1. For example, max ranks
                            // 10, 3, 1 pick the third reward, while ranks 10, 3 fall back to the
                            // first.
                            for (LeaderboardReward reward : rewards) {
                                if (reward.mMaxRank == 1) {
                                    tempReward = reward;
                                    break;
                                }
                            }
                            // The card contents come from a database item, so the task fills
                            // itemCard once its lookup finishes.
                            final LeaderboardRewardTask task = new LeaderboardRewardTask(this, Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), tempReward, itemCard);
                            task.executeFor(getContext());
                        }
                    }
                }
                break;

            case R.layout.lockbox_reward_popup:
                // miscArgument must be a LockboxReward here. This constructor neither fills nor
                // shows the popup; LockboxRewardTask does both.
                final LockboxReward lockboxReward = (LockboxReward) miscArgument;

                final LockboxRewardTask task = new LockboxRewardTask(this,Objects.requireNonNull(RPGPlusApplication.getDatabaseAgent()), lockboxReward);
                task.executeFor(getContext());
                break;
            case R.layout.lockbox_event_welcome_popup:
                // This layout ignores the event type, and the okay button is GONE, so the popup
                // closes through the close button.
                findViewById(R.id.okay_button).setVisibility(View.GONE);
                findViewById(R.id.lockbox_event_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.welcome_title).setVisibility(View.VISIBLE);
                String welcomeTitle;
                // Same title rule as the splash popup, but the result goes through Html.fromHtml
                // so any markup in the name or string is applied.
                if (currentEvent.mName == null || currentEvent.mName.isEmpty()) {
                    final String eventNamePlural = EventDialog.getEventItemName(currentEvent);
                    welcomeTitle = String.format(context.getString(R.string.lockbox_event), eventNamePlural);
                } else {
                    welcomeTitle = currentEvent.mName;
                }

                final TextView welcomeTitleTextView = ((TextView) findViewById(R.id.welcome_title));
                welcomeTitleTextView.setText(Html.fromHtml(welcomeTitle));

                findViewById(R.id.lockbox_choose_text).setVisibility(View.VISIBLE);
                findViewById(R.id.lockbox_open_chance).setVisibility(View.VISIBLE);
                final CustomTextView lockboxChooseTextView = (CustomTextView) findViewById(R.id.lockbox_choose_text);
                lockboxChooseTextView.setText(R.string.lockbox_choose_header);
                final String openChancePercent = EventDialog.getEventItemName(currentEvent);
                final String chanceText = String.format(context.getString(R.string.lockbox_choose_description), openChancePercent);
                final CustomTextView openChanceTextView = (CustomTextView) findViewById(R.id.lockbox_open_chance);
                openChanceTextView.setText(chanceText);

                final String anActualCurrency = EventDialog.getEventItemPluralName(currentEvent);
                final String anotherActualCurrency = EventDialog.getItemPluralName();

                // With no active event awards, the collect and interval lines are hidden but keep
                // their space. Otherwise both are formatted with the item and event item plural
                // names and rendered as HTML.
                final int awards = GameState.getInstance().activeEventAwards.size();
                if (awards == 0) {
                    findViewById(R.id.lockbox_collect_text).setVisibility(View.INVISIBLE);
                    findViewById(R.id.lockbox_reward_interval).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.lockbox_collect_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.lockbox_reward_interval).setVisibility(View.VISIBLE);
                    final String collectText = String.format(context.getString(R.string.lockbox_welcome_collect_and_earn), anotherActualCurrency, anActualCurrency);
                    final CustomTextView collectTextTextView = (CustomTextView) findViewById(R.id.lockbox_collect_text);
                    collectTextTextView.setText(Html.fromHtml(collectText));

                    final String intervalName = EventDialog.getCurrencyRequirementsText();
                    final String intervalsText = String.format(context.getString(R.string.lockbox_intervals), intervalName, anotherActualCurrency);
                    final CustomTextView intervalTextView = (CustomTextView) findViewById(R.id.lockbox_reward_interval);
                    intervalTextView.setText(Html.fromHtml(intervalsText));
                }

                ((RPGPlusAsyncImageView) findViewById(R.id.lockbox_event_welcome_popup_asyncimageview)).loadPath("backgrounds/lockbox_dialog2.png");
                findViewById(R.id.create_imageview).setVisibility(View.VISIBLE);
                break;
        }
        // Every layout passed in must contain close_button, since it is used without a null check;
        // okay_button is optional and is checked first.
        findViewById(R.id.close_button).setOnClickListener(dismissListener);
        final StyleableButton okayButton = (StyleableButton) findViewById(R.id.okay_button);
        if (okayButton != null) {
            okayButton.setOnClickListener(dismissListener);
        }
    }
}
