// Stand-in for Amazon in-app purchasing's GetUserIdResponse: the answer to a user id request.
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {
    private final String userId;

    public GetUserIdResponse(String userId) {
        this.userId = userId;
    }
}
