/*
 * Dialog showing how much of something the player needs against how much they have, with a close
 * button and a "more" button that opens AddFundsActivity. The base constructor fills both amounts
 * through NumberFormatter.formatAbbreviated and leaves the title, images and layouts to two nested
 * subclasses: ItemNeedDialog for an item and CashNeedDialog for cash. The class also acts as a
 * CommandProtocol, where success or error dismisses it and hides the wait spinner.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorsarix.crimecity.R;

import jp.talveren.rpgplus.common.activity.AddFundsActivity;
import jp.talveren.rpgplus.common.ui.RPGPlusAsyncImageView;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.databaserow.Item;
import jp.talveren.rpgplus.game.communication.CommandProtocol;

public class NeedDialog extends BaseDialog implements View.OnClickListener,
		CommandProtocol {
	/**
	 * Protected so subclasses can fill them after super(). The amount text views are not kept as
	 * fields, which is why CashNeedDialog looks them up again.
	 */
	protected final TextView titleText;
	protected final RPGPlusAsyncImageView bigImage;
	protected final RPGPlusAsyncImageView needImage;
	protected final RPGPlusAsyncImageView haveImage;
	protected final View needLayout;
	protected final View haveLayout;
	protected final View infoText;

	@SuppressWarnings("unused")
	public NeedDialog(Context context, long needAmount, long haveAmount) {
		super(context,ResourceLookup.getResourceId(ResourceLookup.styleClass,"Theme_Translucent_Dim"));
		setContentView(ResourceLookup.getResourceId(ResourceLookup.layoutClass,"faction_need_dialog"));

		titleText = (TextView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"title_textview"));
		bigImage = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"big_imageview"));
		needImage = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"need_icon_imageview"));
		haveImage = (RPGPlusAsyncImageView) findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"have_icon_imageview"));
		needLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"need_layout"));
		haveLayout = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"have_layout"));
		infoText = findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"info_textview"));

		final TextView needTextView = (TextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"need_textview"));
		final TextView haveTextView = (TextView)findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"have_textview"));

		needTextView.setText(NumberFormatter.formatAbbreviated(needAmount));
		haveTextView.setText(NumberFormatter.formatAbbreviated(haveAmount));

		findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"close_button")).setOnClickListener(this);
		findViewById(ResourceLookup.getResourceId(ResourceLookup.idClass,"more_button")).setOnClickListener(this);
	}

	/**
	 * Matches on view id; "more" starts AddFundsActivity with the dialog's context and then closes
	 * the dialog.
	 */
	public void onClick(View v) {
		if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass,"close_button")) {
			this.dismiss();
		} else if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass,"more_button")) {
			Intent intent = new Intent();
			Context context = getContext();
			intent.setClass(context, AddFundsActivity.class);
			context.startActivity(intent);
			this.dismiss();
		}
	}

	/**
	 * The first parameter is the CommandResponse and is ignored. An error dialog appears only when
	 * reason is non-empty, and it uses the dialog's context.
	 */
	@Override
	public void onCommandError(CommandResponse reasonString,
			String reason, String errorCode) {
		this.dismiss();
		WaitProgressDialog.hideDialog();

		if (!TextUtils.isEmpty(reason)) {
			ErrorDialogs.showError(reason, this.getContext());
		}
	}

	@Override
	public void onCommandSuccess(CommandResponse state) {
		this.dismiss();
		WaitProgressDialog.hideDialog();
	}

	public static final class ItemNeedDialog extends NeedDialog {

		/**
		 * The title is the need_more format filled with a plural name and upper-cased; for
		 * example, a format "need more %s" with "bolts" gives "NEED MORE BOLTS".
		 */
		public ItemNeedDialog(Context context, Item item, long needAmount,
				long haveAmount) {
			super(context, needAmount, haveAmount);

			infoText.setVisibility(View.INVISIBLE);

			String format = context.getResources().getString(
					ResourceLookup.getResourceId(ResourceLookup.stringClass,
							"need_more"));
			// When the item has the same id as the raid boss token item, the token item's own
			// plural name is used instead of the passed item's.
			Item tokenItem = RaidBossManager.getInstance().getTokenItem();
			if (tokenItem != null && item.mId == tokenItem.mId) {
				String pluralName = tokenItem.mPluralName;
				titleText.setText(String.format(format, pluralName)
						.toUpperCase());
			} else {
				titleText.setText(String.format(format, item.mPluralName)
						.toUpperCase());
			}

			// The same 2x store image goes into the big, need and have views.
			String imagePath2x = ImagePaths.storeItemPath2x(item.mBaseCacheKey);
			bigImage.loadPath(imagePath2x);
			needImage.loadPath(imagePath2x);
			haveImage.loadPath(imagePath2x);

			// Item 2334 can be bought from the targeted sale while a brick is on sale
			if (item.mId == 2334 && GameState.getInstance().targetedSale.getBrickOnSale() != null) {
				// The more button's listener is replaced here, so it opens the targeted sale
				// instead of AddFundsActivity; in every other case the button is hidden.
				findViewById(R.id.more_button).setOnClickListener(new TargetedSaleClickListener(this));
			} else {
				findViewById(R.id.more_button).setVisibility(View.INVISIBLE);
			}
		}
	}

	public static final class CashNeedDialog extends NeedDialog {

		/**
		 * Cash variant: the title and big image come from cash resources, both rows are made
		 * visible, and both amounts are coloured money_green.
		 */
		public CashNeedDialog(Context context, long needAmount, long haveAmount) {
			super(context, needAmount, haveAmount);

			Resources resources = context.getResources();
			TextView needTextView = (TextView) findViewById(ResourceLookup.getResourceId(
					ResourceLookup.idClass, "need_textview"));
			TextView haveTextView = (TextView) findViewById(ResourceLookup.getResourceId(
					ResourceLookup.idClass, "have_textview"));

			titleText.setText(resources.getText(ResourceLookup.getResourceId(
					ResourceLookup.stringClass, "faction_need_cash")));
			bigImage.setBackgroundResource(ResourceLookup.getResourceId(
					ResourceLookup.drawableClass, "icon_cash_big"));

			infoText.setVisibility(View.INVISIBLE);
			needLayout.setVisibility(View.VISIBLE);
			haveLayout.setVisibility(View.VISIBLE);
			// One drawable instance with 60 by 60 bounds is set as the background of both small
			// icons.
			Drawable cashDrawable = resources.getDrawable(ResourceLookup
					.getResourceId(ResourceLookup.drawableClass,
							"icon_cash_currency_small"));
			cashDrawable.setBounds(0, 0, 60, 60);
			needImage.setBackgroundDrawable(cashDrawable);
			haveImage.setBackgroundDrawable(cashDrawable);

			haveTextView.setTextColor(resources.getColor(ResourceLookup
					.getResourceId(ResourceLookup.colorClass, "money_green")));
			needTextView.setTextColor(resources.getColor(ResourceLookup
					.getResourceId(ResourceLookup.colorClass, "money_green")));
		}
	}
}
