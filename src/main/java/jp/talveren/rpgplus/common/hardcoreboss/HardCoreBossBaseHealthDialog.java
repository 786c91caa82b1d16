/*
 * Builds a modal dialog that lets the player use or buy a health pack for the hard core boss
 * fight. The constructor sets the layout and asks the subclass, through loadingItemTask, to supply
 * the item. The callback runs populateItem, which fills in the price, images, owned count, any
 * targeted sale and a countdown until health reaches the boss minimum, then attaches the use and
 * purchase listeners. Both listeners refuse when health is already at its maximum. Purchase also
 * checks gold against the sale price, then shows the wait dialog and hands off to the subclass's
 * command method.
 */
package jp.talveren.rpgplus.common.hardcoreboss;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.talveren.rpgplus.common.ui.FormattingTimerTextView;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.StoreGroupTargetedSale;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.uilib.button.ThrottleOnClickListener;

import unnamed.BaseDialog;
import unnamed.CloseClickListener;
import unnamed.ErrorDialogs;
import unnamed.Game;
import unnamed.GameState;
import unnamed.ImagePaths;
import unnamed.NeedMoreGoldDialog;
import unnamed.PlayerStats;
import unnamed.PlayerStatus;
import unnamed.ResourceLookup;
import unnamed.WaitProgressDialog;

/**
 * The base dialog for the Health Packs UI shown in the Hard Core Boss screen.  This handles everything
 * that will be the same for an implementing clients.  The abstract methods are specific to each
 * client implementation.
 *
 */
public abstract class HardCoreBossBaseHealthDialog extends BaseDialog {
	/**
	 * Null until populateItem runs, so onStart and onStop do nothing before the item arrives.
	 */
	private FormattingTimerTextView timerText;

