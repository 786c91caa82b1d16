package jp.talveren.rpgplus.common.util;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Interface that objects which represent a member's meta-data in some fashion can implement
 * to define the code and imports needed to set that meta-data up.
 */
public interface MemberMetaData {

    /**
     * Append any code needed to set up this meta-data to the given StringBuilder.
     *
     * @param toAppendTo Where to append the metadata's code
     * @param pickleSize A size counter for the generated code.
     */
    public void appendCode(StringBuilder toAppendTo, AtomicInteger pickleSize);

    /**
     * Add any imports needed by this statement into the given set of imports.
     *
     * @param importsSet A set to write any imports you need into
     */
    public void addImports(Set<String> importsSet);

}
