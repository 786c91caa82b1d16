/*
 * An HrAction read by hand from a streaming Jackson parser that adds win and loss counts, and
 * renders them as a title and description from string resources. parse walks field/value pairs
 * until the object closes, filling inherited fields plus its own. FACTORY gives a generic parser a
 * fresh empty instance to fill through parse.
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

public class HrProgressAction extends HrAction implements RPGJsonStreamParser {
    public static final RPGParserFactory<HrProgressAction> FACTORY = new HrProgressActionFactory();

    private static final String TAG = HrProgressAction.class.getSimpleName();

    /**
     * parse fills these by hand; the annotations only matter if Jackson data binding is used on
     * this class.
     */
    @JsonProperty("win")
    public int wins;
    @JsonProperty("lose")
    public int losses;

    @Override
    public void parse(JsonParser jp) throws IOException {
        String scalarFieldName;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            scalarFieldName = jp.getCurrentName();
            // Moves from the field name to its value, which the branches below read.
            jp.nextToken();

            if ("player_id".equals(scalarFieldName)) {
                this.playerId = jp.getText();
            } else if ("username".equals(scalarFieldName)) {
                this.username = jp.getText();
            } else if ("level".equals(scalarFieldName)) {
                this.level = jp.getIntValue();
            } else if ("image_base_cache_key".equals(scalarFieldName)) {
                this.imageBaseCacheKey = jp.getText();
            } else if ("get_point".equals(scalarFieldName)) {
                this.getPoint = jp.getLongValue();
            } else if ("last_update_time".equals(scalarFieldName)) {
                this.lastUpdateTime = jp.getText();

                // the following 2 are specific to HrProgressAction
            } else if ("win".equals(scalarFieldName)) {
                this.wins = jp.getIntValue();
            } else if ("lose".equals(scalarFieldName)) {
                this.losses = jp.getIntValue();
            } else if ("elapsed_seconds".equals(scalarFieldName)) {
                this.elapsedSeconds = jp.getIntValue();
            } else {
                // Unknown keys are logged; skipChildren passes over a nested object or array, so
                // the next loop step lands on the following field name instead of inside the
                // nested value.
                JsonParserSupport.logUnusedField(scalarFieldName, TAG);
                jp.skipChildren();
            }
        }
    }

    @Override
    public Spanned getTitle(Resources res) {
        // Fills the format with wins then losses, and Html.fromHtml renders any markup the string
        // resource contains.
        return Html.fromHtml(res.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_progress_title_format"),
                this.wins, this.losses));
    }

    @Override
    public String getDescription(Resources res) {
        return res.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hate_and_revenge_progress_attacked_label"), this.username);
    }

    /**
     * Its private constructor leaves FACTORY as the only instance; each create call returns a new
     * empty HrProgressAction.
     */
    static final class HrProgressActionFactory implements RPGParserFactory {
        private HrProgressActionFactory() {
        }

        @Override
        public final RPGJsonStreamParser create() {
            return new HrProgressAction();
        }
    }
}
