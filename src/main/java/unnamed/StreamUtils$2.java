/*
 * A Jackson type token capturing the generic type Map<String, Object>.
 */
package unnamed;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

public final class StreamUtils$2
    extends TypeReference<Map<String, Object>>
{

    public StreamUtils$2()
    {
    }
}
