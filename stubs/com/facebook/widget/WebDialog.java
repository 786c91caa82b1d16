// Stand-in for Facebook SDK 3's WebDialog: Facebook cannot be reached from this host, so showing the dialog ends it at
// once with an error.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
    private OnCompleteListener listener;

    WebDialog(Context context) {
        super(context);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        if (listener != null) {
            listener.onComplete(null, new FacebookException("Facebook cannot be reached."));
        }
    }

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class RequestsDialogBuilder {
        private final Context context;

        public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
            this.context = context;
        }

        public WebDialog build() {
            return new WebDialog(context);
        }
    }
}
