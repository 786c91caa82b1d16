/*
 * File subtype with no added behavior; AssetFileParser returns it for assets.
 */
package unnamed;

import java.io.File;

@SuppressWarnings("serial")
public class AssetFile extends File {

    public AssetFile(String path) {
        super(path);
    }
}
