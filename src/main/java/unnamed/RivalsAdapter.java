/*
 * Backs a list of rivals, one row each, showing name, power, level and a portrait loaded through
 * an outfit loader built in setRivals. Three click listeners are shared by all rows and find their
 * rival through the row position stored in the button's tag. Pick returns the rival's id to the
 * calling activity and closes it. Attack opens the attack animation screen when the player has
 * stamina. The mafia icon shows an info dialog. getView recycles rows through ViewHolder and,
 * while the tutorial is active, leaves only the first row's attack button usable.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.PlayerOutfit;
import jp.talveren.rpgplus.game.activities.CCActivity;
import jp.talveren.rpgplus.game.activities.rivals.AttackAnimationActivity;

public final class RivalsAdapter extends BaseAdapter {
	/**
	 * Held weakly so the adapter does not keep a closed activity alive; the pick and attack
	 * listeners return early if it is gone or finishing.
	 */
	protected final WeakReference<Activity> activityRef;

	private List<Rival> rivals;
	private final int cellLayoutId;
    private OutfitPortraitLoader outfitLoader;

    private final View.OnClickListener pickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Activity activity = RivalsAdapter.this.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// pass the player selected back to the main PvP activity
			int index = (Integer) view.getTag();
			// The position comes from the tag that getView writes on every bind, so a recycled
			// button always points at its current row.
			Rival selectedPlayer = (Rival) getItem(index);

			// Send the player back to the previous activity
			Intent data = new Intent();
			// Type 17 and RESULT_FINISH go back to the activity that started this one, which then
			// reads the rival id from the extras.
			data.putExtra("jp.talveren.rpgplus.extras.rivalId", selectedPlayer.id);
			data.putExtra("jp.talveren.rpgplus.extras.type", 17);
			activity.setResult(CCActivity.RESULT_FINISH, data);
			activity.finish();
		}
	};
	
	private final View.OnClickListener attackListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Activity activity = RivalsAdapter.this.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			// With no stamina left, the out-of-resource dialog is shown instead of starting the
			// attack.
			if (GameState.getInstance().player.getCurrentStamina() > 0) {
				int index = (Integer) view.getTag();
				Rival selectedPlayer = (Rival) getItem(index);

				// start the attack animation
				Intent in = new Intent(activity, AttackAnimationActivity.class);
				in.putExtra("rivalId", selectedPlayer.id);
				in.putExtra("rivalImageUrl", selectedPlayer.iconPath);
				in.putExtra("rivalOutfit", selectedPlayer.portraitName);
				in.putExtra("rivalName", selectedPlayer.name);
				in.putExtra("rivalLevel", selectedPlayer.power);
				activity.startActivityForResult(in, CCActivity.REQUEST_FINISH);
                // The tutorial step is reported only after the attack screen has been launched.
                if (TutorialManager.getInstance().active) {
                    TutorialManager.getInstance().notifyComplete(TutorialSection.SELECT_RIVAL, this);
                }
            } else {
				OutOfResourceDialog.showStaminaOrEnergy(activity, true);
			}
		}
	};

	private final Resources resources;

	private final View.OnClickListener mafiaListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Show the information dialog to the user
			InfoDialogBuilder infoDialogBuilder = new InfoDialogBuilder(activityRef.get());
			infoDialogBuilder.setTitleRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "mafia_size_title"))
					.setMessageRes(ResourceLookup.getResourceId(ResourceLookup.stringClass, "mafia_size_message")).showDialog();
		}
	};

	public RivalsAdapter(Activity activity) {
		this.activityRef = new WeakReference<>(activity);
		this.cellLayoutId = ResourceLookup.getResourceId(ResourceLookup.layoutClass, "rivals_table_view_cell");
		this.resources = activity.getResources();
	}

	/**
	 * A null list clears the rows but keeps any earlier outfit loader. Outfits are built in the
	 * same order as the rivals, so the position passed to loadPortrait matches both lists.
	 */
	public void setRivals(List<Rival> rivals) {
		this.rivals = rivals;

		if (rivals != null) {
			final List<PlayerOutfit> outfits = new ArrayList<>(rivals.size());
			for (Rival oppInfo : rivals) {
				outfits.add(new PlayerOutfit(oppInfo.portraitName));
			}
			outfitLoader = new OutfitPortraitLoader(activityRef.get(), outfits);
		}
	}

	@Override
	public int getCount() {
		return rivals == null ? 0 : rivals.size();
	}

	@Override
	public Object getItem(int index) {
		// Expects a non-null list; getCount reports 0 rows when there is none.
		return rivals.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The row position also serves as the item id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		
		// A recycled row already carries its ViewHolder in its tag, so no lookups are repeated.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			Activity activity = this.activityRef.get();
			// If the activity is gone, no row is inflated and null is returned.
			if (activity == null) return null;
            LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(this.cellLayoutId, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
		}
		Rival rival = (Rival) getItem(position);
		viewHolder.nameText.setText(Game.identity(rival.name));
		
		VipStatus inventoryState = GameState.getInstance().inventoryState;
		// With the strength-detector bonus, fake rivals are coloured "pvp_can_win" and real ones
		// "pvp_cannot_win"; without it every name uses "pvp_normal".
		if (inventoryState != null && inventoryState.hasBonus("pvp_strength_detector")) {
			if(rival.isFake) {
				viewHolder.nameText.setTextColor(resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "pvp_can_win")));
			} else {
				viewHolder.nameText.setTextColor(resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "pvp_cannot_win")));
			}
		} else {
			viewHolder.nameText.setTextColor(resources.getColor(ResourceLookup.getResourceId(ResourceLookup.colorClass, "pvp_normal")));
		}
		
		// Listeners and position tags are set on every bind because a recycled row may earlier
		// have shown another position.
		viewHolder.mafiaImage.setOnClickListener(this.mafiaListener);
		viewHolder.robButton.setOnClickListener(this.pickListener);
		viewHolder.attackButton.setOnClickListener(this.attackListener);
		viewHolder.robButton.setTag(Integer.valueOf(position));
		viewHolder.attackButton.setTag(Integer.valueOf(position));

        // In the tutorial the first row stays enabled with only its attack button usable. Other
        // rows are disabled, and the rob button, icon and mafia image are disabled on every row.
        if (TutorialManager.getInstance().active) {
            if (position == 0) {
                // Enable first row
                ViewUtils2.setEnabled(convertView, true);
                ViewUtils2.setEnabled(viewHolder.robButton, false);
                viewHolder.attackButton.setEnabled(true);
            } else {
                ViewUtils2.setEnabled(convertView, false);
                viewHolder.attackButton.setEnabled(false);
            }
            viewHolder.iconView.setEnabled(false);
            viewHolder.mafiaImage.setEnabled(false);
            viewHolder.robButton.setEnabled(false);
        }

		viewHolder.levelText.setText(String.valueOf(rival.power));

        if (outfitLoader != null){
            // Portraits load only once setRivals has created the loader; the position is passed
            // along with the name and icon path.
            outfitLoader.loadPortrait(viewHolder.iconView, rival.portraitName, rival.iconPath, position);
        }
		viewHolder.mafiaText.setText(String.valueOf(rival.level));
		return convertView;
	}

	/**
	 * Caches a row's seven child views, found by resource name once when the row is inflated.
	 */
	public static final class ViewHolder {
		public final TextView nameText;
		public final TextView levelText;
		public final RPGPlusAsyncImageView iconView;
		public final TextView mafiaText;
		public final ImageView mafiaImage;
		public final TextView robButton;
		public final TextView attackButton;

		public ViewHolder(View convertView) {
            this.nameText = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_table_name_textview"));
            this.levelText = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_table_level_textview"));
            this.iconView = (RPGPlusAsyncImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_table_icon_asyncimageview"));
            this.mafiaText = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_table_mafia_textview"));
            this.mafiaImage = (ImageView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_table_mafia_imageview"));
            this.robButton = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_table_rob_button"));
            this.attackButton = (TextView) convertView.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "rivals_table_attack_button"));
		}
	}
}
