/*
 * One click listener shared by the subtype tabs in a container, where each tab's tag is its
 * subtype string. A click on a tab other than the selected one records it, tells subTypeListener,
 * and restyles every tab: the matching one cyan with the active background, the rest white with
 * the inactive one. Clicking the selected tab again does nothing. subTypeListener is not set here
 * and must be assigned before the first click.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.game.activities.inventory.sort.IUpdateSubtype;

public final class SubTypeTabListener implements View.OnClickListener {
    private final SortPanel host;
    final LayoutInflater inflater;
    IUpdateSubtype subTypeListener;
    final LinearLayout tabContainer;
    private String selectedTag;

    public SubTypeTabListener(SortPanel host, LinearLayout tabContainer) {
        this.host = host;
        this.inflater = LayoutInflater.from(host.context);
        this.tabContainer = tabContainer;
    }

    @Override
    public final void onClick(View view) {
        String tag = (String) view.getTag();
        // selectedTag starts null, so the first click always counts as a change; the clicked
        // view's tag must be a non-null String.
        if (!tag.equals(this.selectedTag)) {
            this.selectedTag = tag;
            this.subTypeListener.onSubTypeChanged(this.selectedTag);
            // Every child is restyled, so the earlier selection is reset without being tracked
            // separately.
            int tabCount = this.tabContainer.getChildCount();
            for (int i = 0; i < tabCount; i++) {
                View tab = this.tabContainer.getChildAt(i);
                TextView text;
                // Every child of the container must carry a String tag and contain a type_tv text
                // view.
                if (((String) tab.getTag()).equals(this.selectedTag)) {
                    text = (TextView) tab.findViewById(R.id.type_tv);
                    text.setTextColor(this.host.context.getResources().getColor(R.color.cyan));
                    text.setBackgroundResource(R.drawable.tab_parameter_active);
                } else {
                    text = (TextView) tab.findViewById(R.id.type_tv);
                    text.setTextColor(this.host.context.getResources().getColor(R.color.white));
                    text.setBackgroundResource(R.drawable.tab_parameter_inactive);
                }
            }
        }
    }

    public final void setTabsEnabled(boolean enabled) {
        int tabCount = this.tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View tab = this.tabContainer.getChildAt(i);
            tab.setEnabled(enabled);
            // Clickability is switched as well as enabled state, so disabled tabs also stop
            // sending clicks.
            tab.setClickable(enabled);
        }
    }

}
