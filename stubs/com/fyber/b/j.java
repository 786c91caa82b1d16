// Stand-in for the Fyber SDK's request (com.fyber.b.j, obfuscated name): the context a request runs in and the
// listener that gets its answer. No Fyber server is reached from this host, so no request is ever answered with an offer.
package com.fyber.b;

import android.content.Context;

import unnamed.MediationOffer;
import unnamed.RequestError;
import unnamed.RequestErrorCode;

public class j {
    /** What a request hands back: an offer or an error. */
    public interface a {
    }

    /** Gets the answer of a request. */
    public interface Listener {
        void onSuccess(MediationOffer offer);

        void onError(RequestError error);

        void onRequestError(RequestErrorCode code);
    }

    final Context context;
    final Listener listener;

    public j(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The listener of the request. */
    public static Listener a(j request) {
        return request.listener;
    }

    /** The context of the request. */
    public static Context b(j request) {
        return request.context;
    }
}
