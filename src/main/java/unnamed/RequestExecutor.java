package unnamed;

import jp.talveren.networksdk.messageexecutor.SerialExecutor;
import jp.talveren.networksdk.messageexecutor.request.Request;
import jp.talveren.networksdk.messageexecutor.response.ResponseListener;

/**
 * Runs requests one after the other on its worker thread and hands each finished request, with
 * its response, to the request's listener on the main thread.
 */
public final class RequestExecutor<RequestType extends Request, ResponseType> extends SerialExecutor<RequestType, RequestType> {

    public void execute(RequestType request) {
        enqueue(request);
    }

    @Override
    public RequestType doInBackground(RequestType request) {
        request.run();
        return request;
    }

    @Override
    public void onPostExecute(RequestType request) {
        ResponseListener<RequestType, ResponseType> listener = request.getListener();
        if (listener != null) {
            listener.onResponseReceived(request, (ResponseType) request.getResponse());
        }
    }
}
