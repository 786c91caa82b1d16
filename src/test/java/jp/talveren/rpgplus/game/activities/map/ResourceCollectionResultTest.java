/*
 * Opens the map through MapScreenRule and sends onActivityResult the collect result code with
 * name, map id and count extras. It then reads the latest dialog's message: "Resource 1" and 20
 * become "Ready: Resource 1 x20".
 */
package jp.talveren.rpgplus.game.activities.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.alliancecity.resource.ResourceBuildingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The collect dialog that a resource building's finished production opens over the map. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCollectionResultTest {

    @Rule
    public final MapScreenRule mapScreen = new MapScreenRule();

    @Test
    public void theCollectDialogSaysWhatIsReady() {
        MapViewActivity map = mapScreen.open();
        Intent data = new Intent().putExtra("item_name", "Resource 1").putExtra("map_id", 952).putExtra("num_produced", 20);

        // The request code is 0; the result code selects the collect dialog.
        map.onActivityResult(0, ResourceBuildingActivity.RESULT_COLLECT_RESOURE, data);

        TextView words = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textview);
        assertEquals("Ready: Resource 1 x20", words.getText().toString());
    }
}
