/*
 * Runs the move menu for an object being repositioned on the hood map, and all three buttons act
 * on one ShortestPathOverlay edit session. Reject, and back when cancelable, report onRejectEdit
 * and return the map to the Hood state. Rotate swaps the session's footprint and moves its
 * direction on. Accept plays a sound and checks the grid, then either shows an error popup or
 * reports onAcceptEdit and returns to Hood. A weak static reference exposes the latest instance.
 */
package unnamed;

import android.view.View;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.callbacks.PlayerAreaEditListener;
import jp.talveren.rpgplus.game.activities.map.MapViewActivity;
import jp.talveren.rpgplus.game.controller.MapViewController;
import jp.talveren.rpgplus.game.dialog.ExitDialog;

public final class MoveMenuDialog extends BaseDialog implements View.OnClickListener {

    private final MapViewController mapController;
    private final MapViewActivity mapActivity;
    private final ShortestPathOverlay editSession;
    private final PlayerAreaEditListener listener;
    /**
     * A local copy of the cancelable flag that onBackPressed checks; setCancelable keeps it in
     * step.
     */
    private boolean cancelable = true;
    private static WeakReference<MoveMenuDialog> instance;

    public MoveMenuDialog(ShortestPathOverlay editSession, MapViewController mapController, MapViewActivity mapActivity, PlayerAreaEditListener listener) {
        super(R.layout.hood_move_menu, mapActivity);
        this.editSession = editSession;
        this.mapController = mapController;
        this.mapActivity = mapActivity;
        this.listener = listener;

        findViewById(R.id.building_move_reject_button).setOnClickListener(this);
        findViewById(R.id.building_rotate_button).setOnClickListener(this);
        findViewById(R.id.building_move_accept_button).setOnClickListener(this);

        instance = new WeakReference<MoveMenuDialog>(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.building_move_reject_button:
            dismiss();
            listener.onRejectEdit(editSession);
            mapController.transitionTo(MapViewController.MapViewState.Hood, new Object[0]);
            break;
        case R.id.building_rotate_button: {
            ShortestPathOverlay session = editSession;
            // For example, ordinal 6 gives (6 + 2) % 8 = 0, which Math.max raises to 1, and
            // ordinal 3 gives 5. An INVALID direction stays INVALID.
            CompassDirection current = CompassDirection.fromCode(session.direction);
            // step two places through the eight directions, never landing on index 0
            String nextDirection = (current == CompassDirection.INVALID ? CompassDirection.INVALID : CompassDirection.values()[Math.max(1, (current.ordinal() + 2) % 8)]).code;
            // swap the footprint's dimensions for the rotated object
            int height = session.info.size.height;
            // A 2 by 3 footprint becomes 3 by 2. The swap happens before buildVertices so the
            // vertices are rebuilt with the new size.
            session.info.size.height = session.info.size.width;
            session.info.size.width = height;
            session.setDirection(nextDirection);
            session.buildVertices();
            break;
        }
        case R.id.building_move_accept_button:
            Game.getSoundManager().play(SoundEffect.PLACE_BUILDING);
            // A true result from canPlace is treated as blocked. The error popup opens and this
            // menu stays up so the player can try again.
            boolean blocked = HoodManager.getInstance().area.grid.canPlace(editSession, editSession.info);
            if (blocked) {
                HoodErrorDialog error = new HoodErrorDialog(mapActivity);
                error.show();
            } else {
                dismiss();
                listener.onAcceptEdit(editSession);
                editSession.setSelectionHint(false);
                mapController.transitionTo(MapViewController.MapViewState.Hood, new Object[0]);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        if (cancelable) {
            super.onBackPressed();
            listener.onRejectEdit(editSession);
            mapController.transitionTo(MapViewController.MapViewState.Hood, new Object[0]);
        } else {
            new ExitDialog(mapActivity, false).show();
        }
    }

    public static MoveMenuDialog getInstance() {
        return instance == null ? null : instance.get();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Disabling the reject button matches the back handling, so a non-cancelable edit can't be
        // dropped from this menu.
        this.cancelable = cancelable;
        ViewUtils.setViewEnabled(findViewById(R.id.building_move_reject_button), cancelable);
    }
}
