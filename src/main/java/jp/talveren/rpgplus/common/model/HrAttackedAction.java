/*
 * Holds one attacked entry for the hate and revenge display: the inherited HrAction fields plus
 * win and lose counts. It can be filled in two ways: by Jackson through the annotations on win and
 * lose, or by the hand-written parse method. The static FACTORY supports the second way by
 * creating empty instances for a streaming reader to fill. getTitle and getDescription turn the
 * data into localized display text from Android resources.
 */
package jp.talveren.rpgplus.common.model;

import java.io.IOException;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;
import jp.talveren.rpgplus.common.model.json.RPGParserFactory;

import unnamed.LocalizedStrings;

public class HrAttackedAction extends HrAction implements RPGJsonStreamParser {

    @JsonProperty("win")
    public int win;

    @JsonProperty("lose")
    public int lose;

    @Override
    public Spanned getTitle(Resources res) {
        // The title format takes win, then lose, and Html.fromHtml turns its markup into a
        // Spanned.
        return Html.fromHtml(res.getString(LocalizedStrings.get("hate_and_revenge_progress_title_format"), win, lose));
    }

    @Override
    public String getDescription(Resources res) {
        return res.getString(LocalizedStrings.get("hate_and_revenge_progress_attacked_label"), username);
    }

    /**
     * RPGJsonStreamParser implementation.
     * Reads the fields of this action from the JsonParser, skipping unknown ones.
     */
    @Override
    public void parse(JsonParser inParser) throws IOException {
        // Expects the parser to sit on the object's START_OBJECT; the loop stops at the matching
        // END_OBJECT because nested values are skipped whole.
        while (inParser.nextToken() != JsonToken.END_OBJECT) {
            String name = inParser.getCurrentName();
            // Moves onto the value, so the branches below read it and skipChildren sees the start
            // of any nested object or array.
            inParser.nextToken();

            if ("player_id".equals(name)) {
                playerId = inParser.getText();
            } else if ("username".equals(name)) {
                username = inParser.getText();
            } else if ("level".equals(name)) {
                level = inParser.getIntValue();
            } else if ("image_base_cache_key".equals(name)) {
                imageBaseCacheKey = inParser.getText();
            } else if ("get_point".equals(name)) {
                getPoint = inParser.getLongValue();
            } else if ("last_update_time".equals(name)) {
                lastUpdateTime = inParser.getText();
            } else if ("win".equals(name)) {
                win = inParser.getIntValue();
            } else if ("lose".equals(name)) {
                lose = inParser.getIntValue();
            } else if ("elapsed_seconds".equals(name)) {
                elapsedSeconds = inParser.getIntValue();
            } else {
                // An unexpected field is skipped whole, including any nested object or array, so
                // parsing carries on with the next field.
                inParser.skipChildren();
            }
        }
    }

    public static final String TAG = "HrAttackedAction";

    private static class Factory implements RPGParserFactory<HrAttackedAction> {
        @Override
        public HrAttackedAction create() {
            return new HrAttackedAction();
        }
    }

    /**
     * A shared, stateless factory; each create call returns a new, empty instance.
     */
    public static final RPGParserFactory<HrAttackedAction> FACTORY = new Factory();
}
