/*
 * Unit of work that reads and writes named products in a shared map, declaring which keys it needs
 * and which it yields.
 */
package jp.talveren.rpgplus.util.tasks;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Task {


    void execute(Map<String, Object> productStore) throws Exception;

    Set<String> dependsOn();

    List<String> produces();

}
