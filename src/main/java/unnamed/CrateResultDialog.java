/*
 * Shows what a crate opening gave the player. The constructor starts a database task that turns
 * each CrateResult into an item card, marking items the player did not own before and tagging each
 * card with its rarity key. Only when the task finishes is a layout set: a single-card view when
 * there is one result, otherwise a horizontal list of cards, with a different header image for
 * exactly ten results. Both layouts close the dialog from the OK and close buttons.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.LeaderboardRewardInterface;
import jp.talveren.rpgplus.data.CrateResult;
import jp.talveren.uilib.common.HorizontalListView;

import com.lorsarix.crimecity.R;

public final class CrateResultDialog extends BaseDialog {

    public CrateResultDialog(final Context context, final List<CrateResult> results) {
        super(context, R.style.Theme_Translucent_Dim);

        final DatabaseAgent agent = RPGPlusApplication.getDatabaseAgent();
        Objects.requireNonNull(agent).new DatabaseTask() {
            List<ItemCardData>                   itemCards         = new ArrayList<>();
            HashMap<Integer, Integer>            quantitiesByItemId = new HashMap<>();
            // Read once, when the task is created in the constructor, and used for item counts
            // during doInBackground.
            final PlayerStats player = GameState.getInstance().player;

            @Override
            protected void doInBackground(DatabaseAdapter adapter) {
                // store up the item quantities that were acquired
                for (CrateResult result : results) {
                    // Sums quantities per item id across all results, e.g. item 7 with quantities
                    // 2 and 3 gives 7 → 5, so the new-item check below compares against the whole
                    // amount received.
                    if (this.quantitiesByItemId.get(result.mItemId) == null) {
                        this.quantitiesByItemId.put(result.mItemId, (int) result.mQuantity);
                    } else {
                        this.quantitiesByItemId.put(result.mItemId,
                                (int) result.mQuantity + quantitiesByItemId.get(result.mItemId));
                    }
                }

                for (CrateResult result : results) {
                    ItemCardData itemCard = RPGPlusApplication.getCustomDatabaseTable().getLocalItem(adapter, result.mItemId).buildDisplayReward((LeaderboardRewardInterface) null);

                    // if the number that you have minus the number received is zero, its a new item
                    int received = this.quantitiesByItemId.get(result.mItemId) == null ? 0 : this.quantitiesByItemId.get(result.mItemId);
                    // The player's count is taken to already include the received amount: owning 5
                    // after receiving 5 gives 0 and flags the card as new, while owning 8 gives 3
                    // and leaves it unflagged. Every card for the same item id gets the same flag.
                    if (this.player.getItemCount(result.mItemId) - received == 0 ) {
                        itemCard.setFlagged(true);
                    }

                    // The rarity key is what the card's rarity overlay shows.
                    itemCard.setKey(result.getRarityType().key);
                    // The card shows this result's own quantity, not the summed total.
                    itemCard.setQuantity(result.mQuantity);
                    this.itemCards.add(itemCard);
                }
            }

            @Override
            protected void onPostExecute() {
                // The layout is chosen here, not in onCreate, so the dialog has no content until
                // the task completes; an empty results list takes the multi-item branch with an
                // empty list.
                if (results.size() == 1) {
                    setContentView(R.layout.crate_received_item_layout);
                    // With one result there is one card, so index 0 is the only entry.
                    TroopSimpleCardPopulatorFactory.getInstance().createCardPopulator(findViewById(R.id.parent)).populate(this.itemCards.get(0));

                    ((Button) findViewById(net.talveren.uilib.R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrateResultDialog.this.dismiss();
                        }
                    });
                    ((ImageButton) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrateResultDialog.this.dismiss();
                        }
                    });
                } else {
                    setContentView(R.layout.crate_received_multi_item_layout);
                    HorizontalListView list = (HorizontalListView) CrateResultDialog.this.findViewById(R.id.hlv_item_list);
                    list.setAdapter(new CrateReceivedAdapter(context, this.itemCards));

                    ((Button) findViewById(net.talveren.uilib.R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrateResultDialog.this.dismiss();
                        }
                    });
                    ((ImageButton) findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrateResultDialog.this.dismiss();
                        }
                    });
                    
                    // Exactly ten results swap the header image; any other count keeps the
                    // layout's default.
                    if(results.size()==10) {
                    	ImageView iv = (ImageView) findViewById(R.id.you_received_iv);
                    	iv.setImageResource(R.drawable.crates_you_received_10items2x);
                    }
                }
            }
        }.executeFor(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
