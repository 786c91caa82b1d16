package unnamed;

/**
 * Options a sound load task may be given; SoundManager starts its load with none, and the task
 * reads no option.
 */
public final class LoadOptions {
}
