package jp.talveren.rpgplus.data.util;

import android.content.Context;
import android.os.AsyncTask;

import unnamed.GameDataMd5Callback;

final class GameDataMd5GenerateTask extends AsyncTask<Void, Void, String>
{
    final Context context;
    final GameDataMd5Callback callback;

    GameDataMd5GenerateTask(final Context context, final GameDataMd5Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(final Void... array) {
        // Runs on a worker thread; this builds the full data string and hashes it there.
        return computeMd5(array);
    }

    @Override
    protected void onPostExecute(final String s) {
        // Runs on the main thread. It stores the result, then notifies the callback.
        storeMd5(s);
    }
    
    protected String computeMd5(final Void... array) {
        // 10 is Thread.MAX_PRIORITY, which gives this worker precedence over normal threads. The
        // pool thread gets its previous priority back when the work ends.
        final int previousPriority = Thread.currentThread().getPriority();
        Thread.currentThread().setPriority(10);
        try {
            return GameDataMd5Generator.buildGameDataString(this.context);
        } finally {
            Thread.currentThread().setPriority(previousPriority);
        }
    }
    
    protected void storeMd5(final String gameDataMd5) {
        GameDataMd5Generator.gameDataMd5 = gameDataMd5;
        // The callback must be non-null; it is called after the static field is updated, so it can
        // read getGameDataMd5().
        this.callback.onMd5Generated();
    }
}
