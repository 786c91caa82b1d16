/*
 * A Jackson type token capturing the generic type Map<String, Object>.
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

public final class StreamUtils$1
    extends TypeReference<Map<String, Object>>
{

    public StreamUtils$1()
    {
    }
}
