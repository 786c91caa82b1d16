package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAgent;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.VipBonusWrapper;
import jp.talveren.rpgplus.common.model.VipResponseBonusStatus;
import jp.talveren.rpgplus.common.model.VipResponseInfo;
import jp.talveren.rpgplus.data.databaserow.VipBonus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The VIP screen's inactive bonuses: the game data's VIP bonuses of the types the player has no
 * active bonus of.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllianceManagerTest {

    @Test
    public void inactiveVipBonusesAreThoseOfTheTypesWithoutAnActiveBonus() throws Exception {
        File copy = File.createTempFile("RpgPlusProvider", ".db");
        Files.copy(new File("stubs/gameserver/data/sqlite/cc_20140818_37783/RpgPlusProvider.db").toPath(), copy.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        DatabaseAgent agent = DatabaseAgent.openEncrypted(RuntimeEnvironment.getApplication(), copy.getPath(), "key");
        AllianceManager manager = AllianceManager.getInstance();
        try {
            for (VipBonus vipBonus : RPGPlusApplication.getCustomDatabaseTable().getVipBonuses(agent.adapter)) {
                manager.vipBonusTypes.put(vipBonus.id, new VipBonusWrapper(vipBonus, agent.adapter));
            }
        } finally {
            agent.close();
        }

        // The player's bonus 2 (of type 2) is active.
        VipResponseBonusStatus active = new VipResponseBonusStatus();
        active.bonusId = 2;
        VipResponseInfo status = new VipResponseInfo();
        status.bonusList = new ArrayList<VipResponseBonusStatus>();
        status.bonusList.add(active);
        manager.vipResponseInfo = status.fetchVipBonusTypes(manager.vipBonusTypes);

        Set<Integer> inactiveTypes = new HashSet<Integer>();
        for (VipBonusWrapper bonus : manager.getInactiveVipBonuses()) {
            inactiveTypes.add(bonus.vipBonus.typeId);
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 3)), inactiveTypes);
    }
}
