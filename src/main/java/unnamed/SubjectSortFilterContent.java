/*
 * Fills sort/filter card lists with the current player's usable items of the given types, passing
 * the tab number as the tier.
 */
package unnamed;

import java.util.List;

import jp.talveren.rpgplus.common.sortfilter.SortFilterContent;

public final class SubjectSortFilterContent extends SortFilterContent {
    @Override
    public final List<DisplayItem> populateCardSubjects(int cardSubjectTab, List<String> typesList) {
        return GameState.getInstance().player.getUsableItemsOfTier(typesList, cardSubjectTab);
    }
}
