/*
 * Immutable description of an asset: its path, plus the device (assets or cache) and the path on
 * that device.
 */
package jp.talveren.rpgplus.common.model;

public class AssetDescriptor {

    public enum Device {
        ASSETS, CACHE
    }

    public final String path;
    public final Device device;
    public final String devicePath;

    public AssetDescriptor(String path, Device device, String devicePath) {
        this.path = path;
        this.device = device;
        this.devicePath = devicePath;
    }

    @Override
    public String toString() {
        // Prints as device:devicePath and leaves out path.
        return device + ":" + devicePath;
    }
}
