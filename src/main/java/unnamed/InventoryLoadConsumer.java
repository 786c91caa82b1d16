package unnamed;

import java.util.Collection;

import jp.talveren.rpgplus.util.NonBlockingFuture;

/**
 * Callback for the inventory load; it runs after the background load finishes.
 */
final class InventoryLoadConsumer extends NonBlockingFuture<Collection<PlayerItemEntry>>.PostConsumer {

	private final InventoryItemsFragment fragment;

	InventoryLoadConsumer(InventoryItemsFragment ahz1, NonBlockingFuture<Collection<PlayerItemEntry>> future1, String s) {
		future1.super(s);
		fragment = ahz1;
	}

	@Override
	protected final void consume(Collection<PlayerItemEntry> obj)
	{
		// On success the view is reset to the "all" sub-type.
		fragment.subTypeListener.onSubTypeChanged("all");
		WaitProgressDialog.hideDialog();
	}

	@Override
	protected final void onError()
	{
		InventoryItemsFragment ahz1 = fragment;
		ErrorDialogs.showError(ahz1.getActivity().getString(ResourceLookup.getResourceId(ResourceLookup.stringClass, "item_background_load_error")), ahz1.getActivity());
		WaitProgressDialog.hideDialog();
	}
}
