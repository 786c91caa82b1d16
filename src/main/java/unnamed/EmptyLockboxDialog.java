/*
 * Final LockboxBaseDialog subclass that declares no members and inherits all behavior.
 */
package unnamed;

public final class EmptyLockboxDialog extends LockboxBaseDialog {
}
