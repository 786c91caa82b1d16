/*
 * Lists the winning world domination guilds in a ListView. The constructor hands the winners to
 * WinnersAdapter and wires the close button to dismiss. The adapter inflates a cell only when no
 * recycled view is offered, and it caches the cell's child views in a ViewHolder stored as the
 * view's tag. It then fills the flag, country name, banner and guild name for each position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.WorldDominationGuild;
import jp.talveren.rpgplus.game.datamodel.CCPortraitImage;

public final class WinnersDialog extends BaseDialog {
    public WinnersDialog(Context context, ArrayList<WorldDominationGuild> winners) {
        super(context, R.style.Theme_Translucent);

        setContentView(R.layout.world_domination_winners_table);

        ListView winnersList = (ListView) findViewById(R.id.winners_listview);
        // The winners list goes to ArrayAdapter as given, while getView inflates the cell layout
        // itself.
        winnersList.setAdapter(new WinnersAdapter(context, R.layout.world_domination_winner_table_cell, winners));
        Button closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WinnersDialog.this.dismiss();
            }
        });
    }

    public static final class WinnersAdapter extends ArrayAdapter<WorldDominationGuild> {
        private final LayoutInflater inflater;

        public WinnersAdapter(Context context, int textViewResourceId, List<WorldDominationGuild> objects) {
            super(context, textViewResourceId, objects);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View cellView;

            if (convertView == null) {
                // The cell is inflated with a null parent, so the list's layout parameters are not
                // applied to the cell's root.
                cellView = this.inflater.inflate(R.layout.world_domination_winner_table_cell, null);
                viewHolder = new ViewHolder();
                viewHolder.countryIcon = (RPGPlusAsyncImageView) cellView.findViewById(R.id.winner_country_icon_asyncimageview);
                viewHolder.countryNameView = (TextView) cellView.findViewById(R.id.country_name_textview);
                viewHolder.bannerIcon = (RPGPlusAsyncImageView) cellView.findViewById(R.id.winner_banner_asyncimageview);
                viewHolder.guildNameView = (TextView) cellView.findViewById(R.id.faction_name_textview);
                viewHolder.portraitImage = new CCPortraitImage();
                // The tag lets a recycled convertView reuse its looked-up children instead of
                // calling findViewById again.
                cellView.setTag(viewHolder);
            } else {
                cellView = convertView;
                viewHolder = (ViewHolder) cellView.getTag();
            }

            // Every field is set on each call, because a recycled cell still shows the previous
            // guild's data.
            WorldDominationGuild guild = this.getItem(position);

            //flag
            viewHolder.countryIcon.loadPath(ImagePaths.guildMapPath(guild.mCountryName));
            // The flag image path is derived from the country name, while the banner below is
            // loaded from the guild's cache key directly.
            viewHolder.countryNameView.setText(guild.mCountryName);

            //guild banner and name
            viewHolder.bannerIcon.loadPath(guild.mImageBaseCacheKey);
            viewHolder.guildNameView.setText(guild.mGuildName);

            return cellView;
        }

        /**
         * Holds the looked-up children of one cell and is created once per inflated view.
         */
        final class ViewHolder {
            public RPGPlusAsyncImageView countryIcon;
            public TextView countryNameView;
            public RPGPlusAsyncImageView bannerIcon;
            public TextView guildNameView;
            public CCPortraitImage portraitImage;
        }
    }
}
