/*
 * Shows a list of AcMaterialEntry rows, each with an image, a name and an owned count. The list is
 * kept as passed in and read on every call. A null list counts as zero rows. getView inflates a
 * row layout only when no recycled view is offered. It keeps the row's three child views in a
 * holder stored as the view's tag, then rebinds all three from the entry at that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;

/**
 * The adapter for the command center materials inventory list
 */
public final class CommandCenterAdapter extends BaseAdapter {
    private final List<AcMaterialEntry> items;
    private final LayoutInflater inflater;

    @Override
    public final Object getItem(int position) {
        // A null list gives null here, while a non-null list still throws for a position outside
        // its range.
        return items == null ? null : items.get(position);
    }
    
    public CommandCenterAdapter(Context context, List<AcMaterialEntry> items) {
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so an entry's id changes if entries before it are added or
        // removed.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        CommandCenterViewHolder vh;
        
        // Only a fresh row is inflated and looked up; a recycled row reuses the holder set as its
        // tag, which skips the findViewById calls.
        if (view == null) {
            vh = new CommandCenterViewHolder();
            
            view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "ac_command_center_main_list_item"), parent, false);
            
            vh.image = (RPGPlusAsyncImageView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "item_image"));
            vh.nameText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "name"));
            vh.ownsText = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "owns"));
        
            view.setTag(vh);
        } else {
            vh = (CommandCenterViewHolder) view.getTag();
        }
        
        // Every field is set again on each bind, so a recycled row never shows an earlier entry's
        // image or text.
        final AcMaterialEntry item = items.get(position);
        vh.image.loadPath(item.imageUrl);
        vh.nameText.setText(item.name);
        vh.ownsText.setText(String.valueOf(item.formattedOwned));
        
        return view;
    }
    
    /**
     * ViewHolder class for recyclable views in this adapter
     */
    static final class CommandCenterViewHolder {
        RPGPlusAsyncImageView image;
        TextView nameText;
        TextView ownsText;
    }

}
