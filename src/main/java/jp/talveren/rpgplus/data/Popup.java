/*
 * Carries the content of a popup: title, message, image size, type and link, a click-through URL,
 * a dismiss flag and a tag. parse fills the fields from one JSON object and logs and skips keys it
 * does not handle. Jackson can also bind them through the annotations. With no factory, callers
 * create the instance before parsing.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

import jp.talveren.rpgplus.common.model.json.JsonParserSupport;
import jp.talveren.rpgplus.common.model.json.RPGJsonStreamParser;

public class Popup implements RPGJsonStreamParser {
    private static final String TAG = Popup.class.getSimpleName();

    @JsonProperty("title")     public String mTitle;
    @JsonProperty("message")   public String mMessage;
    @JsonProperty("size")      public String mImageSize;
    @JsonProperty("image_type")public String mImageType;
    @JsonProperty("link")      public String mImageLink;
    @JsonProperty("url_link")  public String mClickURL;
    /**
     * False unless the JSON sets it.
     */
    @JsonProperty("cant_dismiss")public boolean mCantDismiss;
    @JsonProperty("tag")public String mTag;
    

    @Override
    public void parse(JsonParser parser) throws IOException {
        // Expects the parser on START_OBJECT; absent keys leave their fields null or false.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();

            if ("title".equals(fieldName)) {
                mTitle = parser.getText();
            } else if ("message".equals(fieldName)) {
                mMessage = parser.getText();
            } else if ("size".equals(fieldName)) {
                mImageSize = parser.getText();
            } else if ("link".equals(fieldName)) {
                mImageLink = parser.getText();
            } else if ("url_link".equals(fieldName)) {
                mClickURL = parser.getText();
            } else if ("cant_dismiss".equals(fieldName)) {
                // getValueAsBoolean turns a non-boolean token into a boolean rather than throwing;
                // a non-zero integer or the text "true" gives true.
                mCantDismiss = parser.getValueAsBoolean();
            } else if ("tag".equals(fieldName)) {
                mTag = parser.getText();
            } else {
                // Unknown keys are logged and skipChildren passes over a nested value whole.
                JsonParserSupport.logUnusedField(fieldName, TAG);
                parser.skipChildren();
            }
        }
    }
}
