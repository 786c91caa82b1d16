package jp.talveren.rpgplus.game.activities.mafia;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import unnamed.GameState;

@RunWith(RobolectricTestRunner.class)
public class MafiaRequestsActivityTest {

    @Test
    public void acceptAllIsHiddenWithNoPendingRequests() throws Exception {
        File copy = File.createTempFile("RpgPlusProvider", ".db");
        java.nio.file.Files.copy(new File("stubs/gameserver/data/sqlite/cc_20140818_37783/RpgPlusProvider.db").toPath(), copy.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ReflectionHelpers.setStaticField(RPGPlusApplication.class, "databaseAgent",
                DatabaseAgent.openEncrypted(RuntimeEnvironment.getApplication(), copy.getPath(), "key"));
        GameState.getInstance().players.clear();

        MafiaRequestsActivity activity = Robolectric.buildActivity(MafiaRequestsActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, "Accept all", View.FIND_VIEWS_WITH_TEXT);
        // Only views shown on the screen are searched.
        assertTrue("Accept all shown with no requests", found.isEmpty());
    }
}
