/*
 * Holds one process-wide set of mediation adapters, looked up by name regardless of case, and
 * loads their configurations. loadConfigs reflectively calls a generated provider class for
 * build-time and runtime configs and merges them, returning an empty map if the provider cannot be
 * reached. The two notify methods reflectively call optional hooks on an activity to pass it
 * configs or adapter names. hasAdapter and getAdapterVersion query the stored adapters.
 */
package unnamed;

import android.app.Activity;

import com.fyber.mediation.MediationAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds the mediation adapters and loads their configurations.
 */
public final class MediationCoordinator {

    /**
     * Singleton instance.
     */
    public static final MediationCoordinator instance = new MediationCoordinator();

    /**
     * Whether the mediation adapters have been configured.
     */
    public boolean configured = false;

    /**
     * Adapters by name, looked up case-insensitively.
     */
    public Map<String, MediationAdapter> adapters = new CaseInsensitiveAdapterMap(this);

    /**
     * Private, so the static instance is the only one.
     */
    private MediationCoordinator() {
        // Disable default ctor
    }

    static void notifyAdaptersConfig(Activity activity, Map configs) {
        try {
            // getDeclaredMethod finds only methods declared on the activity's own class, not
            // inherited ones, and every listed reflection failure is ignored.
            activity.getClass().getDeclaredMethod("notifyMediationAdaptersConfig", Map.class).invoke(activity, configs);
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            // The activity does not take this notification
        }
    }

    void notifyAdaptersList(Activity activity) {
        try {
            // Hands over a new list of the names, which are lowercase because the map lowercases
            // them on put.
            activity.getClass().getDeclaredMethod("notifyMediationAdaptersList", List.class)
                    .invoke(activity, new LinkedList<>(adapters.keySet()));
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            // The activity does not take this notification
        }
    }

    /**
     * Load the local configuration - it will be used to create the adapters and their configurations.
     * @return
     *     The configuration data as a Map of Maps
     */
    static Map<String, Map<String, Object>> loadConfigs() {
        try {
            // Use reflection to find the class, as it will be built at compile time.
            Class<?> configProvider = Class.forName("com.fyber.mediation.MediationConfigProvider");
            // Both methods are invoked with a null receiver, so they must be static; the casts are
            // unchecked.
            Map<String, Map<String, Object>> configs = (Map<String, Map<String, Object>>) configProvider.getMethod("getConfigs").invoke(null);
            Map<String, Map<String, Object>> runtimeConfigs = (Map<String, Map<String, Object>>) configProvider.getMethod("getRuntimeConfigs").invoke(null);
            return mergeConfigs(configs, runtimeConfigs);

        } catch (ClassNotFoundException e) {
            Logger2.info("MediationCoordinator","There was an issue retrieving local configurations for this session.");
            Logger2.info("MediationCoordinator","MediationConfigProvider class" +
                    " was not found.\n"+
                    "It could mean that there's a proguard entry missing - " +
                    "\"-keep class com.fyber.mediation.MediationConfigProvider { *;}\"\n"+
                    "Or the annotation processor did not run at compile time.");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logger2.info("MediationCoordinator","There was an issue retrieving local configurations for this session - " + e.getMessage());
        }
        // Reached only after a logged failure, giving callers an empty map instead of null.
        return new HashMap<String, Map<String, Object>>();
    }

    static Map<String, Map<String, Object>> mergeConfigs(Map<String, Map<String, Object>> localConfiguration,
                                                         Map<String, Map<String, Object>> runtimeConfiguration) {
        // Without runtime entries, the local map is returned as it is.
        if (runtimeConfiguration == null || runtimeConfiguration.isEmpty()) {
            Logger2.info("MediationCoordinator", "There were no configurations to override");
            return localConfiguration;
        }

        for (Map.Entry<String, Map<String, Object>> entry : runtimeConfiguration.entrySet()) {
            String configKey = entry.getKey();
            Map<String, Object> runtimeConfig = entry.getValue();

            Map<String, Object> localConfig = localConfiguration.get(configKey);
            if (localConfig != null) {
                // Local values overwrite runtime ones for the same inner key, so local {zone=1}
                // and runtime {zone=2, x=3} give {zone=1, x=3}. The runtime map is changed in
                // place, and a key found only in runtime is added unchanged.
                runtimeConfig.putAll(localConfig);
            }
            // The local map is modified in place and is also the return value.
            localConfiguration.put(configKey, runtimeConfig);
        }

        return localConfiguration;
    }

    public final boolean hasAdapter(String adapterName, int format) {
        MediationAdapter adapter = adapters.get(adapterName);
        boolean hasAdapter = false;

        if (adapter != null) {
            // Only the rewarded video and interstitial formats are checked; any other format, or
            // an unknown adapter name, yields false.
            switch (format) {
                case AdFormat.REWARDED_VIDEO: // Rewarded Video
                    hasAdapter = adapter.getVideoMediationAdapter() != null;
                    break;
                case AdFormat.INTERSTITIAL: // Interstitial
                    hasAdapter = adapter.getInterstitialMediationAdapter() != null;
                    break;
                default:
                    // This method differentiates between rewarded video and interstitial formats
                    break;
            }
        }
        return hasAdapter;
    }

    public String getAdapterVersion(String adapterName) {
        // Looks up the name twice, ignoring case each time, and returns an empty string when no
        // adapter is stored under it.
        return adapters.get(adapterName) != null ? adapters.get(adapterName).getVersion() : "";
    }

}
