/*
 * Callback told the list of filter types the user pressed.
 */
package jp.talveren.rpgplus.common.sortfilter.listeners;

import java.util.List;

public interface IUpdateFilterType {

    public void onFilterTypePressed(List<String> filterTypes);

}
