// Stand-in for Amazon in-app purchasing's GetUserIdResponse: the answer to a user id request.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
    private final String requestId;
    private final String userId;

    public GetUserIdResponse(String requestId, String userId) {
        this.requestId = requestId;
        this.userId = userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getUserId() {
        return userId;
    }
}
