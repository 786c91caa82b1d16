/*
 * An HrAction entry streamed from JSON. It fills the inherited player id, username, level, image
 * cache key, point, update time and elapsed-seconds fields, plus its own defender name. FACTORY
 * lets JsonParserSupport.parseArray create one instance per array element, as HrBattleHistory does
 * for its helped list. For display, getTitle formats the stored username into a localized HTML
 * string found by resource name, and getDescription returns the defender name.
 */
package unnamed;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.HrAction;
import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

public class HrRevengeAction extends HrAction implements RPGJsonStreamParser
{
    private static final String logTag = HrRevengeAction.class.getSimpleName();

    /**
     * Stateless anonymous factory; each call to create returns a new, empty instance for the
     * parser to fill.
     */
    public static final RPGParserFactory<HrRevengeAction> FACTORY = new RPGParserFactory<HrRevengeAction>()
    {
        @Override
        public HrRevengeAction create() { return new HrRevengeAction(); }
    };

    @JsonProperty("defender_username")
    public String defenderUsername;

    @Override
    public void parse(JsonParser jp) throws IOException
    {
        // Assumes the parser is on START_OBJECT and reads until the matching END_OBJECT. Keys
        // absent from the stream leave their fields at Java defaults.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String key = jp.getCurrentName();
            jp.nextToken();

            if ("player_id".equals(key)) {
                playerId = jp.getText();
            } else if ("username".equals(key)) {
                username = jp.getText();
            } else if ("level".equals(key)) {
                level = jp.getIntValue();
            } else if ("image_base_cache_key".equals(key)) {
                imageBaseCacheKey = jp.getText();
            } else if ("get_point".equals(key)) {
                getPoint = jp.getLongValue();
            } else if ("last_update_time".equals(key)) {
                lastUpdateTime = jp.getText();
            } else if ("defender_username".equals(key)) {
                defenderUsername = jp.getText();
            } else if ("elapsed_seconds".equals(key)) {
                elapsedSeconds = jp.getIntValue();
            }else {
                // Keys not listed above are logged, and their value is skipped, including any
                // nested content.
                JsonParserSupport.logUnusedField(key, logTag);
                jp.skipChildren();
            }
        }
    }

    @Override
    public Spanned getTitle(Resources res)
    {
        // Finds the string's resource id from its name at run time through ResourceLookup.
        int resId = ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_progress_alternative_revenge");
        // The username fills the string's format argument, and Html.fromHtml turns the markup in
        // the result into styled spans.
        return Html.fromHtml(res.getString(resId, username));
    }

    @Override
    public String getDescription(Resources res)
    {
        // Null when defender_username did not appear in the parsed JSON.
        return defenderUsername;
    }
}
