/*
 * Holds the whole alliance-city state of a guild (score, resources, buildings, and the running
 * upgrades, productions, researches, boosts and bonuses) and broadcasts changes through
 * java.util.Observable. It is filled by its streaming parse or copied from another instance, after
 * which fillNullValues ensures that every list and the resources object exist. Each update method
 * replaces or patches one part of this state and then calls setChanged and notifyObservers so that
 * observers refresh. The timed entries are also handled together as SpeedUpItem objects: timer
 * updates find an entry by map id and type through that combined list, and finished entries are
 * pruned once a timer reaches zero.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

import jp.talveren.rpgplus.common.alliancecity.speedup.SpeedUpItem;

public class AllianceCityInfo extends Observable implements RPGJsonStreamParser {

    private static final String                       TAG                    = AllianceCityInfo.class.getSimpleName();
    @JsonProperty("metascore")
    public long                                       metascore;
    @JsonProperty("ac_resources")
    public AcResources                                acResources;
    @JsonProperty("buildings")
    public ArrayList<AcGuildBuilding>                 buildings;
    @JsonProperty("upgrade_buildings")
    public ArrayList<AcGuildUpgradeBuilding>          upgradeBuildings;
    @JsonProperty("current_temporary_boosts")
    public ArrayList<AcGuildTemporaryBoostActive>     temporaryBoostActives;
    @JsonProperty("current_ac_resource_productions")
    public ArrayList<AcGuildProduceAcResource>        produceAcResources;
    @JsonProperty("current_ac_material_productions")
    public ArrayList<AcGuildProduceAcMaterial>        produceAcMaterials;
    @JsonProperty("current_researches")
    public ArrayList<AcGuildResearchActive>           researches;
    @JsonProperty("bonuses")
    public ArrayList<AcResponseBonus>                 bonuses;
    
    /**
     * Expects the parser on the object's START_OBJECT; each named section goes to
     * JsonParserSupport, and arrays are built with the element type's FACTORY. After the closing
     * brace, fillNullValues turns sections missing from the JSON into empty lists or an empty
     * AcResources, so later methods can iterate without null checks.
     */
    @Override
    public void parse(JsonParser jp) throws IOException {
        while( jp.nextToken() != JsonToken.END_OBJECT ) {
            String name = jp.getCurrentName();
            jp.nextToken(); // move to field value

            if ("metascore".equals( name )) {
                metascore = jp.getLongValue();
            } else if ("ac_resources".equals( name )) {
                JsonParserSupport.parseObject( jp, acResources );
            } else if ("buildings".equals( name )) {
                JsonParserSupport.parseArray( jp, buildings, AcGuildBuilding.FACTORY );
            } else if ("upgrade_buildings".equals( name )) {
                JsonParserSupport.parseArray( jp, upgradeBuildings, AcGuildUpgradeBuilding.FACTORY );
            } else if ("current_temporary_boosts".equals( name )) {
                JsonParserSupport.parseArray( jp, temporaryBoostActives, AcGuildTemporaryBoostActive.FACTORY );
            } else if ("current_ac_resource_productions".equals( name )) {
                JsonParserSupport.parseArray( jp, produceAcResources, AcGuildProduceAcResource.FACTORY );
            } else if ("current_ac_material_productions".equals( name )) {
                JsonParserSupport.parseArray( jp, produceAcMaterials, AcGuildProduceAcMaterial.FACTORY );
            } else if ("current_researches".equals( name )) {
                JsonParserSupport.parseArray( jp, researches, AcGuildResearchActive.FACTORY );
            } else if ("bonuses".equals( name )) {
                JsonParserSupport.parseArray( jp, bonuses, AcResponseBonus.FACTORY );
            } else {
                JsonParserSupport.logUnusedField( name, TAG );
                jp.skipChildren(); // skip over nested objects
            }
        }
        fillNullValues();
    }

    /**
     * Replaces each null reference with an empty value and leaves existing ones untouched;
     * metascore is a primitive and needs no default. It returns this so it can be chained. It must
     * run before createCurrentSpeedUpItemList or the update methods, which call size on these
     * lists and iterate them directly.
     */
    public AllianceCityInfo fillNullValues() {

        acResources = (acResources != null) ? acResources : new AcResources();
        buildings = (buildings != null) ? buildings : new ArrayList<AcGuildBuilding>();
        upgradeBuildings = (upgradeBuildings != null) ? upgradeBuildings : new ArrayList<AcGuildUpgradeBuilding>();
        temporaryBoostActives = (temporaryBoostActives != null) ? temporaryBoostActives : new ArrayList<AcGuildTemporaryBoostActive>();
        produceAcResources = (produceAcResources != null) ? produceAcResources : new ArrayList<AcGuildProduceAcResource>();
        produceAcMaterials = (produceAcMaterials != null) ? produceAcMaterials : new ArrayList<AcGuildProduceAcMaterial>();
        researches = (researches != null) ? researches : new ArrayList<AcGuildResearchActive>();
        bonuses = (bonuses != null) ? bonuses : new ArrayList<AcResponseBonus>();
        return this;
    }

    /**
     * Concatenates the timed entries in a fixed order: resource productions, then material
     * productions, then building upgrades, then researches. The new list is presized to the sum of
     * the four sizes, so sizes 2, 1, 3 and 0 give a capacity of 6. Only the list is new: its
     * elements are the same objects held in the fields, so setting a time on an item here changes
     * this object's state.
     */
    public List<SpeedUpItem> createCurrentSpeedUpItemList() {

        final int resouceageCount = produceAcResources.size();
        final int materialCount = produceAcMaterials.size();
        final int upgradeCount = upgradeBuildings.size();
        final int resourceCount = researches.size();
        final int totalCount = resouceageCount + materialCount + upgradeCount + resourceCount;
        final List<SpeedUpItem> items = new ArrayList<SpeedUpItem>(totalCount);

        items.addAll(produceAcResources);
        items.addAll(produceAcMaterials);
        items.addAll(upgradeBuildings);
        items.addAll(researches);

        return items;
    }

    /**
     * Updates this AllianceCityInfo by using the values from the passed AllianceCityInfo.
     * The observers will be notified the AllianceCityInfo has changed.
     */
    public void updateWithAllianceCityInfo(AllianceCityInfo acInfo) {
        metascore = acInfo.metascore;
        acResources = acInfo.acResources;
        buildings = acInfo.buildings;
        upgradeBuildings = acInfo.upgradeBuildings;
        temporaryBoostActives = acInfo.temporaryBoostActives;
        produceAcResources = acInfo.produceAcResources;
        produceAcMaterials = acInfo.produceAcMaterials;
        researches = acInfo.researches;
        bonuses = acInfo.bonuses;
        // The fields now share list objects with acInfo instead of copying them, so later edits
        // through either instance show in both; fillNullValues then supplies anything acInfo
        // lacked.
        fillNullValues();

        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the flag after notifying, which is why each update pairs the two calls.
        setChanged();
        notifyObservers();
    }

    public void updateAcResources(AcResources newAcResources) {
        acResources = newAcResources;
        fillNullValues();

        setChanged();
        notifyObservers();
    }

    /**
     * Sets the level of the first building whose ac_building_id equals buildingMapId and notifies
     * once; if no building matches, nothing changes and no observer is called.
     */
    public void updateBuildingLevel(int buildingMapId, int newLevel) {

        for (int i = 0, n = buildings.size(); i < n; i++) {
            AcGuildBuilding buildingData = buildings.get(i);
            if (buildingData.ac_building_id == buildingMapId) {
                buildingData.level = newLevel;
                buildings.set(i, buildingData);
                setChanged();
                notifyObservers();
                break;
            }
        }
    }

    /**
     * Replaces the whole list; a null argument becomes an empty list through fillNullValues before
     * observers run.
     */
    public void updateUpgradeBuildings(ArrayList<AcGuildUpgradeBuilding> newUpgrades) {
        upgradeBuildings = newUpgrades;
        fillNullValues();

        setChanged();
        notifyObservers();
    }

    /**
     * Follows the same replacement rule as updateUpgradeBuildings, applied to the resource
     * productions.
     */
    public void updateProduceAcResources(ArrayList<AcGuildProduceAcResource> newUpgrades) {
        produceAcResources = newUpgrades;
        fillNullValues();

        setChanged();
        notifyObservers();
    }

    /**
     * Replaces or appends by produceId. The first entry with the same id is replaced in place;
     * otherwise the production is added at the end. Observers are notified exactly once either
     * way, and the notified flag only records whether the replace branch ran. For example, with
     * ids [4, 7], a new id 7 replaces the second entry and a new id 9 gives [4, 7, 9].
     */
    public void updateProduceResource(AcGuildProduceAcResource newProduction) {
        boolean notified = false;
        for (int i = 0, n = produceAcResources.size(); i < n; i++) {
            AcGuildProduceAcResource production = produceAcResources.get(i);
            if (newProduction.produceId == production.produceId) {
                produceAcResources.set(i, newProduction);

                setChanged();
                notifyObservers();
                notified = true;
                break;
            }
        }
        if (!notified) {
            produceAcResources.add(newProduction);

            setChanged();
            notifyObservers();
        }
    }

    /**
     * Follows the same replace-or-append rule as updateProduceResource, keyed on the produceId of
     * the material productions.
     */
    public void updateProduceMaterial(AcGuildProduceAcMaterial newProduction) {
        boolean notified = false;
        for (int i = 0, n = produceAcMaterials.size(); i < n; i++) {
            AcGuildProduceAcMaterial production = produceAcMaterials.get(i);
            if (newProduction.produceId == production.produceId) {
                produceAcMaterials.set(i, newProduction);

                setChanged();
                notifyObservers();
                notified = true;
                break;
            }
        }
        if (!notified) {
            produceAcMaterials.add(newProduction);

            setChanged();
            notifyObservers();
        }
    }

    /**
     * Replaces the list of running temporary boosts and notifies; a null argument becomes an empty
     * list.
     */
    public void updateTemporaryBoostActives(ArrayList<AcGuildTemporaryBoostActive> newBoostActives) {
        temporaryBoostActives = newBoostActives;
        fillNullValues();

        setChanged();
        notifyObservers();
    }

    /**
     * Replaces or appends by researchId, notifying once either way, as updateProduceResource does.
     */
    public void updateResearchActive(AcGuildResearchActive newResearch) {
        boolean notified = false;
        for (int i = 0, n = researches.size(); i < n; i++) {
            AcGuildResearchActive research = researches.get(i);
            if (newResearch.researchId == research.researchId) {
                researches.set(i, newResearch);

                setChanged();
                notifyObservers();
                notified = true;
                break;
            }
        }
        if (!notified) {
            researches.add(newResearch);

            setChanged();
            notifyObservers();
        }
    }

    /**
     * Subtracts reducedSeconds from the first speed-up entry that matches both the map id and the
     * type; for example, 600 seconds to complete minus 120 leaves 480. The change lands on the
     * stored entry because the combined list shares its elements. With no match, nothing changes
     * and no observer is notified.
     */
    public void updateReducedSeconds(int mapId, int speedUpType, long reducedSeconds) {
        for (SpeedUpItem item : createCurrentSpeedUpItemList()) {
            if( item.getAcMapId() == mapId ) {
                if( item.getType() == speedUpType ) {
                    item.setSecondsToComplete( item.getSecondsToComplete() - reducedSeconds );
                    setChanged();
                    notifyObservers();
                    break;
                }
            }
        }
    }

    /**
     * Looks up the entry by the given item's map id and type, not by object identity.
     */
    public void updateTimeLeft( SpeedUpItem item, long timeLeft ) {
        updateTimeLeft(item.getAcMapId(), item.getType(), timeLeft);
    }

    /**
     * Sets the time left on the first entry matching mapId and speedUpType, then notifies. When
     * the timer goes from positive to zero or below, such as 5 to 0, expired entries are pruned
     * and the finished item is passed to observers as the argument. For 300 to 120, or 0 to 0,
     * observers get a plain notification with no argument.
     */
    public void updateTimeLeft(int mapId, int speedUpType, long timeLeftSeconds) {
        for (SpeedUpItem item : createCurrentSpeedUpItemList()) {

            if (item.getAcMapId() != mapId || item.getType() != speedUpType) {
                continue;
            }

            final long oldTimeLeft = item.getTimeLeft();
            item.setTimeLeft(timeLeftSeconds);
            setChanged();

            final boolean timeCompleted = (oldTimeLeft > 0 && timeLeftSeconds <= 0);
            if (timeCompleted) {
                // Pruning runs after setChanged and before notifying, so observers already see the
                // lists without the finished entry.
                removeInvalidSpeedUps();
                notifyObservers(item);
            } else {
                notifyObservers();
            }
            break;
        }
    }

    /**
     * Removes every material production, building upgrade and research whose time left is zero or
     * below. It removes through each list's iterator so that entries can be removed during the
     * loop.
     */
    public void removeInvalidSpeedUps() {
        for (Iterator<AcGuildProduceAcMaterial> iterator = produceAcMaterials.iterator(); iterator.hasNext(); ) {
            AcGuildProduceAcMaterial element = iterator.next();
            if (element.timeLeft <= 0) {
                iterator.remove();
            }
        }
        for (Iterator<AcGuildUpgradeBuilding> iterator = upgradeBuildings.iterator(); iterator.hasNext(); ) {
            AcGuildUpgradeBuilding element = iterator.next();
            if (element.time_left <= 0) {
                iterator.remove();

            }
        }
        for (Iterator<AcGuildResearchActive> iterator = researches.iterator(); iterator.hasNext(); ) {
            AcGuildResearchActive element = iterator.next();
            if (element.timeLeft <= 0) {
                iterator.remove();
            }
        }
    }
}
