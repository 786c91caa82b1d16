package jp.talveren.rpgplus.game.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * Receives configuration change events for a new system locale and builds a
 * message with the new locale's language.
 */
public class LocaleChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new StringBuilder("The new locale is: ")
                .append(Locale.getDefault().getLanguage());

        Locale.getDefault().getLanguage().equals("ko");
    }
}
