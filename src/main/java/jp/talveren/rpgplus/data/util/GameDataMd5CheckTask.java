package jp.talveren.rpgplus.data.util;

import android.content.Context;
import android.os.AsyncTask;

final class GameDataMd5CheckTask extends AsyncTask<Void, Void, String>
{
    final Context context;
    final GameDataMd5Generator.OnGameDataMd5CheckedListener listener;

    GameDataMd5CheckTask(final Context context, final GameDataMd5Generator.OnGameDataMd5CheckedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(final Void... array) {
        return computeMd5(array);
    }

    @Override
    protected void onPostExecute(final String s) {
        notifyListener(s);
    }
    
    protected String computeMd5(final Void... array) {
        // Unlike the generate task, this keeps normal thread priority.
        return GameDataMd5Generator.buildGameDataString(this.context);
    }
    
    /**
     * Runs on the main thread. It reports false when either value is null, so a check before any
     * generation never matches. A null listener means the result is dropped.
     */
    protected void notifyListener(final String s) {
        if (listener != null) {
            this.listener.onMd5Checked(s != null && GameDataMd5Generator.gameDataMd5 != null && s.equals(GameDataMd5Generator.gameDataMd5));
        }
    }
}
