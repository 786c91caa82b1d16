package com.lorsarix.crimecity.util;

/**
 * Intent action names used by the game.
 */
public class CCIntents
{

    /**
     * Every action string uses the "com.lorsarix.crimecity.intents." prefix. Anything that sends or
     * filters these actions must match the strings exactly.
     */
    public static final String PLAYER_BUILDING_COLLECT = "com.lorsarix.crimecity.intents.PLAYER_BUILDING_COLLECT";
    public static final String PLAYER_CHECK_ALIVE_1 = "com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_1";
    public static final String PLAYER_CHECK_ALIVE_2 = "com.lorsarix.crimecity.intents.PLAYER_CHECK_ALIVE_2";
    public static final String PLAYER_ENERGY_FULL = "com.lorsarix.crimecity.intents.PLAYER_ENERGY_FULL";
    public static final String PLAYER_STAMINA_FULL = "com.lorsarix.crimecity.intents.PLAYER_STAMINA_FULL";
    public static final String SERVER_PUSH_NOTIFICATION = "com.lorsarix.crimecity.intents.SERVER_PUSH_NOTIFICATION";

    private CCIntents()
    {
    }

}
