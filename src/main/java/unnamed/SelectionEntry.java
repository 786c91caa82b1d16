/*
 * Holds a selectable option's label, value, description and enabled flag, plus a changeable
 * display item and selected cell.
 */
package unnamed;

/** A selection entry. */
public final class SelectionEntry {

	public final String label;
	public final int value;
	public final boolean enabled;
	public final String description;

	public DisplayItem item = null;
	
	/**
	 * -1 means no row or column is selected yet.
	 */
	public int selectedRow = -1;
	public int selectedColumn = -1;

	public SelectionEntry(String label, int value, String description, boolean enabled) {
		this.label = label;
		this.value = value;
		this.description = description;
		this.enabled = enabled;
	}

}
