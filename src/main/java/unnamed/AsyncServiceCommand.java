package unnamed;

import android.os.AsyncTask;

import jp.talveren.networksdk.messageexecutor.request.BaseRequest;
import jp.talveren.networksdk.utils.GenericListener;

/**
 * Runs one service request in the background and reports on the main thread: the parsed response
 * to onSuccess, or, when there is none, the reason of the last attempt to onFailure.
 */
public class AsyncServiceCommand extends AsyncTask<Void, Void, Object> {
    private final BaseRequest request;
    private final GenericListener listener;

    public AsyncServiceCommand(BaseRequest request, GenericListener listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        request.run();
        return request.getResponse();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
            listener.onSuccess(result);
        } else {
            HistoryEntry entry = request.getLatestHistoryEntry();
            String message = entry.error != null ? entry.error.getMessage() : entry.responseMessage;
            listener.onFailure(message);
        }
    }
}
