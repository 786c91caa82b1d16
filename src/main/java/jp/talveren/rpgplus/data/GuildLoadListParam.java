/*
 * Request parameter selecting one page of the guild list, serialized under "page".
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class GuildLoadListParam implements Serializable {
    private static final long serialVersionUID = 8894205220019506110L;

    @JsonProperty("page")
    public int mPage = 0;

    public GuildLoadListParam(int page) {
        mPage = page;
    }

    @Override
    public final String toString() {
            // The page number is written without quotes, e.g. page 2 gives {"page":2}.
            return "{\"page\":" + mPage + "}";
    }
}
