package jp.talveren.networksdk.messageexecutor.response;

/**
 * Receives a finished request together with its parsed response. The response is null when the
 * request failed; the request's history tells why.
 *
 * @param <RequestType> the request that was run
 * @param <ResponseType> its parsed response
 */
public interface ResponseListener<RequestType, ResponseType> {
    void onResponseReceived(RequestType request, ResponseType response);
}
