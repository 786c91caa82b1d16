// Stand-in for the Tapjoy SDK's TJActionRequest: a reward or purchase request of a placement (none is ever made here).
package com.tapjoy;

public interface TJActionRequest {
    String getRequestId();
}
