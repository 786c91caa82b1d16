/*
 * Declares the keys a unit of work needs and produces, and runs it against a shared map.
 */
package com.lorsarix.framework.util.tasks;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Task {
    public List<String> produces();

    public Set<String> dependsOn();

    public void execute(Map<String, Object> ctxt) throws Exception;
}
