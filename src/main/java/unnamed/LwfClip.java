package unnamed;

/**
 * A clip made from loaded LWF animation data, handed to LwfLoadListener.onCreated together with its LWFData.
 * Nothing in the program reads a member of it yet.
 */
public class LwfClip {
}
