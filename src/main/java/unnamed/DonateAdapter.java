/*
 * A list adapter for a donation dialog, with one row for each donatable the player can give. Each
 * row has an amount field, a read-only remaining field and a seek bar whose 0 to SEEKBAR_MAX range
 * maps onto the amount the player owns. The chosen amounts are kept in the public fields
 * moneyAmount and itemAmounts, keyed by item id. Typed text goes through AmountTextWatcher, which
 * caps the amount at what the player owns, stores it and moves the seek bar. Dragging the seek bar
 * rewrites the text, which in turn runs the watcher, so both controls feed the same stored amount.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.Donatable;
import jp.talveren.rpgplus.data.databaserow.Item;

public final class DonateAdapter extends BaseAdapter {
    private List<Donatable> donatables;

    /**
     * Maps a donate type string to a drawable resource id. It is filled once in the static block.
     */
    public static final Map<String, Integer> DONATE_TYPE_TO_ICON = new HashMap<String, Integer>();
    /**
     * Holds four material item ids, added once in the static block.
     */
    public static final Set<Integer> AC_V05_MATERIAL_IDS = new HashSet<Integer>();
    /**
     * The resolution of the seek bar. A progress of p stands for p/1000 of the amount the player
     * owns.
     */
    public static final int SEEKBAR_MAX = 1000;

    static {
        DONATE_TYPE_TO_ICON.put("money", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "icon_cash_big"));
        DONATE_TYPE_TO_ICON.put("gold", ResourceLookup.getResourceId(ResourceLookup.drawableClass, "hud_icon_gold_2x"));

        AC_V05_MATERIAL_IDS.add(30000500);
        AC_V05_MATERIAL_IDS.add(30000501);
        AC_V05_MATERIAL_IDS.add(30000502);
        AC_V05_MATERIAL_IDS.add(30000503);
    }

    private final LayoutInflater inflater;
    /**
     * Looked up by a donatable's donateTypeId. While it is null, getCount reports no rows.
     */
    private SparseArray<Item> items;

    /**
     * The single stored amount shared by every donatable whose type is not "item".
     */
    public long moneyAmount = 0;
    /**
     * Keyed by Item.mId. An entry is removed when its amount returns to 0, so a missing key means
     * nothing is chosen for that item.
     */
    public HashMap<Integer, Long> itemAmounts = new HashMap<Integer, Long>();

    /**
     * A donatable is dropped only when playerItems contains its item id with a value of 0 or less;
     * ids missing from the map are kept. For example, {5: 0} drops item 5, {5: 2} keeps it, and an
     * empty map keeps every donatable. donatable.item is dereferenced, so it must not be null.
     */
    public DonateAdapter(Context context, SparseArray<Item> donatableItems, Map<Integer, Long> playerItems) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = donatableItems;
        donatables = new ArrayList<Donatable>(GameState.getInstance().donatables.size());

        for (Donatable donatable : GameState.getInstance().donatables) {
            // skip entries whose item is listed for the player with an amount of 0 or less
            if (playerItems.containsKey(donatable.item.mId)) {
                if (playerItems.get(donatable.item.mId) <= 0) {
                    continue;
                }
            }

            donatables.add(donatable);
        }
    }

    public int getCount() {
        // The row count comes from donatables, but it is zero until the item map is set.
        return items == null ? 0 : donatables.size();
    }

    public Object getItem(int position) {
        return donatables.get(position);
    }


    public long getItemId(int position) {
        return position;
    }

    final class DonateRowHolder {
        Donatable donatable = null;
        EditText amountEdit;
        EditText currentAmountEdit;
        SeekBar seekBar;
        int position;
        TextView nameLabel;
        RPGPlusAsyncImageView icon;
        AmountTextWatcher amountWatcher;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DonateRowHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "alliance_city_donate_dialog_entry"), parent, false);
            holder = new DonateRowHolder();
            holder.icon = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_icon"));
            holder.nameLabel = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alliance_city_donation_resource_name"));
            holder.amountEdit = (EditText) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount_edittext"));
            holder.currentAmountEdit = (EditText) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "current_amount"));
            holder.seekBar = (SeekBar) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "seekbar"));
            // The maximum is set once, when the row is inflated, and recycled rows keep it.
            holder.seekBar.setMax(SEEKBAR_MAX);
            convertView.setTag(holder);
        } else {
            holder = (DonateRowHolder) convertView.getTag();
        }

        if (holder != null) {
            // The watcher reads the position from the holder, so storing it here makes a reused
            // view look up the owned amount for the row it now shows.
            holder.position = position;
            holder.donatable = (Donatable) getItem(position);
            holder.currentAmountEdit.setFocusable(false);
            // The target is what the player owns; the current value is what has already been
            // chosen for this row.
            final long targetAmount = getTargetAmount(position);
            final long currentAmount = getCurrentAmount(position);


            final EditText amountEdit = holder.amountEdit;
            final EditText currentAmountEdit = holder.currentAmountEdit;

            // The previous watcher is removed and a new one added every time getView binds this
            // row, including when a view is reused.
            if (holder.amountWatcher != null) {
                holder.amountEdit.removeTextChangedListener(holder.amountWatcher);
            }
            holder.amountWatcher = new AmountTextWatcher(holder);
            holder.amountEdit.addTextChangedListener(holder.amountWatcher);

            // The watcher is attached before this call, so this setText runs it. The amount is
            // stored back into moneyAmount or itemAmounts, and the seek bar is positioned.
            holder.amountEdit.setText(NumberFormatter.format(currentAmount));
            // Shows what would be left. For example, owning 500 and choosing 200 shows 300.
            holder.currentAmountEdit.setText(NumberFormatter.format(targetAmount - currentAmount));

            holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drags by the user rewrite the text. Progress set in code, here or in
                    // the watcher, is ignored, which keeps the two controls from feeding each
                    // other in a loop.
                    if (fromUser) {
                        // Integer arithmetic rounds down. For example, a target of 750 and a
                        // progress of 400 give 750*400/1000 = 300, and setting that text makes the
                        // watcher store 300.
                        long updatedAmount = (targetAmount * progress) / SEEKBAR_MAX;
                        amountEdit.setText(NumberFormatter.format(updatedAmount));
                        currentAmountEdit.setText(NumberFormatter.format(targetAmount - updatedAmount));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The inverse of the drag mapping: a current value of 300 and a target of 750 give
            // 300000/750 = 400. A target of 0 gives progress 0 rather than dividing by zero.
            int progress = (targetAmount == 0) ? 0 : (int) ((currentAmount * SEEKBAR_MAX) / targetAmount);
            holder.seekBar.setProgress(progress);

            Item item;

            // Only "item" donatables use the item map; every other type is shown as money.
            if ("item".equals(holder.donatable.donateType)) {
                item = items.get(holder.donatable.donateTypeId);
            } else {
                item = GuildResourceManager.MONEY_ITEM;
            }

            // set icon
            GuildResourceManager.setItemIcon(holder.icon, item);
            // set name
            if (item == GuildResourceManager.MONEY_ITEM) {
                holder.nameLabel.setText(ResourceLookup.getResourceId(ResourceLookup.stringClass, "alliance_city_item_money"));
            } else {
                holder.nameLabel.setText(item.mPluralName.toUpperCase());
            }
        }
        return convertView;
    }

    /**
     * Returns 0 for an item missing from the map or absent from itemAmounts. Every non-item type
     * returns the shared moneyAmount.
     */
    private long getCurrentAmount(int pos) {
        Donatable donatable = (Donatable) getItem(pos);
        long amount = 0;

        if ("item".equals(donatable.donateType)) {
            Item item = items.get(donatable.donateTypeId);
            if (item == null) {
                amount = 0;
            } else {
                Long l = itemAmounts.get(item.mId);

                if (l == null) {
                    amount = 0;
                } else {
                    amount = l.longValue();
                }
            }
        } else {
            amount = moneyAmount;
        }

        return amount;
    }

    /**
     * The upper bound for a row: the player's count of the item, or the player's money for
     * non-item types. It is 0 when the item is missing from the map.
     */
    private long getTargetAmount(int pos) {
        Donatable donatable = (Donatable) getItem(pos);
        long amount = 0;
        if ("item".equals(donatable.donateType)) {
            Item item = items.get(donatable.donateTypeId);
            if (item == null) {
                amount = 0;
            } else {
                amount = GameState.getInstance().player.getItemCount(item.mId);
            }
        } else {
            amount = GameState.getInstance().player.getMoney();
        }
        return amount;
    }

    /**
     * Callers pass only digits, so parsing fails only when the value overflows a long, as a
     * 20-digit number does. Long.MAX_VALUE then exceeds any owned amount, so the watcher caps it.
     */
    private static long parseAmount(String amountString) {
        try {
            return Long.parseLong(amountString);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Bound to one holder. It reads that holder's current position and donatable each time it
     * runs.
     */
    final class AmountTextWatcher implements TextWatcher {

        private DonateRowHolder holder;

        public AmountTextWatcher(DonateRowHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EditText amountEdit = holder.amountEdit;
            // Every non-digit character is stripped, including separators in formatted text and a
            // minus sign. For example, "1,234" becomes "1234". Empty text counts as 0.
            String amountString = amountEdit.getText().toString().replaceAll("[\\D.]", "");

            if (amountString.length() == 0) {
                amountString = "0";
            }

            long currentAmount = parseAmount(amountString);
            long targetAmount = getTargetAmount(holder.position);

            // Typing 80 while owning 50 replaces the text with "50". That setText runs the watcher
            // again, and the second pass sees 50, which does not exceed 50, so it stops.
            if (currentAmount > targetAmount) {
                amountEdit.setText(Long.toString(targetAmount), TextView.BufferType.EDITABLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String amountString = holder.amountEdit.getText().toString().replaceAll("[\\D.]", "");

            if (amountString.length() == 0) {
                amountString = "0";
            }

            long currentAmount = parseAmount(amountString);
            long targetAmount = getTargetAmount(holder.position);

            if ("item".equals(holder.donatable.donateType)) {
                Item item = items.get(holder.donatable.donateTypeId);

                if (item == null) {
                    // When the item is missing, nothing is stored and the seek bar is not moved.
                    return;
                } else if (currentAmount == 0) {
                    // A zero amount removes the entry, so itemAmounts holds only positive choices.
                    itemAmounts.remove(item.mId);
                } else {
                    itemAmounts.put(item.mId, currentAmount);
                }
            } else {
                moneyAmount = currentAmount;
            }


            // Skipped when the player owns nothing, which avoids dividing by zero. For example,
            // 300 of 750 gives 0.4 * 1000 = 400. Progress set here is not from the user, so the
            // seek bar listener leaves the text alone.
            if (targetAmount != 0) {
                holder.seekBar.setProgress((int) (((float) (((double) currentAmount / (double) targetAmount)) * SEEKBAR_MAX)));
            }
        }
    }
}
