/*
 * Callback contract: implementers receive a performed job and return a boolean.
 */
package jp.talveren.rpgplus.job;

import unnamed.JobInfo;

public interface JobObserver {
    boolean onJobPerformed (JobInfo job);
}
