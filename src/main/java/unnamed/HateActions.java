package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.talveren.rpgplus.common.hateandrevenge.attack.HateAndRevengeAttackUseCase;
import jp.talveren.rpgplus.common.hateandrevenge.result.HateAndRevengeResultActivity;
import jp.talveren.rpgplus.game.activities.CCGuildActivity;

/**
 * The attack tab of the hate and revenge event: lists the opponents for one action type (a first
 * attack, a revenge on a player who killed the player, or an alternative revenge on one who killed
 * a guild mate) and starts the battle against the one whose attack button is pressed.
 */
public final class HateActions extends BaseFragment implements HateAndRevengeAttackUseCase.Assignee, View.OnClickListener {

    /**
     * The action types: {@link #id} is sent to get_battle_list, {@link #value} is the battle type of
     * a result, and {@link #methodName} is the hateandrevenge command that fights the battle.
     */
    public enum ActionType {
        FIRST_ATTACK(1, "attack"),
        REVENGE(2, "revenge"),
        ALTERNATIVE_REVENGE(3, "alternative_revenge");

        public final int id;
        public final int value;
        public final String methodName;

        ActionType(int value, String methodName) {
            this.id = value;
            this.value = value;
            this.methodName = methodName;
        }
    }

    /** A won battle comes back from the result screen with this result code. */
    private static final int RESULT_WON = 302;
    private static final int REQUEST_BATTLE = 1;

    /** The opponent whose attack button was pressed last. */
    HateRevengeAttack target;
    private final View.OnClickListener attackListener = new TargetAttackClickListener(this);
    private ActionType actionType = ActionType.FIRST_ATTACK;
    private HateAndRevengeAttackUseCase useCase;
    private HateRevengeAttackAdapter adapter;
    private ListView listView;
    private TextView battleCount;
    private View joinLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hate_and_revenge_attack"), container, false);
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "first_attack_button")).setOnClickListener(new FirstAttackClickListener(this));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "revenge_button")).setOnClickListener(new RevengeClickListener(this));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "alternative_revenge_button")).setOnClickListener(new AlternativeRevengeClickListener(this));
        listView = (ListView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "listview"));
        battleCount = (TextView) view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "battle_count"));
        joinLayout = view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "join_layout"));
        view.findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "join_faction_button")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), CCGuildActivity.class));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        useCase = new HateAndRevengeAttackUseCase(new WeakReference<Context>(getActivity()));
        performAction(this, actionType);
    }

    /**
     * Shows the opponents of the given action type, fetched from the server.
     */
    static void performAction(HateActions fragment, ActionType type) {
        fragment.actionType = type;
        WaitProgressDialog.showDialog(fragment.getActivity());
        fragment.useCase.fetchBattleList(new WeakReference<HateAndRevengeAttackUseCase.Assignee>(fragment), type);
    }

    /**
     * Fights the given opponent with the command of its action type; the result screen shows the
     * battle.
     */
    static void performTargetAction(HateActions fragment, HateRevengeAttack target) {
        ActionType type = fragment.actionType;
        for (ActionType each : ActionType.values()) {
            if (each.value == target.actionType) {
                type = each;
            }
        }
        Intent intent = HateAndRevengeResultActivity.createRequestIntent(fragment.getActivity(), type.methodName, target.attackerId,
                target.title, target.name, target.level, target.avatarUrl, target.outfitKey);
        fragment.startActivityForResult(intent, REQUEST_BATTLE);
    }

    @Override
    public void assign(HateAndRevengeAttackUseCase.BattleListResult result) {
        WaitProgressDialog.hideDialog();
        if (getActivity() == null) {
            return;
        }
        joinLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        battleCount.setText(NumberFormatter.format(result.totalBattles));
        PlayerStateNode hrEvent = GameState.getInstance().hrEvent;
        int playerHatePoints = (hrEvent != null && hrEvent.playerWeapon != null) ? hrEvent.playerWeapon.hatePoint : 0;
        if (adapter == null) {
            adapter = new HateRevengeAttackAdapter(playerHatePoints, result.battles, this);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(playerHatePoints, result.battles);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showJoinSyndicate() {
        WaitProgressDialog.hideDialog();
        if (getActivity() == null) {
            return;
        }
        if (adapter != null) {
            adapter.setData(0, new ArrayList<HateRevengeAttack>());
            adapter.notifyDataSetChanged();
        }
        listView.setVisibility(View.GONE);
        joinLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An attack button of the list: its tag is the row's opponent.
     */
    @Override
    public void onClick(View v) {
        target = (HateRevengeAttack) v.getTag();
        attackListener.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A won battle changes the opponents, so the list is fetched again.
        if (requestCode == REQUEST_BATTLE && resultCode == RESULT_WON) {
            performAction(this, actionType);
        }
    }
}
