/*
 * Mutable, serializable collector of a rule key, a timeout and per-network limits; withLimit
 * returns this for chaining and replaces any earlier limit for the same type.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;

public final class CacheRuleBuilder implements Serializable
{
    public CacheRuleBuilder()
    {
        this.limits = new HashMap<>();
    }

    public String key;

    public Integer timeoutSeconds;

    public HashMap<CacheRule.NetworkType, CountLimit> limits;

    public final CacheRuleBuilder withLimit(CacheRule.NetworkType type, CountLimit limit)
    {
        this.limits.put(type, limit);
        return this;
    }
}
