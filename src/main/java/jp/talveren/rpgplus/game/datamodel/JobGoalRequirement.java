package jp.talveren.rpgplus.game.datamodel;

import jp.talveren.rpgplus.data.GoalRequirement;
import jp.talveren.rpgplus.data.databaserow.Job;

/**
 * Extends LocalGoalRequirement by providing the associated Job.
 * 
 */
public class JobGoalRequirement extends LocalGoalRequirement {

    /**
     * Fixed serial id so serialized instances stay compatible while the fields keep their shape.
     */
    private static final long serialVersionUID = 672925364783912428L;

    /**
     * The associated Job.
     */
    public final Job mJob;

    /**
     * Constructor.
     */
    public JobGoalRequirement(GoalRequirement requirement, Job job) {
        super(requirement);
        mJob = job;
    }
}
