package unnamed;

/*
 * helper class to store extra info about extended resources
 */
public class ExtendedResourceInfo extends ResourceInfo {
	// nothing currently
}
