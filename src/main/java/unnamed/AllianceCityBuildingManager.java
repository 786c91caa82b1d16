package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.lorsarix.crimecity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.talveren.databasesdk.DatabaseAdapter;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.AcGuildBuilding;
import jp.talveren.rpgplus.common.model.json.AcGuildProduceAcResource;
import jp.talveren.rpgplus.common.model.json.AcGuildUpgradeBuilding;
import jp.talveren.rpgplus.common.model.json.AllianceCityInfo;
import jp.talveren.rpgplus.data.databaserow.Building;

/** Manages the upgrade and construction state of alliance city buildings */
public final class AllianceCityBuildingManager extends MapLayer {

    /** Buildings that are currently updating */
    final Map<Integer, AreaBuildingSprite> activeViews;
    /** All buildings that could need updating */
    final Map<Integer, AreaBuildingSprite> allViews;


    /** Initializes the layer and starts loading the building state */
    public AllianceCityBuildingManager( TileGrid tileGrid,
                                        List<MapObject> mapObjects,
                                        SortedAreaView sortedAreaView,
                                        AvatarCharacter avatarCharacter,
                                        List<NpcCharacter> npcCharacters,
                                        boolean isEditing,
                                        Map<Integer, AreaBuildingSprite> allBuildings ) {
        // Each instance begins loading building state as soon as it is built.
        super( tileGrid, mapObjects, sortedAreaView, avatarCharacter, npcCharacters, isEditing );

        // Records building views currently showing construction or an upgrade, keyed by map
        // location.
        this.activeViews = new NullKeyMap<Integer, AreaBuildingSprite>();
        this.allViews = allBuildings;

        startLoading();
    }

    /** Remove an active view of a building */
    public final void removeBuilding( int location ) {
        if (activeViews.containsKey( location )) {
            AreaBuildingSprite view = activeViews.get( location );

            // A pending upgrade only clears its level flag and selection hint; a construction
            // instead drops its sprite, and both lose their attachments.
            if (!view.useIsoSize) {
                view.hasPendingLevel = false;
                view.setSelectionHint( false );
            }

            if (view.useIsoSize) {
                view.useIsoSize = false;
                if (view.sprite != null) {
                    view.sprite = null;
                }
            }

            view.clearAttachments();

            // destroy the view of that building
            activeViews.remove( location );
        }
    }


    /** Marks a building as under construction */
    public final void addConstruction( String name, Building building, int location, int id ) {
        if (this.allViews.containsKey( location ) && !this.activeViews.containsKey( location )) {
            AreaBuildingSprite area = this.allViews.get( location );

            area.name = name;
            area.building = building;
            area.levelId = location;
            // New construction always starts at level 1 and not maxed.
            area.buildingLevel = 1;
            area.isMaxed = false;
            area.useIsoSize = true;
            area.status = id;
            area.setAttachments( new int[]{ R.drawable.icon_construction_progress } );

            this.activeViews.put( location, area );

            // cleared last, so that a frame drawn meanwhile makes no sprite of the empty slot
            if (area.sprite != null) {
                area.sprite = null;
            }
        }
    }

    /**
     * Ends a construction when its time is up on the server's clock, as a speed-up ends it: the
     * map's observer then shows it built.
     */
    public static void endOnTime( final AcGuildUpgradeBuilding construction ) {
        new Handler( Looper.getMainLooper() ).postDelayed( new Runnable() {
            @Override
            public void run() {
                GameState.getInstance().allianceCityInfo.updateTimeLeft( construction, 0 );
            }
        }, Game.getStore().parseDate( construction.start_date ).getTime() + construction.seconds_to_upgrade * 1000L
                - Game.getStore().currentTimeMillis() );
    }

    /**
     * Update the level of the given building
     */
    public final void updateLevel( int location, int level ) {
        // Location 38 always takes the new level directly, without an upgrade icon and without
        // becoming active.
        if (location == 38 && this.allViews.containsKey( location )) {
            AreaBuildingSprite area = this.allViews.get( location );
            area.buildingLevel = level;
            area.setSelectionHint( false );
        } else if (this.allViews.containsKey( location ) && !this.activeViews.containsKey( location )) {
            AreaBuildingSprite area = this.allViews.get( location );
            area.buildingLevel = level;
            area.hasPendingLevel = true;
            area.setUpgradeIcon();
            this.activeViews.put( location, area );
        }
    }

