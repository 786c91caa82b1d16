/*
 * Checks that a code builder holding one line yields the whole class source, from the package line
 * to the closing brace.
 */
package com.lorsarix.crimecity.util.marshalling;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class CodeBuilderTest {

    @Test
    public void theBuiltClassReadsBackWholeAndClosed() {
        CodeBuilder code = new CodeBuilder("p", "A", null, Collections.<String>emptySet());
        // The {0} placeholder is filled with the argument 1.
        code.addLine("int x = {0};", 1);

        assertEquals("package p;\n\npublic class A {\nint x = 1;\n}\n", code.toString());
    }
}
