/*
 * Creates a buy_and_apply command on items.items for one item, whose id is the only parameter.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public final class ItemCommandFactory {
    public static Command buildBuyAndApplyCommand(WeakReference<Context> context, Item item, CommandProtocol protocol) {
        return new Command(context,
                "buy_and_apply",
                "items.items",
                new ArrayList<Object>(Collections.singletonList(item.mId)),
                true,
                null,
                protocol);
    }
}
