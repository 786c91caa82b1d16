package jp.talveren.rpgplus.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.RandomSource;

/**
 * The constant names, not the value strings, are what isValidName and valueOf match against.
 */
public enum ScratcherReward$ScratcherCategoryType {
    CAR("car"), MONEY("money"), RESPECT("respect"), GUN("gun"), ARMOR("armor"), MELEE("melee");

    private static final List<ScratcherReward$ScratcherCategoryType> VALUES = Collections.unmodifiableList(Arrays.asList(values()));
    private static final int COUNT = VALUES.size();

    private final String value;

    ScratcherReward$ScratcherCategoryType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null name returns false, because equalsIgnoreCase(null) is false.
     */
    public static boolean isValidName(String name) {
        boolean isValid = false;
        for (ScratcherReward$ScratcherCategoryType category : values()) {
            if (category.name().equalsIgnoreCase(name)) {
                isValid = true;
                break;
            }
        }

        return isValid;
    }

    /**
     * Each of the six categories is equally likely, given an index from 0 to COUNT - 1.
     */
    public static ScratcherReward$ScratcherCategoryType pickRandom() {
        return VALUES.get(RandomSource.getInstance().nextInt(COUNT));
    }
}
