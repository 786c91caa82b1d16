package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The guild information screen adds up stackable bonus totals kept as text such as "15%": the
 * parse drops percent signs, grouping commas and spaces, and falls back to the default otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberParserTest {

    @Test
    public void readsFormattedTotals() {
        assertEquals(15, NumberParser.parseIntOrDefault("15%", 0));
        assertEquals(1500, NumberParser.parseIntOrDefault("1,500", 0));
    }

    @Test
    public void fallsBackWhenNotANumber() {
        assertEquals(0, NumberParser.parseIntOrDefault("", 0));
        assertEquals(7, NumberParser.parseIntOrDefault("x", 7));
    }
}
