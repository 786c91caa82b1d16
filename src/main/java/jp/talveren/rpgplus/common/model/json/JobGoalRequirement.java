/*
 * Pairs a wrapped GoalRequirement with a Job; both references are set once in the constructor and
 * never reassigned.
 */
package jp.talveren.rpgplus.common.model.json;

import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.databaserow.Job;

public final class JobGoalRequirement extends LocalGoalRequirement {
    private static final long serialVersionUID = 672925364783912428L;
    public final Job mJob;

    public JobGoalRequirement(GoalRequirement goalRequirement, Job job) {
        super(goalRequirement);
        mJob = job;
    }
}
