/*
 * Entry in the helped list of HrOtherPlayerAction; FACTORY creates each instance during array
 * parsing, and parse() fills both the HrAction fields and defenderUsername. getTitle formats a
 * localized string with username and renders it as HTML, while getDescription returns the
 * defender's name.
 */
package jp.talveren.rpgplus.common.model;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

import unnamed.LocalizedStrings;

public class HrHelpedAction extends HrAction implements RPGJsonStreamParser {
    public static final String TAG = HrHelpedAction.class.getSimpleName();

    @JsonProperty("defender_username")
    public String              defenderUsername;

    /**
     * Passed to JsonParserSupport.parseArray in HrOtherPlayerAction; each call to create() returns
     * a new, empty HrHelpedAction.
     */
    public static final RPGParserFactory<HrHelpedAction> FACTORY = new Factory();

    private static class Factory implements RPGParserFactory<HrHelpedAction> {

        @Override
        public HrHelpedAction create() {
            return new HrHelpedAction();
        }

    }

    @Override
    public String getDescription(Resources resources) {
        // Returns null if defender_username was absent from the parsed object.
        return defenderUsername;
    }

    @Override
    public Spanned getTitle(Resources resources) {
        // The format argument is username, not defenderUsername; Html.fromHtml turns the resulting
        // markup into styled Spanned text.
        return Html.fromHtml(resources.getString(LocalizedStrings.getStringId("hate_and_revenge_progress_alternative_revenge"), username));
    }
    

    @Override
    public void parse(JsonParser jp) throws IOException {
        // Fields inherited from HrAction are set here by key name, so a new key added to HrAction
        // needs its own branch here as well.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("player_id".equals(name)) {
                playerId = jp.getText();
            }
            else if ("username".equals(name)) {
                username = jp.getText();
            }
            else if ("level".equals(name)) {
                level = jp.getIntValue();
            }
            else if ("image_base_cache_key".equals(name)) {
                imageBaseCacheKey = jp.getText();
            }
            else if ("get_point".equals(name)) {
                getPoint = jp.getLongValue();
            }
            else if ("last_update_time".equals(name)) {
                lastUpdateTime = jp.getText();
            }
            else if ("defender_username".equals(name)) {
                defenderUsername = jp.getText();
            }
            else if ("elapsed_seconds".equals(name)) {
                elapsedSeconds = jp.getIntValue();
            }
            else {
                jp.skipChildren();
            }
        }
    }
}
