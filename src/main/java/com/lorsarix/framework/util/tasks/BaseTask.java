/*
 * Fixes a task's dependency keys and output keys at construction and leaves execute to subclasses.
 * The no-argument form has no dependencies, so TaskSet starts it first. dependsOn builds a new
 * HashSet on each call, so callers that strip entries, as TaskSet's Runner does, leave the task
 * unchanged.
 */
package com.lorsarix.framework.util.tasks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseTask implements Task {
    private static final String[] NONE = new String[0];

    private final String[] dependsOn;
    private final String[] produces;

    protected BaseTask() {
        this(NONE, NONE);
    }

    protected BaseTask(String[] dependsOn, String[] produces) {
        this.dependsOn = dependsOn;
        this.produces = produces;
    }

    /*
     * (non-Javadoc)
     * @see com.lorsarix.framework.util.tasks.Task#produces()
     */
    @Override
    public List<String> produces() {
        return Arrays.asList(produces);
    }

    /*
     * (non-Javadoc)
     * @see com.lorsarix.framework.util.tasks.Task#dependsOn()
     */
    @Override
    public Set<String> dependsOn() {
        return new HashSet<String>(Arrays.asList(dependsOn));
    }
}
