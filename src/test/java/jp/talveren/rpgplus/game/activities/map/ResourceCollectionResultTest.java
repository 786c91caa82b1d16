package jp.talveren.rpgplus.game.activities.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.alliancecity.resource.ResourceBuildingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The collect dialog that a resource building's finished production opens over the map. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCollectionResultTest {

    /** The map opened, which starts a login: finished after the test, so a login failing later shows no dialog in the next test's set-up. */
    private MapViewActivity map;

    @After
    public void finishTheMap() {
        if (map != null) {
            map.finish();
        }
    }

    @Test
    public void theCollectDialogSaysWhatIsReady() {
        map = Robolectric.buildActivity(MapViewActivity.class).create().get();
        Intent data = new Intent().putExtra("item_name", "Resource 1").putExtra("map_id", 952).putExtra("num_produced", 20);

        map.onActivityResult(0, ResourceBuildingActivity.RESULT_COLLECT_RESOURE, data);

        TextView words = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_textview);
        assertEquals("Ready: Resource 1 x20", words.getText().toString());
    }
}
