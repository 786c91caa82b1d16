/*
 * Builds the squad tab's view, starts its health bar and sends the deck-info command.
 * DeckInfoProtocol then converts the reply and starts SquadEntriesLoadTask, which fills the stats
 * and the list in the view created here. A wait dialog covers the request and is hidden by either
 * callback.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.common.model.json.DeckInfo;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

/**
 * Squad tab of the hard core boss info: the player's health for the fight, the mafia's size and
 * attack, and the deck of items the squad fights with.
 */
public class SquadInfoFragment extends BaseFragment {
    /**
     * Package-private so SquadEntriesLoadTask can set its adapter.
     */
    ListView squadListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_info_squad"), container, false);
        squadListView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_squad_listview"));

        // The hard core boss fight uses the player's main health.
        final PlayerStats player = GameState.getInstance().player;
        final ProgressBar progressBar = (ProgressBar) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "hcb_health_progress"));
        // Max and current health are cast to int for the bar.
        progressBar.setMax((int) player.player.mMaxHealth);
        // Posted to the bar's queue, so the runnable runs after onCreateView has returned.
        progressBar.post(new HealthBarProgressRunnable(this, progressBar, (int) player.staminaHealth.getCurrentHealth()));

        WaitProgressDialog.showDialog(getActivity());
        // The request is keyed by the current hard core boss event's id.
        new Command(new WeakReference<Context>(getActivity()), CommandProtocol.GET_DECK_INFO, CommandProtocol.DAILY_GROUP_RANK_SERVICE,
                Command.makeParams(GameState.getInstance().hardCoreBossEvent.eventId), new DeckInfoProtocol(this, view));
        return view;
    }

    /**
     * Holds the fragment only through a WeakReference, so a reply that arrives after the fragment
     * is gone is dropped.
     */
    static final class DeckInfoProtocol implements CommandProtocol {
        private final WeakReference<SquadInfoFragment> fragmentRef;
        private final View view;

        DeckInfoProtocol(SquadInfoFragment fragment, View view) {
            this.fragmentRef = new WeakReference<SquadInfoFragment>(fragment);
            this.view = view;
        }

        @Override
        public void onCommandSuccess(CommandResponse response) {
            // Hidden before the fragment check, so the dialog closes even when the reply is
            // dropped.
            WaitProgressDialog.hideDialog();
            final SquadInfoFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            final Map<String, Object> returnMap = (Map<String, Object>) response.mReturnValue;
            // A null result from the conversion is replaced by an empty list below, so the task
            // still runs and shows an empty squad.
            final ArrayList<DeckInfo> deckInfos = RPGPlusApplication.getObjectMapper().convertValue(returnMap.get("deck_info"),
                    new TypeReference<ArrayList<DeckInfo>>() {
                    });
            // Clan size and attack are read when the reply arrives, not when the view was built.
            final PlayerStats player = GameState.getInstance().player;
            new SquadEntriesLoadTask(fragment, RPGPlusApplication.getDatabaseAgent(),
                    deckInfos != null ? deckInfos : new ArrayList<DeckInfo>(), view, player.getClanSize(), player.getAttack())
                    .executeFor(fragment.getActivity());
        }

        @Override
        public void onCommandError(CommandResponse response, String errorMessage, String title) {
            WaitProgressDialog.hideDialog();
            final SquadInfoFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                // Errors are shown only while the fragment is still attached to an activity.
                ErrorDialogs.showDetailedError(title, errorMessage, fragment.getActivity());
            }
        }
    }
}
