package unnamed;

/**
 * A writer whose values leave out the data version: the entities skip their VERSION column when
 * they write into one.
 */
public class VersionlessContentValues extends ContentValuesWriter {
}