	public HardCoreBossBaseHealthDialog(Context context) {
		super(ResourceLookup.getResourceId(ResourceLookup.layoutClass, "hard_core_boss_health_dialog"),
                ResourceLookup.getResourceId(ResourceLookup.styleClass, "Theme_Translucent"),
                context,
                BaseDialog.WindowFlag.MODAL);
		findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button")).setOnClickListener(new CloseClickListener(this));
		((TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "battle_health_body"))).setText(Html.fromHtml(context.getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_health_description2"))));
		// The super constructor has already set the layout, so populateItem can find its views
		// whenever the subclass invokes this callback.
		loadingItemTask(context, new LoadItemCallback() {
            @Override
            public void onCallback(Item item) {
                populateItem(item);
            }
        });
	}

	@Override
	public void onStart(){
		// Guards against the dialog starting before the item, and so the timer, has been set up.
		if(timerText != null){
            timerText.startTicking(500);
		}
	}
	
	@Override
	public void onStop(){
		if(timerText != null){
			timerText.stopTicking();
		}
	}
	
	protected final void populateItem(Item item) {


		// Looked up by item id. The price is computed exactly as in PurchaseClickListener, so the
		// price shown matches the one checked against gold.
		StoreGroupTargetedSale saleStoreItem = GameState.getInstance().storeGroupSales.get(item.mId);
		long salePrice = StoreGroupTargetedSale.calculateNewPrice(saleStoreItem, item.mGoldCost);

		((TextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "tv_gold_cost"))).setText(String.valueOf(salePrice));
		((RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "health_pack_image"))).loadPath(ImagePaths.storeItemPath2x(item.mBaseCacheKey));
		((TextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "buy_text"))).setText(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_health_buy"), item.mName));
		
		// Check to see if the player has any items on hand
		long numItems = GameState.getInstance().player.getItemCount(item.mId);

		// This section appears only when the player owns at least one of the item and is hidden
		// otherwise.
		View useHealthLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "use_health_layout"));
		// Check to make sure the player has at least an item in hand
		if (numItems > 0) {
			TextView itemCount = (TextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "health_quantity"));
			RPGPlusAsyncImageView healthImage = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "health_icon"));
			itemCount.setText(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_health_num_item"), numItems));
			healthImage.loadPath(ImagePaths.storeItemPath2x(item.mBaseCacheKey));
            useHealthLayout.setVisibility(View.VISIBLE);
		} else {
            useHealthLayout.setVisibility(View.GONE);
		}
		
		// Applies the targeted sale only if one is currently available

		if(this.targetedSaleAvailable()){
			// Whether a sale exists and how it is displayed both belong to the subclass.
			populateTargetedSale(item);
		}
		
		//Determine when the player will reach the minimum health for the boss
		long healthFull = GameState.getInstance().epicBoss.mMinPlayerHealth;
		timerText = (FormattingTimerTextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "timer_text"));
        timerText.setFixedFieldsNum(3);
		PlayerStats stats = GameState.getInstance().player;
		long currentTime = Game.getStore().getCurrentTimeMillis();
		// The regen time from current health up to the boss's minimum is added to the store clock
		// in milliseconds. For example, 90000 sets the end 90 seconds from now.
		long expected = stats.staminaHealth.getRegenSince(healthFull, stats.staminaHealth.getCurrentHealth());
		timerText.endTime = currentTime + expected;
        // Started here as well as in onStart, because the item can arrive after the dialog has
        // already started.
        timerText.startTicking(500);
		
		
		// Created again on each populateItem call, replacing any earlier listeners on the two
		// buttons.
		UseHealthClickListener useHealthClickListener = new UseHealthClickListener(item);
		PurchaseClickListener purchaseClickBuyAndListener = new PurchaseClickListener(item);

		findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "purchase_button")).setOnClickListener(purchaseClickBuyAndListener);
		findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass, "health_use_button")).setOnClickListener(useHealthClickListener);
	}
	
	final class UseHealthClickListener extends ThrottleOnClickListener {
		final Item item;
        public UseHealthClickListener(final Item item){
			this.item = item;
		}
		@Override
		protected final void doOnClick(View view) {
			PlayerStatus player = GameState.getInstance().player;
			// Health at or above the player's maximum shows the "health full" error instead of
			// using an item.
			if (player.staminaHealth.getCurrentHealth() >= player.player.mMaxHealth) {

				ErrorDialogs.showDetailedError(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_health")), getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_health_full")), getContext());
			} else {
				// The wait dialog is shown before the subclass command runs, with a weak reference
				// to the clicked view's context.
				WaitProgressDialog.showDialog(getContext());
				executeUseHealthItemCommand(new WeakReference<Context>(view.getContext()), item);
			}
		}
	}
	
	final class PurchaseClickListener extends ThrottleOnClickListener {
		final Item item;
		public PurchaseClickListener(final Item item){
			this.item = item;
		}
		@Override
		protected final void doOnClick(View view) {
			PlayerStatus player = GameState.getInstance().player;
			if (player.staminaHealth.getCurrentHealth() >= player.player.mMaxHealth) {
                ErrorDialogs.showDetailedError(getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_health")), getContext().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "hcb_health_full")), getContext());
			} else {
                long gold = GameState.getInstance().player.getGold();
                StoreGroupTargetedSale saleStoreItem = GameState.getInstance().storeGroupSales.get(item.mId);
                long salePrice = StoreGroupTargetedSale.calculateNewPrice(saleStoreItem, item.mGoldCost);

				// Equal gold is enough: with 50 gold and a price of 50 the purchase proceeds,
				// while 40 gold opens NeedMoreGoldDialog showing the price and the gold held.
				if (gold < salePrice) {
					NeedMoreGoldDialog needMoreGoldDialog = new NeedMoreGoldDialog(getContext(), salePrice, gold);
					needMoreGoldDialog.show();
				} else {
					WaitProgressDialog.showDialog(getContext());
					// Unlike the use command, no item is passed, so the subclass decides what is
					// bought.
					executeNewBuyAndApplyCommand(new WeakReference<Context>(view.getContext()));
				}
			}
		}
	}


	/**
	 * Interface used when Item has been retrieved
	 *
	 */
	public interface LoadItemCallback{
		public void onCallback(Item item);
	}



    /**
     * Subclass hooks. The two execute methods are called only after the wait dialog is showing.
     */
    public abstract void executeUseHealthItemCommand(WeakReference<Context> weakReference, Item item);
    public abstract void executeNewBuyAndApplyCommand(WeakReference<Context> weakReference);
    public abstract boolean targetedSaleAvailable();
    public abstract void populateTargetedSale(Item item);
    /**
     * Called once from the constructor; the callback must deliver the item so that populateItem
     * fills the dialog.
     */
    public abstract void loadingItemTask(Context context, LoadItemCallback callback);

}
