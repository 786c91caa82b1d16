package unnamed;

/**
 * A clip made from loaded LWF animation data, handed to LwfLoadListener.onCreated together with its LWFData.
 */
public class LwfClip {
}
