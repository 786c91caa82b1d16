/*
 * Runs tasks on an executor in dependency order. run wraps each task in a Runner registered with a
 * fresh Ctxt, and start submits the runners with no dependencies. Each success strikes its
 * produced keys from the waiting runners and submits those left with none. The last success hands
 * the shared values map to the observer. A failure stops further submissions and notifies the
 * observer. verifyTerminates checks the graph without running anything.
 */
package com.lorsarix.framework.util.tasks;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class TaskSet {

    private final List<Task> tasks = new ArrayList<Task>();

    public TaskSet() {
    }

    public void add(Task task) {
        tasks.add(task);
    }

    public void run(ExecutorService executor, TaskSetObserver observer) {
        Ctxt ctxt = new Ctxt(observer, executor);
        for (Task task : tasks) {
            new Runner(task, ctxt);
        }
        ctxt.start();
    }

    /**
     * Simulates completion by accepting every entry whose dependencies are all produced. With A
     * {}→[x] and B {x}→[y], the first backward pass skips B and accepts A, and the second pass
     * accepts B. With A {y}→[x] and B {x}→[y], no pass makes progress, so it throws.
     */
    public void verifyTerminates() throws Exception {
        List<Pair<Set<String>, List<String>>> remaining = new ArrayList<Pair<Set<String>, List<String>>>();
        for (Task task : tasks) {
            remaining.add(new Pair<Set<String>, List<String>>(task.dependsOn(), task.produces()));
        }

        Set<String> produced = new HashSet<String>();
        while (!remaining.isEmpty()) {
            boolean changed = false;
            for (int j = remaining.size() - 1; j >= 0; j--) {
                Pair<Set<String>, List<String>> node = remaining.get(j);
                if (produced.containsAll(node.first)) {
                    produced.addAll(node.second);
                    remaining.remove(j);
                    changed = true;
                }
            }

            if (!changed) {
                throw new IllegalStateException("TaskSet Will not terminate");
            }
        }
    }

    private static class Runner implements Runnable {
        private final Task task;
        private final Ctxt ctxt;
        private final Set<String> dependsOn;
        private final List<String> produces;

        public Runner(Task task, Ctxt ctxt) {
            this.task = task;
            this.ctxt = ctxt;
            dependsOn = task.dependsOn();
            produces = task.produces();
            // The HashSet compares runners by task identity, so a task added twice gets only one
            // runner.
            ctxt.runners.add(this);
        }

        @Override
        public void run() {
            // Skips the task if another one failed after this runner was submitted. Any Throwable
            // counts as failure, including a NullPointerException from putting a null into the
            // ConcurrentHashMap.
            if (!ctxt.failed) {
                try {
                    task.execute(ctxt.values);
                    ctxt.onSuccess(this);
                } catch (Throwable e) {
                    ctxt.onFailure(this);
                }
            }
        }

        /**
         * Destructive: each call strikes the given keys, so the runner activates on the call that
         * removes its last missing key.
         */
        public boolean isActivated(List<String> items) {
            dependsOn.removeAll(items);
            return dependsOn.isEmpty();
        }

        @Override
        public boolean equals(Object obj) {
            return (obj instanceof Runner) && ((Runner) obj).task == task;
        }

        @Override
        public int hashCode() {
            return task.hashCode();
        }

    }

    private static class Ctxt {
        private final TaskSetObserver observer;
        public final ExecutorService executor;
        public final Map<String, Object> values;
        private final Set<Runner> runners;
        /**
         * Runners submitted but not yet finished; it is changed only inside synchronized methods.
         */
        private int inFlight;
        public volatile boolean failed;

        public Ctxt(TaskSetObserver observer, ExecutorService executor) {
            this.observer = observer;
            this.executor = executor;
            values = new ConcurrentHashMap<String, Object>();
            runners = new HashSet<Runner>();
            inFlight = 0;
        }

        public synchronized void start() {
            List<Runner> starters = new ArrayList<Runner>();
            for (Runner runner : runners) {
                if (runner.dependsOn.isEmpty()) {
                    starters.add(runner);
                }
            }

            if (starters.isEmpty()) {
                throw new IllegalStateException("TaskSet contains no starting tasks");
            }

            for (Runner toStart : starters) {
                exec(toStart);
            }
        }

        public synchronized void onSuccess(Runner runner) {
            if (!failed) {
                // Example: A and B start, and C needs both. When A finishes, inFlight drops to 1.
                // When B finishes, it drops to 0, but C is still waiting, so C is submitted. When
                // C finishes, no runners remain, so success is reported.
                if (--inFlight == 0 && runners.isEmpty()) {
                    if (observer != null) {
                        observer.onSucceess(values);
                    }
                    return;
                }

                // exec() removes from runners, so iterate over a copy
                for (Runner runtime : new ArrayList<Runner>(runners)) {
                    if (runtime.isActivated(runner.produces)) {
                        exec(runtime);
                    }
                }
            }
        }

        /**
         * Callers hold the Ctxt monitor. Removing the runner first prevents it from being
         * submitted twice.
         */
        private void exec(Runner runtime) {
            runners.remove(runtime);
            inFlight++;
            executor.execute(runtime);
        }

        public synchronized void onFailure(Runner runner) {
            failed = true;
            runners.clear();
            if (observer != null) {
                observer.onFailure();
            }
        }
    }

}