    /** Loads state */
    public final void startLoading() {
        RPGPlusApplication.getDatabaseAgent().new DatabaseTask() {
            @Override
            protected final void doInBackground( DatabaseAdapter database ) {
                // Runs on the database task's background thread; assumes allianceCityInfo and its
                // upgradeBuildings are loaded.
                AllianceCityInfo ac = GameState.getInstance().allianceCityInfo;

                // built buildings that the map shows as something else, as an empty slot drawn from older info
                for (AcGuildBuilding built : ac.buildings) {
                    AreaBuildingSprite view = allViews.get( built.ac_map_id );
                    if (view.status != built.ac_building_id) {
                        view.building = RPGPlusApplication.getCustomDatabaseTable().getBuilding( database, built.building_id );
                        view.name = view.building.mName;
                        view.setLevelData( built.ac_map_id, built.level, false, built.ac_building_id );
                        // cleared last, so that a frame drawn meanwhile makes no sprite of the building replaced
                        view.sprite = null;
                    }
                }

                Map<Integer, AcGuildUpgradeBuilding> guild_upgrades = new HashMap<Integer, AcGuildUpgradeBuilding>();

                // fill the map considering upgrade
                for (AcGuildUpgradeBuilding upgrade : ac.upgradeBuildings) {
                    guild_upgrades.put( upgrade.ac_map_id, upgrade );
                    // finished ones, or only buildings that are not active yet
                    if (upgrade.time_left <= 0 || !activeViews.containsKey( upgrade.ac_map_id )) {
                        if (upgrade.time_left <= 0) {
                            // completed. but remove from the hash.
                            removeBuilding( upgrade.ac_map_id );
                        } else {
                            // if under construction
                            if (upgrade.is_construct) {
                                Building building = RPGPlusApplication.getCustomDatabaseTable()
                                                                      .getBuilding( database, upgrade.building_id );
                                // Assumes getBuilding finds a row for the id; a null result would
                                // throw here.
                                addConstruction( building.mName, building, upgrade.ac_map_id, upgrade.ac_building_id );
                                endOnTime( upgrade );
                            } else {
                                updateLevel( upgrade.ac_map_id, upgrade.ac_building_level );
                            }
                        }
                    }
                }
                // remove active buildings that no longer have an upgrade
                for (AreaBuildingSprite area : new ArrayList<AreaBuildingSprite>( activeViews.values() )) {
                    int levelId = area.levelId;
                    if (!guild_upgrades.containsKey( levelId )) {
                        removeBuilding( levelId );
                    }
                }

                Set<Integer> suppress_upgrade_indicator = new HashSet<Integer>();
                // iterate over produceBuildings
                if (ac.produceAcResources != null) {
                    for (AcGuildProduceAcResource produce : ac.produceAcResources) {
                        if (produce.timeLeft <= 0) {
                            // Assumes the location is in allViews; a missing one throws when its
                            // attachments are set.
                            AreaBuildingSprite built = allViews.get( produce.acMapId );
                            int producedResourceId =
                                    RPGPlusApplication.getCustomDatabaseTable().getAcProduceAcResource( database,
                                                                                                        produce.produceId ).produced_ac_resource_id;
                            String iconName =
                                    "icon_ac_resource_" + producedResourceId + "_hover";
                            // A failed icon lookup only loses the collect icon; the building is
                            // still left out of the clear below.
                            try {
                                built.setAttachments( new int[]{
                                                              R.drawable.hover_collect,
                                                              ResourceLookup.getResourceId( ResourceLookup.drawableClass,
                                                                                          iconName )
                                                      } );
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            // Buildings ready to collect keep their collect icon when attachments
                            // are cleared below.
                            suppress_upgrade_indicator.add( produce.acMapId );
                        }
                    }
                }

                // clear the attachments of buildings that are neither active nor ready to collect
                for (Integer key : allViews.keySet()) {
                    if (!activeViews.containsKey( key )) {
                        if (!suppress_upgrade_indicator.contains( key )) {
                            allViews.get( key ).clearAttachments();
                        }
                    }
                }
            }
        }.execute();
    }
}
