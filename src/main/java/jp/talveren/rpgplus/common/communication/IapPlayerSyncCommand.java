package jp.talveren.rpgplus.common.communication;

import android.content.Context;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.data.CommandResponse;

import unnamed.PlayerSyncProtocol;

/**
 * Sync command that calls its IapUpdateListener after a successful sync.
 */
public final class IapPlayerSyncCommand extends PlayerSyncProtocol {
    public IapPlayerSyncCommand(WeakReference<Context> c, IapUpdateListener updateListener) {
        super(c);
        this.updateListener = updateListener;
    }

    private IapUpdateListener updateListener;

    @Override
    public final int nextSequence() {
        // The shared sequence is moved up to the next value that is 4 modulo 5 before the base step, so the command's number sits
        // at a fixed spot in each block of five.
        int nextval = sequence.get();
        // Move the shared counter forward to 4 modulo 5 unless it already sits there
        if (nextval % 5 != 4) {
            // Adding 4 minus the current remainder moves the counter forward to 4 modulo 5; for example 7
            // becomes 9 and 2 becomes 4. Because the check is modulo 5, 9 also stays as it is.
            sequence.addAndGet(4 - nextval % 5);
        }
        return super.nextSequence();
    }

    @Override
    public final void onCommandError(CommandResponse response, String errorMessage, String title) {
        super.onCommandError(response, errorMessage, title);
    }

    @Override
    public final void onCommandSuccess(CommandResponse cr) {
        super.onCommandSuccess(cr);

        // Only success is passed on to the listener; onFail is never called from this class.
        updateListener.onSuccess();
    }

    public interface IapUpdateListener {
        public void onSuccess();

        public void onFail();
    }
}
