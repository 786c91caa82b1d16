/*
 * Loads the VIP list by sending "load_vip_list" to "vip.vip" with no parameters, showing a wait
 * dialog on the activity's parent. On success it turns the reply into RowRecords, stores them as
 * the guild members and posts a runnable that gives them to the adapter and refreshes it. On error
 * it reads a "reason" field from the reply and stays silent for EMPTY_VIP_LIST. Otherwise it shows
 * the server's message, or a VIP error from resources. Both paths hide the wait dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.lorsarix.crimecity.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.VipListResponse;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public final class VipListLoader implements CommandProtocol {
    final VipInviteAdapter adapter;
    private final Handler handler;
    private final WeakReference<Context> contextRef;

    public VipListLoader(Handler handler, Activity context, VipInviteAdapter adapter) {
        this.handler = handler;
        this.adapter = adapter;
        this.contextRef = new WeakReference<Context>((Context) context);
        WaitProgressDialog.showDialog(context.getParent());
        new Command(this.contextRef, "load_vip_list", "vip.vip", Command.makeParams(), true, null, this);
    }

    @Override
    public final void onCommandError(CommandResponse resp, String message, String title) {
        // Defaults to "" so a null response is not taken for the empty-list case: it goes on to
        // the resource-based error dialog.
        String reason = "";
        if (resp != null) {
            // mReturnValue must be a HashMap here, or the cast throws.
            HashMap<String, Object> data = (HashMap<String, Object>) resp.mReturnValue;
            RPGPlusApplication.getObjectMapper().convertValue(data.get("reason"), String.class);
            reason = (String) data.get("reason");
        }
        // A reply whose map lacks "reason" gives null and shows no dialog; only a non-null reason
        // other than EMPTY_VIP_LIST shows one.
        if (reason != null && !reason.equals("EMPTY_VIP_LIST")) {
            if (resp != null && !"".equals(message)) {
                ErrorDialogs.showError(message, this.contextRef.get());
            } else {
                ErrorDialogs.showErrorResources(R.string.vip_error_title, R.string.vip_error_message, this.contextRef.get());
            }
        }
        WaitProgressDialog.hideDialog();
    }

    @Override
    public final void onCommandSuccess(CommandResponse resp) {
        final List<RowRecord> vipList = ((VipListResponse) resp.mReturnValue).toVipList();
        // Stored in GameState right away, before the posted runnable updates the adapter.
        GameState.getInstance().guildMembers = vipList;
        // Setting the data and notifying are in one posted runnable, so the adapter never holds
        // new rows without being told of them.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                VipListLoader.this.adapter.setVips(vipList);
                VipListLoader.this.adapter.notifyDataSetChanged();
            }
        });
        // Hidden here, so the dialog may close before the posted adapter update has run.
        WaitProgressDialog.hideDialog();
    }
}
