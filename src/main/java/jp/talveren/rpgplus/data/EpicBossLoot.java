package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * This class is a model for each line in the epic boss loot table.
 */

public final class EpicBossLoot implements Serializable {

    /**
     * Bound by Jackson only; each instance is one row of a JSON array like the example below.
     */
    @JsonProperty("id")
    public int mId;

    /**
     * The JSON key is loot_id, though the field is named mItemId.
     */
    @JsonProperty("loot_id")
    public int mItemId;

    public EpicBossLoot() {

    }
    /**
     * Example JSON:
<pre>

[{"id":2203,"loot_id":8498},{"id":2204,"loot_id":8499},
{"id":2205,"loot_id":8500},{"id":2206,"loot_id":8501}]

</pre>
*/
}
