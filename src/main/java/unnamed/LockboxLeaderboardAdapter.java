/*
 * Adapts lockbox leaderboard entries to list rows and recycles row views through a ViewHolder
 * stored in the view's tag. Each row shows the rank, the name, the current currency image and a
 * ranking value. Time-based entries render that value as elapsed time since the active event
 * started, and the player's own row gets a distinct background.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.GenericEvent;
import jp.talveren.rpgplus.data.LeaderboardEntryInterface;
import jp.talveren.rpgplus.data.LockboxLeaderboardEntry;
import jp.talveren.rpgplus.data.TimeLeaderboardEntry;

public final class LockboxLeaderboardAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    public ArrayList<LockboxLeaderboardEntry> entries;

    public LockboxLeaderboardAdapter(Context context, ArrayList<LockboxLeaderboardEntry> entries) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null list is replaced with an empty one, so getCount and the other lookups never
        // dereference null.
        if (entries == null) {
            entries = new ArrayList<LockboxLeaderboardEntry>();
        }
        this.entries = entries;
    }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions at or past the end return null instead of throwing; a negative position still
        // reaches ArrayList.get and throws.
        if (entries.size() <= position) {
            return null;
        } else {
            return entries.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        if (entries.size() <= position) {
            return -1;
        } else {
            // The entry's rank serves as the row id, and -1 marks an out-of-range position.
            return entries.get(position).getRank();
        }
    }

    final class ViewHolder {
        TextView            rankText;
        TextView            nameText;
        RPGPlusAsyncImageView    currencyImage;
        TextView            tokenCountText;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;

        // A fresh row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored as the view's tag.
        if (view == null) {
            view = inflater.inflate(R.layout.leaderboard_entry_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.rankText = (TextView) view.findViewById(R.id.rank_textview);
            viewHolder.nameText = (TextView) view.findViewById(R.id.username_textview);
            viewHolder.currencyImage = (RPGPlusAsyncImageView)view.findViewById(R.id.currency_imageview);
            viewHolder.tokenCountText = (TextView) view.findViewById(R.id.token_count_textview);

            view.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)view.getTag();
        }

        LeaderboardEntryInterface entry = this.entries.get(position);
        GenericEvent event = GameState.getInstance().activeEvent;
        String currency = ImagePaths.storeImagePath(GameState.getInstance().currencyItem);
        viewHolder.rankText.setText(Integer.toString(entry.getRank()));
        viewHolder.nameText.setText(entry.getName());
        viewHolder.currencyImage.loadPath(currency);
        // Values of zero or less clear the token text, so a recycled row does not keep its old
        // text.
        if (entry.getRankingValue() > 0) {
            String tokens = null;
            if (entry instanceof TimeLeaderboardEntry) {
                // Elapsed milliseconds from the event start are split into days, hours and
                // minutes; for example, 90,061,000 ms gives 1 day, 1 hour and 1 minute, shown as
                // 1d:01h:01m.
                long time = entry.getRankingValue() - GameState.getInstance().activeEvent.mStartDate.getTime();
                long days = (time / 86400000L);
                long hours = (time % 86400000L) / 3600000L;
                long min = (time % 3600000L) / 60000L;
                tokens = String.format("%dd:%02dh:%02dm", days, hours, min);
            } else {
                tokens = String.valueOf(entry.getRankingValue());
            }
            viewHolder.tokenCountText.setText(tokens);
        } else {
            viewHolder.tokenCountText.setText("");
        }

        // Both branches set the background, so a recycled row that once showed the player's entry
        // is reset.
        if (GameState.getInstance().player.player.mPlayerID.equals(entry.getPlayerId())) {
            view.findViewById(R.id.leaderboard_element)
            .setBackgroundResource(R.drawable.leaderboard_row_top_100);
        }
        else {
            view.findViewById(R.id.leaderboard_element)
            .setBackgroundResource(R.drawable.leaderboard_row_std);
        }

        return view;
    }
}
