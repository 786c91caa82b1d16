/*
 * Contract for a member that writes its own code and the imports it needs.
 */
package jp.talveren.rpgplus.game.util.marshalling;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public interface MemberMetaData {
    /**
     * indentLevel is mutable, so a change made here is seen by later appendCode calls that share
     * it.
     */
    public abstract void appendCode(StringBuilder builder, AtomicInteger indentLevel);

    public abstract void addImports(Set<String> imports);
}
