/*
 * Bundles a Scratcher with its list of ScratcherItem entries, built from a JsonNode that may hold
 * "scratcher" and "scratcher_items" keys.
 */
package jp.talveren.rpgplus.common.model.json;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

public final class ScratcherInfo {

    @JsonProperty("scratcher")
    public Scratcher scratcher;

    /**
     * Final and assigned on every constructor path, so the list is non-null even when the node or
     * the key is missing.
     */
    @JsonProperty("scratcher_items")
    public final List<ScratcherItem> scratcherItems;

    public ScratcherInfo() {
        this.scratcherItems = new ArrayList<ScratcherItem>();
    }

    public ScratcherInfo(JsonNode jsonNode) {
        JsonNode node;
        if (jsonNode != null && !jsonNode.isNull()) {
            if (jsonNode.has("scratcher")) {
                node = jsonNode.get("scratcher");
                if (node != null && !node.isNull()) {
                    this.scratcher = new Scratcher(node);
                }
            }
            if (jsonNode.has("scratcher_items")) {
                node = jsonNode.get("scratcher_items");
                // The list is sized from the node. A JSON null here has size 0 and iterates no
                // items, which gives an empty list.
                this.scratcherItems = new ArrayList<ScratcherItem>(node.size());
                for (JsonNode item : node) {
                    this.scratcherItems.add(new ScratcherItem(item));
                }
            } else {
                this.scratcherItems = new ArrayList<ScratcherItem>();
            }
        } else {
            this.scratcherItems = new ArrayList<ScratcherItem>();
        }
    }
}
