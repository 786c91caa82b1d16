/*
 * Abstract class adding no members to the MemberMetaData interface it implements.
 */
package jp.talveren.rpgplus.game.util.marshalling;

import jp.talveren.rpgplus.common.util.MemberMetaData;

public abstract class FieldMetaData implements MemberMetaData {

}
