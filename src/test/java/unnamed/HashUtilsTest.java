package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void textWithAnAccentIsHashedWhole() {
        // md5 of the UTF-8 bytes of "café", as the server computes it
        assertEquals("07117fe4a1ebd544965dc19573183da2", HashUtils.md5("café"));
    }
}
