package unnamed;

/**
 * Genders with their display labels.
 */
public enum Gender {
	/**
	 * The label is the text shown for each value.
	 */
	MALE("Male"),
	FEMALE("Female");
	
	public String label;
	Gender(String label) {
		this.label = label;
	}
}
