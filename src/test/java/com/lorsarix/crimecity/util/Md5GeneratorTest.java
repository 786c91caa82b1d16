package com.lorsarix.crimecity.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5GeneratorTest {

    @Test
    public void textWithAnAccentIsHashedWhole() {
        // md5 of the UTF-8 bytes of "café", as the server computes it
        assertEquals("07117fe4a1ebd544965dc19573183da2", Md5Generator.generateMd5("café"));
    }
}
