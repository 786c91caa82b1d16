package jp.talveren.networksdk.messageexecutor.request;

import jp.talveren.networksdk.messageexecutor.response.ResponseListener;

public abstract class Request<RequestType extends Request<RequestType, ResponseType>, ResponseType> {
    /**
     * Instantiates a Request.
     *
     * @param listener The ResponseListener that will be invoked with the parsed API response.
     */
    public Request(ResponseListener<RequestType, ResponseType> listener) {
        this.listener = listener;
    }

    /**
     * Executes the request and stores its response.
     */
    public final void run() {
        this.response = execute();
    }

    protected abstract ResponseType execute();

    protected final ResponseListener<RequestType, ResponseType> listener;

    protected ResponseType response;

    /**
     * @return the listener
     */
    public final ResponseListener<RequestType, ResponseType> getListener() {
        return listener;
    }

    /**
     * @return the server's response
     */
    public final ResponseType getResponse() {
        return response;
    }
}
