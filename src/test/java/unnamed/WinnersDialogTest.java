/*
 * Robolectric test that inflates one winner row through WinnersDialog.WinnersAdapter. It checks
 * that the country icon's path is built from the guild's country name, not from its banner cache
 * key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsarix.crimecity.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import jp.talveren.rpgplus.data.WorldDominationGuild;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WinnersDialogTest {

    @Test
    public void aWinnerRowKeepsItsCountryFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WorldDominationGuild guild = new WorldDominationGuild();
        guild.mCountryName = "Japan";
        // A banner key is set as well, so the test fails if the icon uses it instead of the
        // country map path.
        guild.mImageBaseCacheKey = "images/banners/guild_7.png";

        View row = new WinnersDialog.WinnersAdapter(activity, R.layout.world_domination_winner_table_cell, Arrays.asList(guild))
                .getView(0, null, new FrameLayout(activity));

        // Expected path is WL_Map_ plus the country name plus .png. The path is read by reflection
        // straight from the view's field.
        assertEquals("images/guilds/WL_Map_Japan.png",
                ReflectionHelpers.getField(row.findViewById(R.id.winner_country_icon_asyncimageview), "path"));
    }
}
