package unnamed;

/**
 * One notification sent through {@link GoalEvents#mGoalObserverable}: the goal it is about, where
 * the event came from (the source codes of {@link GoalEvents}), an optional map target and the
 * goal arrow icon to show.
 */
public class GoalEvent {
    /** The goal the event is about; null for events that only refresh the goal arrows. */
    public CcGoal goal;
    /** Which kind of event raised the goal (see the codes in {@link GoalEvents}). */
    public int source;
    /** A map object to point at instead of showing a popup; -1 for none. */
    public int targetId = -1;
    /** How many times the goal's requirement was met by the event. */
    public int amount;
    /** True when the goal is complete and is dropped from the registry once it has been shown. */
    public boolean completed;
    /** True when the event was raised by the popups shown at start-up. */
    public boolean fromStartup;
    /** The goal arrow drawable to show, 0 for none. */
    public int iconResId;
}
