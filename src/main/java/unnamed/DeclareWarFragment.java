/*
 * Builds the war declaration screen. It inflates the layout and wires the declare button to a
 * throttled listener that disables the button and runs a DeclareWarCommand. The button is hidden
 * when the event has too little time left for a whole war. The command's protocol re-enables the
 * button after success or error. On success, or on an already-declared error, it also marks the
 * shared KingHillState as opted in and sends a local broadcast so other screens can react. The
 * guild controller arrives through newInstance and is handed to both the command and its protocol.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.kingofthehill.command.DeclareWarCommand;
import jp.talveren.rpgplus.kingofthehill.fragment.main.KingOfTheHillBaseHeaderFragment;
import jp.talveren.uilib.button.StyleableButton;
import jp.talveren.uilib.button.ThrottleOnClickListener;

/**
 * Contains the view for matching and declaring wars.
 */
public final class DeclareWarFragment extends KingOfTheHillBaseHeaderFragment {
    /**
     * Set only by newInstance and not stored in the fragment arguments.
     */
    private BossAlertController guild;


    /**
     * Allocate a new DeclareWarFragment instance.
     */
    public static DeclareWarFragment newInstance(BossAlertController guild) {
        DeclareWarFragment instance = new DeclareWarFragment();
        instance.guild = guild;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "king_of_the_hill_declare_war"), null);
        StyleableButton button = (StyleableButton) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "declare_war_button"));
        button.setOnClickListener(new DeclareWarClickListener(guild, button));
        KingHillState kothState = KingHillState.getInstance();
        
        // A war duration of zero always allows a declaration. Otherwise the time left before the
        // event ends must exceed one full war. For example, 3 hours left with a 2-hour war keeps
        // the button, while 1 hour left hides it and shows the out-of-time text.
        boolean warDeclarationAvailable = kothState.warDurationMillis == 0 ||
                (kothState.getEventEndTime() - Game.getStore().currentTimeMillis() > kothState.warDurationMillis);
        
        if (!warDeclarationAvailable) {
            button.disable();
            button.setVisibility(View.GONE);
            View timeFrame = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "out_of_time_textview"));
            ViewUtils2.setVisibility(timeFrame, View.VISIBLE);
        }
        
        // Exactly one of the two description views is shown, chosen by this flag, and the same
        // flag is passed to the header.
        boolean hasActiveHottime = kothState.hasActiveHottime();

        View vDescription = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "description"));
        View vHottimeDescription = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hottime_description"));
        vDescription.setVisibility(hasActiveHottime ? View.GONE : View.VISIBLE);
        vHottimeDescription.setVisibility(hasActiveHottime ? View.VISIBLE : View.GONE);

        bindHeader(view, hasActiveHottime);

        return view;
    }

    final static class DeclareWarClickListener extends ThrottleOnClickListener {
        private final BossAlertController guild;
        private final StyleableButton button;

        public DeclareWarClickListener(BossAlertController guild, StyleableButton button) {
            this.guild = guild;
            this.button = button;
        }

        @Override
        public void doOnClick(View view) {
            // Disabled before the command starts so another tap can't send a second declaration
            // while this one is pending; the protocol enables it again.
            button.disable();
            final Context context = view.getContext();
            DeclareWarProtocol declareWarProtocol = new DeclareWarProtocol(context, guild);
            // The command receives only a weak reference to the context.
            new DeclareWarCommand(new WeakReference<>(context), declareWarProtocol, guild).execute();
        }

        /**
         * DeclareWarProtocol general callbacks after the {@link DeclareWarCommand} has finished.
         */
        final class DeclareWarProtocol extends DeclareWarCommand.DeclareWarCommandProtocol {
            /**
             * Held weakly, so the broadcast is skipped once the context has been collected.
             */
            private final WeakReference<Context> contextRef;

            public DeclareWarProtocol(Context context, BossAlertController guild) {
                super(context, guild);
                contextRef = new WeakReference<>(context);
            }

            @Override
            public boolean onError(String exception) {
                // The button is restored before delegating, so it is usable again whatever the
                // base handler returns.
                button.enable();
                button.setGravity(Gravity.CENTER);
                boolean handled = super.onError(exception);
                if ("WAR_ALREADY_DECLARED".equals(exception)) {
                    // We attempted to declare a war but it turns out we already have one, so
                    // send out the war_declared event.
                    broadcastEvent("jp.talveren.kingofthehill.war_declared");
                }
                return handled;
            }

            @Override
            protected void onSuccess() {
                // Re-enable the button so that it can be clicked again.
                button.enable();
                button.setGravity(Gravity.CENTER);
                // The success event name differs from the already-declared one, so listeners can
                // tell a fresh declaration apart.
                broadcastEvent("jp.talveren.kingofthehill.war_declaration_sent");
            }

            /**
             * The opt-in flag is set even when the context is gone, so the state still updates
             * although no broadcast goes out.
             */
            private void broadcastEvent(String eventName) {
                // Mark that we have entered the war and notify the rest of the event.
                KingHillState.getInstance().optedIn = true;
                Context context = contextRef.get();
                if (context != null) {
                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent(eventName);
                    broadcastManager.sendBroadcast(intent);
                }
            }
        }
    }
}
