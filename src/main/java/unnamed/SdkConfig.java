/*
 * Parses a JSON string into an enabled flag, a key-match flag and a polling interval. Tracking is
 * enabled when "sa" is "on" or equals the fixed key string, and the running SDK level is not
 * listed in "ob"; any parse failure restores all three defaults.
 */
package unnamed;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdkConfig
{
  boolean enabled = false;
  boolean matchesKey = false;
  int interval = 200;
  
  public SdkConfig(String json)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(json);
      String status = localJSONObject.getString("sa");
      boolean keyMatches = status.equals("8ace5ca5da6b9adb3c0f055aad4a98c2aedf4bd7");
      if ((status.equals("on") || keyMatches) && !isVersionListed(localJSONObject))
      {
        this.enabled = true;
        this.matchesKey = keyMatches;
      }
      if (localJSONObject.has("in"))
      {
        int i = localJSONObject.getInt("in");
        // Out-of-range values are ignored: "in": 50 keeps 200, while "in": 500 sets 500.
        if (i >= 100 && i <= 1000) {
          this.interval = i;
        }
      }
    }
    catch (Exception localException)
    {
      this.enabled = false;
      this.matchesKey = false;
      this.interval = 200;
    }
  }
  
  // true when the running SDK level is in the "ob" list, or when the list cannot be read
  private static boolean isVersionListed(JSONObject jsonObject)
  {
    boolean listed = true;
    try
    {
      if (jsonObject.has("ob"))
      {
        JSONArray versions = jsonObject.getJSONArray("ob");
        int length = versions.length();
        for (int i = 0; i < length; i++)
        {
          if (versions.getInt(i) == Build.VERSION.SDK_INT) {
            return listed;
          }
        }
      }
      // Reached when "ob" is absent or none of its entries match.
      listed = false;
    }
    catch (Exception localException) {}
    return listed;
  }
}
