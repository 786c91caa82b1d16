/*
 * Shows a modal dialog that lets the player donate raid boss tokens, either a typed amount or all
 * of them, limited by the token count read from RaidBossManager when the dialog is built. onClick
 * handles the close, donate and donate-all buttons, shows the loading indicator and sends a
 * "donate_token" command with a DonateTokenCallback. On success the callback dismisses the dialog
 * on the main thread and can open RaidBossTokenOkayDialog in donation mode.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.RaidBossPlayer;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class RaidBossTokenDonateDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Carries the donated quantity to the success dialog; both outcomes hide the loading
     * indicator, and only success dismisses this dialog.
     */
    final class DonateTokenCallback extends RaidBossEventProtocol {

        final int quantity;

        public DonateTokenCallback(int quantity) {
            this.quantity = quantity;
        }

        @Override
        public void onCommandError(CommandResponse resp, String errorMsg, String logMsg) {
            super.onCommandError(resp, errorMsg, logMsg);
            LoadingIndicator.hide();
        }

        @Override
        public void onCommandSuccess(CommandResponse resp) {
            super.onCommandSuccess(resp);

            // Posted to the main looper so that dismissing this dialog and showing the next one
            // run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    dismiss();

                    if (showOkayDialog) {
                        new RaidBossTokenOkayDialog(getContext(), false, quantity).show();
                    }

                    LoadingIndicator.hide();
                }
            });
            LoadingIndicator.hide();
        }

    }

    private final Context context;
    private final boolean showOkayDialog;
    /**
     * Snapshot taken in the constructor, and 0 when there is no RaidBossPlayer; later token
     * changes are not seen by this dialog.
     */
    private final int tokenCount;

    public RaidBossTokenDonateDialog(Context context, boolean showOkayDialog) {
        super(context, ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));

        setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "raid_boss_token_donate_dialog"));

        this.context = context;

        // Set Primitives
        this.showOkayDialog = showOkayDialog;

        RaidBossManager manager = RaidBossManager.getInstance();
        RaidBossPlayer player = manager.player;
        tokenCount = (player == null) ? 0 : player.mTokenAmount;

        Item token = manager.getTokenItem();
        TextView tokenCountView = (TextView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_count_textview"));
        tokenCountView.setText(Integer.toString(tokenCount));

        // One path feeds all four token images.
        String imagePath = ImagePaths.storeItemPath2x(token.mBaseCacheKey);
        // Bind Token Images
        ((RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_1"))).loadPath(imagePath);
        ((RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_2"))).loadPath(imagePath);
        ((RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_3"))).loadPath(imagePath);
        ((RPGPlusAsyncImageView) this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "token_imageview_4"))).loadPath(imagePath);

        // Set button listeners
        View donateButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "donate_button"));
        donateButton.setOnClickListener(this);
        View donateAllButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "donate_all_button"));
        donateAllButton.setOnClickListener(this);
        View closeButton = this.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"));
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int quantity = 0;
        // One listener serves all three buttons by comparing view ids; any other view returns
        // without effect.
        if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")) {
            dismiss();
            return;
        }

        else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "donate_button")) {

            // An empty field does nothing. Otherwise the text is parsed with 0 as the fallback,
            // and a request above tokenCount opens a dialog comparing the two instead of donating.
            if (((EditText) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount_edittext"))).getText().toString().length() > 0) {
                quantity = NumberParser.parseIntOrDefault(((EditText) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount_edittext")))
                        .getText().toString(), 0);

                if (quantity > tokenCount) {
                    new NeedDialog.ItemNeedDialog(context, RaidBossManager.getInstance().getTokenItem(), quantity, tokenCount).show();
                    return;
                }

            }
            else {
                return;
            }
        }

        else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass, "donate_all_button")) {
            // Donate-all uses the snapshot count, so it never asks for more than the dialog
            // showed.
            quantity = tokenCount;
        }
        else {
            return;
        }

        // Assert that we could donate something
        if (quantity <= 0) {
            // Zero or negative amounts, such as typing 0 or donating all while holding no tokens,
            // only close the dialog and send no command.
            dismiss();
        }
        else {
            // show the loading indicator while the command runs
            LoadingIndicator.show(context);

            // Build the callback
            RaidBossEventProtocol cb = new DonateTokenCallback(quantity);

            // Dispatch the command
            @SuppressWarnings("unused")
            Command command = new Command(new WeakReference<Context>(getContext()), "donate_token", "raidboss.raidbosses", Command.makeParams(quantity),
                    Command.SYNCHRONOUS, null, cb);
        }
    }
}
