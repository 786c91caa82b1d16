/*
 * Serializable holder of one immutable int count limit.
 */
package unnamed;

import java.io.Serializable;

public final class CountLimit implements Serializable
{
    public CountLimit(int value)
    {
        this.value = value;
    }

    public final int value;
}
