/*
 * Builds a donate adapter over a single donatable put in the game state and binds its first row.
 * One test gives the player 5000 money and types a larger amount into the money row, checking the
 * adapter's amount to send; the other binds a material row whose item is blank and checks that no
 * item amount is picked. Both first point the resource lookup at the app's generated resource
 * classes, since views are found by name through it, as the amount field is here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;

import jp.talveren.rpgplus.data.Donatable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Typing more money than the player has: the field is cut back, and the amount to send is the cut-back one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DonateAdapterTest {

    @Test
    public void typedAmountAboveTheMoneyIsSentAsTheMoney() {
        // Without these the lookup has no classes to resolve names such as amount_edittext
        // against.
        ResourceLookup.idClass = com.lorsarix.crimecity.R.id.class;
        ResourceLookup.layoutClass = com.lorsarix.crimecity.R.layout.class;
        ResourceLookup.stringClass = com.lorsarix.crimecity.R.string.class;
        ResourceLookup.drawableClass = com.lorsarix.crimecity.R.drawable.class;
        // 5000 is the money the player holds, the cap for the typed amount.
        GameState.getInstance().player.player.mMoney = 5000;
        Donatable money = new Donatable();
        money.donateType = Donatable.DONATE_TYPE_MONEY;
        money.item = new jp.talveren.rpgplus.data.databaserow.Item();
        GameState.getInstance().donatables = new ArrayList<Donatable>(Collections.singletonList(money));
        android.content.Context context = RuntimeEnvironment.getApplication();
        // An empty item array and an empty count map give the adapter no items of its own.
        DonateAdapter adapter = new DonateAdapter(context, new SparseArray<jp.talveren.rpgplus.data.databaserow.Item>(),
                Collections.<Integer, Long>emptyMap());
        EditText amount = (EditText) adapter.getView(0, null, new FrameLayout(context))
                .findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "amount_edittext"));

        // Setting the text fires the field's listener: 999999 is above 5000, so the field is cut
        // back to 5000 and moneyAmount takes 5000.
        amount.setText("999999");

        assertEquals(5000, adapter.moneyAmount);
    }

    @Test
    public void itemRowWhoseItemIsNotLoadedBindsAndPicksNothing() {
        ResourceLookup.idClass = com.lorsarix.crimecity.R.id.class;
        ResourceLookup.layoutClass = com.lorsarix.crimecity.R.layout.class;
        ResourceLookup.stringClass = com.lorsarix.crimecity.R.string.class;
        ResourceLookup.drawableClass = com.lorsarix.crimecity.R.drawable.class;
        Donatable material = new Donatable();
        material.donateType = Donatable.DONATE_TYPE_ITEM;
        material.donateTypeId = Donatable.DONATE_TYPE_ID_MATERIAL1;
        // A blank item with no loaded data behind it.
        material.item = new jp.talveren.rpgplus.data.databaserow.Item();
        GameState.getInstance().donatables = new ArrayList<Donatable>(Collections.singletonList(material));
        android.content.Context context = RuntimeEnvironment.getApplication();
        DonateAdapter adapter = new DonateAdapter(context, new SparseArray<jp.talveren.rpgplus.data.databaserow.Item>(),
                Collections.<Integer, Long>emptyMap());

        // Binding the row must complete with the blank item.
        adapter.getView(0, null, new FrameLayout(context));

        // No item was picked, so no amount is stored for any.
        assertEquals(0, adapter.itemAmounts.size());
    }
}
