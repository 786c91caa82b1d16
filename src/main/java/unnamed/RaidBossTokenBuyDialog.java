/*
 * Shows a modal dialog for buying raid boss tokens in up to two currencies, chosen from gold,
 * money and respect in that priority, alongside the player's gold, token count and a quantity
 * field. The constructor assigns each positive price to slot 1 or slot 2. setupImmersiveMode then
 * multiplies each unit price by the entered amount (10 when blank) into totalCost1 and totalCost2,
 * which the buy listener checks before acting. A confirmed purchase checks the player's balance,
 * plays floating text, shows the loading indicator and runs BuyTokensCommand. BuyTokensProtocol
 * then dismisses the dialog on the main thread and can open RaidBossTokenOkayDialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

import jp.talveren.inappbilling.Purchaser;
import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.raidboss.command.BuyTokensCommand;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.button.ThrottleOnClickListener;
import jp.talveren.uilib.text.AutoResizeTextView;
import jp.talveren.uilib.text.FloatingTextsView;

public final class RaidBossTokenBuyDialog extends BaseDialog {

    // Callbacks
    final class BuyTokensProtocol extends BuyTokensCommand.BuyTokensCommandProtocol {

        /**
         * Quantity bought, kept so the success dialog can report it.
         */
        final int quantity;

        public BuyTokensProtocol(BossAlertController bossAlertController, int quantity) {
            super(bossAlertController);
            this.quantity = quantity;
        }

        @Override
        public void onCommandSuccess() {
            // Posted to the main looper so that dismissing this dialog and showing the next one
            // run on the UI thread, whichever thread delivers the callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    dismiss();

                    // showOkayDialog is the outer dialog's constructor flag, so the confirmation
                    // appears only when the opener asked for it.
                    if (showOkayDialog) {
                        new RaidBossTokenOkayDialog(getContext(), true, quantity).show();
                    }

                    LoadingIndicator.hide();
                }
            });

        }

        @Override
        public void onCommandError(CommandResponse resp, String errorMsg, String logMsg) {
            // After the base handling only the loading indicator is hidden; the dialog is not
            // dismissed, so it stays open after a failed purchase.
            super.onCommandError(resp, errorMsg, logMsg);

            LoadingIndicator.hide();
        }
    }

    // need to save unit prices
    private long unitPrice1 = 0;
    /**
     * Per-token prices for slot 1 and slot 2; a slot that no currency fills keeps 0, which makes
     * its totals 0.
     */
    private long unitPrice2 = 0;

    // total costs
    private long totalCost1;
    /**
     * Totals for the amount last priced, written by setupImmersiveMode; the buy listener treats a
     * mismatch between totalCost1 and qty times unitPrice1 as a stale price.
     */
    private long totalCost2;

    // store the currency1/2
    private String currency1 = "";
    /**
     * Currency key for each slot, one of "gold", "money" or "respect", passed on to
     * BuyTokensCommand; an empty string means the slot is unused.
     */
    private String currency2 = "";

    // Context
    private final Context context;

    // Local Variables
    private final boolean showOkayDialog;

    // Views
    private final EditText amountEdit;
    private final AutoResizeTextView price1View;
    private final AutoResizeTextView price2View;

    public RaidBossTokenBuyDialog(Context context, BossAlertController bossAlertController, String imagePath, long price1, long price2, long rspPrice,
            boolean showOkayDialog) {
        super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "raid_boss_token_buy_dialog"), ResourceLookup.getResourceId(ResourceLookup.styleClass,
                "Theme_Translucent_Dim"), context, WindowFlag.MODAL);

        // Kept for dialogs that are opened inside listeners, such as NeedMoreRespectDialog.
        this.context = context;

        // Set Primitives
        this.showOkayDialog = showOkayDialog;

        // Set up the gold layout
        bindGoldLayout(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_layout")));

        // This count is shown first, then overwritten further down by playerTokens, which also
        // handles a missing RaidBossPlayer.
        int tokenAmount = 0;
        RaidBossPlayer player = RaidBossManager.getInstance().player;
        if(player == null) {
            tokenAmount = 0;
        }
        else {
            tokenAmount = player.mTokenAmount;
        }
        ((TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_count_textview"))).setText(Integer.toString(tokenAmount));

        // Bind Token Images
        ((RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_1"))).loadPath(imagePath);
        ((RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_2"))).loadPath(imagePath);
        ((RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_3"))).loadPath(imagePath);

        // Set Up View Vars
        price1View = (AutoResizeTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "price_1"));
        price2View = (AutoResizeTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "price_2"));
        ImageView cImageView1 = (ImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "currency_image_1"));
        ImageView cImageView2 = (ImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "currency_image_2"));
        amountEdit = (EditText) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount_edittext"));
        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reprice when the keyboard submits
                if ((event != null) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
                    // Only key-down events or null events reach the reprice, so one Enter press
                    // reprices once rather than twice.
                    return false;
                }

                setupImmersiveMode();

                // Returning false does not consume the action, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // configure the UI depending on how many prices we have
        int priceCount = 0;

        // first set gold, gold preceeds all others
        if (price1 > 0) {
            // Gold always takes slot 1 when its price is positive.
            cImageView1.setImageResource(ResourceLookup.getResourceId(ResourceLookup.drawableClass, "hud_icon_gold"));
            price1View.setText(NumberFormatter.format(price1));
            unitPrice1 = price1;
            currency1 = "gold";
            priceCount++;
        }

        // next try money
        if (price2 > 0) {
            int drawable_money = ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_large");
            // Money takes slot 2 when gold already filled slot 1, otherwise slot 1; with price1 0
            // and price2 5, money becomes currency1 with unitPrice1 5.
            if (priceCount > 0) {
                cImageView2.setImageResource(drawable_money);
                price2View.setText(NumberFormatter.format(price2));
                unitPrice2 = price2;
                currency2 = "money";
            }
            else {
                cImageView1.setImageResource(drawable_money);
                price1View.setText(NumberFormatter.format(price2));
                unitPrice1 = price2;
                currency1 = "money";
            }
            priceCount++;
        }

        // next respect
        if (priceCount < 2 && rspPrice > 0) {
            // Respect is used only while a slot is free: with gold 100, money 5 and respect 3 it
            // is dropped, and with gold 0, money 5 and respect 3 it fills slot 2.
            int drawable_respect = ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_respect_large");
            if (priceCount > 0) {
                cImageView2.setImageResource(drawable_respect);
                price2View.setText(NumberFormatter.format(rspPrice));
                unitPrice2 = rspPrice;
                currency2 = "respect";
            }
            else {
                cImageView1.setImageResource(drawable_respect);
                price1View.setText(NumberFormatter.format(rspPrice));
                unitPrice1 = rspPrice;
                currency1 = "respect";
            }
            priceCount++;
        }

        // set the total cost of buying 1
        totalCost1 = unitPrice1;
        // These single-unit totals are replaced when setupImmersiveMode runs at the end of the
        // constructor.
        totalCost2 = unitPrice2;

        // Get Player Info
        PlayerStats playerInfo = GameState.getInstance().player;

        // Calc total tokens
        long playerTokens = 0;
        RaidBossPlayer tempPlayer = RaidBossManager.getInstance().player;
        // Without a RaidBossPlayer, the count comes from the inventory entry whose item id matches
        // the manager's token item; the first match wins, and 0 stays when none matches.
        if (tempPlayer == null) {
            // Without raid boss player data, count the tokens in the inventory.
            RaidBossManager mgr = RaidBossManager.getInstance();
            List<PlayerItemEntry> tokens = playerInfo.getItemsOfType("raid_boss_token");
            for (PlayerItemEntry token : tokens) {
                if (token.getItem().mId == mgr.getTokenItem().mId) {
                    playerTokens = token.playerItem.mQuantity;
                    break;
                }
            }
        } else {
            playerTokens = tempPlayer.mTokenAmount;
        }

        ((TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_count_textview"))).setText(Long.toString(playerTokens));

        // Bind Buttons
        View.OnClickListener buyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Parsed with 10 as the fallback, the same default that setupImmersiveMode uses,
                // so an untouched field buys 10.
                int qty = NumberParser.parseIntOrDefault(RaidBossTokenBuyDialog.this.amountEdit.getText().toString(), 10);

                // The totals are only current for the amount last priced. For example, unitPrice1
                // 50 priced at 10 gives totalCost1 500; after the player types 3, qty times
                // unitPrice1 is 150, so this tap only reprices to 150 and a second tap buys.
                if (totalCost1 != (qty * unitPrice1)) {
                    // The cost has changed and now we need to reprice the currency
                    setupImmersiveMode();
                }
                else {

                    String currencyType = null;
                    long cost = 0;
                    // The tapped button picks the slot; any other view leaves currencyType null
                    // and cost 0, which blocks the purchase below.
                    if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button_1")) {
                        currencyType = currency1;
                        cost = totalCost1;
                    }
                    else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button_2")) {
                        currencyType = currency2;
                        cost = totalCost2;
                    }

                    boolean cost_is_ok = false;

                    // Nothing is bought when the slot has no currency, its total is 0 (as with no
                    // positive prices at all) or qty is not positive.
                    if (currencyType != null && cost > 0 && qty > 0) {
                        cost_is_ok = true;
                        // For each currency the player's balance is read from GameState at tap
                        // time and compared with cost; when it is short, the matching Need dialog
                        // opens instead of the purchase.
                        if (currencyType.equals("gold")) {
                            // Get User's gold
                            PlayerStats tempPlayerInfo = GameState.getInstance().player;

                            // Assert that the player can afford the tokens in gold
                            if (tempPlayerInfo.getGold() < cost) {
                                new NeedMoreGoldDialog(getContext(), cost, tempPlayerInfo.getGold()).show();
                                cost_is_ok = false;
                            }
                        }
                        else if (currencyType.equals("money")) {
                            // Get User's cash

                            PlayerStats tempPlayerInfo = GameState.getInstance().player;

                            // Assert that the player can afford the tokens in cash
                            if (tempPlayerInfo.getMoney() < cost) {
                                new NeedMoreMoneyDialog(getContext(), cost, tempPlayerInfo.getMoney()).show();
                                cost_is_ok = false;
                            }
                        }
                        else if (currencyType.equals("respect")) {
                            PlayerStats tempPlayerInfo = GameState.getInstance().player;

                            // Assert that the player can afford the tokens in rsp
                            if (tempPlayerInfo.getRespect() < cost) {
                                new NeedMoreRespectDialog(context, cost, tempPlayerInfo.getRespect()).show();
                                cost_is_ok = false;
                            }
                        }
                    }

                    if (cost_is_ok)
                    {
                        // Do floating text.
                        int[] loc = new int[2];
                        // The amount field's window coordinates anchor the floating texts.
                        amountEdit.getLocationInWindow(loc);

                        FloatingTextsView floater = (FloatingTextsView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "floater"));
                        Item token = RaidBossManager.getInstance().getTokenItem();
                        String resName = "rb_floattext_quantity";

                        // A separate string resource is used for a quantity of one.
                        if (qty == 1) {
                            resName = "rb_floattext_quantity_single";
                        }
                        String quantityString = String.format(getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, resName)),
                                qty, token.mName);
                        // The first text shows the spend, formatted as "-cost label" for gold and
                        // respect and "-label cost" for money, and any other currency gives an
                        // empty string; the second text shows the tokens gained.
                        List<String> strings = Arrays.asList(
                                "gold".equals(currencyType) ? String.format("-%d %s", cost,
                                        getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "store_currency_gold"))) :
                                        "respect".equals(currencyType) ? String.format("-%d %s", cost,
                                                getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "store_currency_respect"))) :
                                                "money".equals(currencyType) ? String.format("-%s%d",
                                                        getContext().getResources().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "store_currency_cash")),
                                                        cost) : "",
                                quantityString);
                        // Colors pair with the texts by position: red for the spend, green for the
                        // tokens.
                        List<Integer> colors = Arrays.asList(Color.RED, Color.GREEN);
                        // Moves the anchor to the field's horizontal centre and 50 pixels above
                        // its top edge.
                        loc[0] += amountEdit.getMeasuredWidth() / 2;
                        loc[1] -= 50;
                        floater.addTexts(strings, colors, loc[0], loc[1], FloatingTextsView.AnimationType.GOING_UP);

                        // show the loading indicator while the command runs
                        LoadingIndicator.show(getContext());
                        // Run command
                        BuyTokensCommand btCmd = new BuyTokensCommand(new WeakReference<Context>(getContext()), qty, currencyType,
                                new BuyTokensProtocol(bossAlertController, qty));

                        // Execute command
                        btCmd.execute();
                    }
                }
            }
        };

        // set the listener for the first button
        findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button_1")).setOnClickListener(buyListener);

        // If the 2nd price option does exist turn on the button listener
        if (priceCount > 1) {
            // A second button is wired only when two prices exist; otherwise its side of the
            // layout and the "or" label are set to GONE, so they take no space.
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_button_2")).setOnClickListener(buyListener);
        }
        else {
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "right_layout")).setVisibility(View.GONE);
            findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "or_textview")).setVisibility(View.GONE);
        }

        // price the default amount
        setupImmersiveMode();

        Button closeButton = (Button) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaidBossTokenBuyDialog.this.dismiss();
            }
        });
    }

    /**
     * Modifies the contents of the Gold View Layout to reflect the correct data
     */
    private void bindGoldLayout(View goldLayout) {

        // Get Player
        PlayerStats goldPlayer = GameState.getInstance().player;

        // Format Gold
        TextView gold_amount = (TextView) goldLayout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_amount"));
        // Reads gold from GameState on each call, so calling this again refreshes the amount
        // shown.
        gold_amount.setText(Long.toString(goldPlayer.getGold()));

        // Init Gold Button Listener

        // Show add funds
        View.OnClickListener add_funds = new ThrottleOnClickListener() {
            @Override
            protected void doOnClick(View sender) {
                // The add-funds screen opens only when a purchaser exists and reports billing as
                // supported; otherwise the tap does nothing.
                Purchaser purchaser = GameState.getInstance().purchaser;

                if (purchaser != null && purchaser.isBillingSupported()) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), AddFundsActivity.class);
                    getContext().startActivity(intent);
                }
            }
        };

        goldLayout.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "iap_button")).setOnClickListener(add_funds);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Rebinding on every focus change refreshes the gold shown when focus comes back to the
        // dialog, for example after AddFundsActivity.
        bindGoldLayout(findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "gold_layout")));
    }

    /**
     * Recomputes both totals from the amount field and shows them. An empty field uses 10; with
     * unit prices 50 and 3 and an amount of 4, the totals become 200 and 12. The buy listener
     * relies on this having run for the current amount.
     */
    private void setupImmersiveMode() {
        // figure out the values we need to reprice the currencies
        int amount = 10;
        if (amountEdit.getText().toString().length() > 0) {
            amount = NumberParser.parseIntOrDefault(((EditText) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount_edittext"))).getText()
                    .toString(), 10);

        }

        totalCost1 = unitPrice1 * amount;
        totalCost2 = unitPrice2 * amount;

        // set the displays
        price1View.setText(NumberFormatter.format(totalCost1));
        price2View.setText(NumberFormatter.format(totalCost2));

    }
}
