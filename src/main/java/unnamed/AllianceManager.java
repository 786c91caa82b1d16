package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.rpgplus.common.model.VipBonusWrapper;
import jp.talveren.rpgplus.common.model.VipResponseBonusStatus;
import jp.talveren.rpgplus.common.model.VipResponseInfo;

/**
 * The player's VIP status as the VIP screen shows it, with the VIP bonuses of the game data.
 */
public final class AllianceManager {
    public static final AllianceManager instance = new AllianceManager();

    public VipResponseInfo vipResponseInfo;
    /** VIP bonus master data by vip_bonus id. */
    public final Map<Integer, VipBonusWrapper> vipBonusTypes = new HashMap<Integer, VipBonusWrapper>();

    private AllianceManager() {
    }

    public static AllianceManager getInstance() {
        return instance;
    }

    /**
     * The VIP bonuses whose type has no bonus in the player's VIP status.
     */
    public final List<VipBonusWrapper> getInactiveVipBonuses() {
        Set<Integer> activeTypes = new HashSet<Integer>();
        for (VipResponseBonusStatus status : vipResponseInfo.bonusList) {
            activeTypes.add(status.getBonusTypeId());
        }
        List<VipBonusWrapper> inactive = new ArrayList<VipBonusWrapper>();
        for (VipBonusWrapper wrapper : vipBonusTypes.values()) {
            if (!activeTypes.contains(wrapper.vipBonus.typeId)) {
                inactive.add(wrapper);
            }
        }
        return inactive;
    }
}
