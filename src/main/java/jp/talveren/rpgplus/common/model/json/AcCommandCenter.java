/*
 * Concrete building type that adds nothing to AcBaseBuilding's JSON-bound fields.
 */
package jp.talveren.rpgplus.common.model.json;

import java.io.Serializable;

public final class AcCommandCenter extends AcBaseBuilding implements Serializable {
}
