/*
 * Dialog that takes a nine-digit invite code typed across three fields and sends it as the
 * "send_join_invite" guild command. Text watchers move focus from the first field to the second,
 * and from the second to the third, once a field holds three characters. A one-item context menu
 * on each field pastes a code from the clipboard into all three. The invite button checks the
 * joined code and either shows an alert or issues a Command whose outcome lands in the inner
 * InviteProtocol, which hides the wait spinner and dismisses this dialog on success and on error.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.talveren.rpgplus.common.faction.commandprotocol.GuildCommandProtocol;
import jp.talveren.rpgplus.data.Command;
import jp.talveren.rpgplus.data.CommandResponse;
import jp.talveren.rpgplus.data.GuildPlayerInviteCodeParam;

final public class FactionInviteDialog extends BaseDialog {
	/**
	 * The three fields hold consecutive three-character slices of the code, and the invite button
	 * joins them in the order first, second, third.
	 */
	private final EditText firstPart;
	private final EditText secondPart;
	private final EditText thirdPart;

	@SuppressWarnings("null")
	public FactionInviteDialog(final Activity activity) {
		super(activity, ResourceLookup
				.getResourceId(ResourceLookup.styleClass, "Theme_Translucent_Dim"));
		setContentView(ResourceLookup
				.getResourceId(ResourceLookup.layoutClass,
						"faction_invite_dialog"));

		firstPart = (EditText) findViewById(ResourceLookup.getResourceId(
				ResourceLookup.idClass, "faction_invite_1_edit"));
		secondPart = (EditText) findViewById(ResourceLookup.getResourceId(
				ResourceLookup.idClass, "faction_invite_2_edit"));
		thirdPart = (EditText) findViewById(ResourceLookup.getResourceId(
				ResourceLookup.idClass, "faction_invite_3_edit"));

		// Tests for exactly three characters, so focus moves when the third character is typed; a
		// text of any other length leaves focus where it is.
		firstPart.addTextChangedListener(new TextWatcher() {
			public final void afterTextChanged(Editable editable) {
				if (firstPart.getText().length() == 3) {
					secondPart.requestFocus();
				}
			}

			public final void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		secondPart.addTextChangedListener(new TextWatcher() {
			public final void afterTextChanged(Editable editable) {
				if (secondPart.getText().length() == 3) {
					thirdPart.requestFocus();
				}
			}

			public final void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		thirdPart.addTextChangedListener(new TextWatcher() {
			public final void afterTextChanged(Editable editable) {
				thirdPart.getText().length();
			}

			public final void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public final void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});

		// Each field gets this dialog's context menu, which onCreateContextMenu builds and
		// onMenuItemSelected handles.
		registerForContextMenu(firstPart);
		registerForContextMenu(secondPart);
		registerForContextMenu(thirdPart);
		firstPart.setOnCreateContextMenuListener(this);
		secondPart.setOnCreateContextMenuListener(this);
		thirdPart.setOnCreateContextMenuListener(this);

		// One listener serves both buttons and tells them apart by view id.
		View.OnClickListener clickListener = new View.OnClickListener() {
			public final void onClick(View v) {
				if (v.getId() == ResourceLookup.getResourceId(ResourceLookup.idClass,
						"close_button")) {
					dismiss();
				} else if (v.getId() == ResourceLookup.getResourceId(
						ResourceLookup.idClass, "invite_button")) {
					// The wait spinner is shown before the code is checked, so the invalid-code
					// branch below must call hideDialog to clear it.
					WaitProgressDialog.showDialog(activity.getParent());

					// The parameter is built from the joined text before validation, but it is
					// used only when the check below passes.
					List<Object> parameters = new ArrayList<Object>();
					parameters.add(new GuildPlayerInviteCodeParam(firstPart
							.getText().toString()
							+ secondPart.getText().toString()
							+ thirdPart.getText().toString()));

					// Only the joined string is tested, so the split between fields does not
					// matter: "12", "3456" and "789" pass as "123456789", while eight digits or
					// any non-digit fail.
					if (((firstPart.getText().toString()
							+ secondPart.getText().toString() + thirdPart
								.getText().toString()).length() != 9 || !isNumeric(firstPart
							.getText().toString()
							+ secondPart.getText().toString()
							+ thirdPart.getText().toString()))) {
						// The alert is themed through a ContextThemeWrapper on the activity, and
						// its single OK button only dismisses the alert.
						AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(
								new ContextThemeWrapper(activity,
										ResourceLookup.getResourceId(
												ResourceLookup.styleClass,
										"Theme_Translucent_Alert")));
						Resources res = activity.getResources();
						builder.setTitle(
								res.getString(ResourceLookup.getResourceId(
										ResourceLookup.stringClass,
										"faction_invalid_alliance")))
								.setMessage(
										res.getString(ResourceLookup
												.getResourceId(
														ResourceLookup.stringClass,
														"faction_invalid_alliance_desc")))
								.setPositiveButton(
										res.getString(ResourceLookup
												.getResourceId(
														ResourceLookup.stringClass,
														"faction_ok")),
										new DialogInterface.OnClickListener() {
											public final void onClick(
													DialogInterface dialog,
													int id) {
												dialog.dismiss();
											}
										});
						builder.show();
						WaitProgressDialog.hideDialog();
					} else {
						// contextRef is only a local here; the Command gets a fresh weak reference
						// to the same context, and InviteProtocol receives this dialog so it can
						// dismiss it later.
						Context contextRef = getContext();
						InviteProtocol protocol = new InviteProtocol(
								contextRef, FactionInviteDialog.this);
						new Command(new WeakReference<Context>(getContext()),
								"send_join_invite", "guilds.guilds", (ArrayList<Object>) parameters,
								Command.SYNCHRONOUS, parameters.get(0)
										.toString(), protocol);
					}
				}
			}
		};
		findViewById(
				ResourceLookup.getResourceId(ResourceLookup.idClass, "close_button"))
				.setOnClickListener(clickListener);
		findViewById(
				ResourceLookup.getResourceId(ResourceLookup.idClass,
						"invite_button")).setOnClickListener(clickListener);
	}

	/**
	 * True only if the string holds nothing but the ASCII digits 0-9; "12a" fails, and so do
	 * grouping separators and signs.
	 */
	private static boolean isNumeric(String str) {
		return str.matches("[0-9]*");
	}

	/**
	 * Replaces any existing items with a single "Paste" entry, whose id 0 is the id
	 * onMenuItemSelected matches.
	 */
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();
		menu.add(0, 0, 0, "Paste");
	}

	/**
	 * Returns true on every path. The clipboard text is split on spaces and hyphens: "123456789"
	 * gives one part, which is cut at 0-3, 3-6 and 6-9; "123-456-789" gives three parts, each
	 * checked for three digits. The clipboard is emptied as soon as it holds text, before any
	 * check. Two parts, four parts or a failed check leave the fields unchanged.
	 */
	public final boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == 0) {
			ClipboardManager clipboard = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasText()) {
				String[] partStrings = String.valueOf(clipboard.getText())
						.split("[ -]");
				clipboard.setText("");
				if (partStrings.length == 1) {
					if (partStrings[0].length() == 9 && isNumeric(partStrings[0])) {
						firstPart.setText(partStrings[0].subSequence(0, 3));
						secondPart.setText(partStrings[0].subSequence(3, 6));
						thirdPart.setText(partStrings[0].subSequence(6, 9));
					}
				} else if (partStrings.length == 3) {
					boolean allNumeric = true;
					String[] partStringsArray = partStrings;
					int partStringsLength = partStrings.length;
					for (int i = 0; i < partStringsLength; i++) {
						String p = partStringsArray[i];
						if (p.length() != 3 || !isNumeric(p)) {
							allNumeric = false;
							break;
						}
					}
					if (allNumeric) {
						firstPart.setText(partStrings[0]);
						secondPart.setText(partStrings[1]);
						thirdPart.setText(partStrings[2]);
					}
					return true;
				}
			}
		}
		return true;
	}

	protected final void onStop() {
		if (firstPart != null) {
			firstPart.setVisibility(View.GONE);
		}
		if (secondPart != null) {
			secondPart.setVisibility(View.GONE);
		}
		if (thirdPart != null) {
			thirdPart.setVisibility(View.GONE);
		}
		super.onStop();
	}

	/**
	 * Inner class, so it can reach the enclosing dialog; it still keeps the dialog it was given in
	 * its own field and dismisses that one.
	 */
	final class InviteProtocol extends GuildCommandProtocol {
		private final Dialog dialog;

		protected InviteProtocol(Context context, Dialog dialog) {
			super(context);
			this.dialog = dialog;
		}

		public final void onCommandError(CommandResponse response, String error,
				String errorCode) {
			WaitProgressDialog.hideDialog();
			// A null response is treated as "GENERIC_ERROR"; a response without a "reason" entry
			// makes error_code null and goes to the shared handling.
			String error_code = response != null ? ((Map<String, String>) response.mReturnValue)
					.get("reason") : "GENERIC_ERROR";
			// ALREADY_IN_GUILD gets its own message. The progressDialog is cancelled if it is set,
			// otherwise the wait spinner is hidden again, and the error shows only while the weak
			// context is still alive. Any other code, null included, goes to GuildCommandProtocol.
			if ("ALREADY_IN_GUILD".equals(error_code)) {
				if (progressDialog == null) {
					WaitProgressDialog.hideDialog();
				} else {
					progressDialog.cancel();
				}
				Context context = contextRef.get();
				if (context != null) {
					ErrorDialogs.showErrorResources(
							ResourceLookup.getResourceId(ResourceLookup.stringClass,
									"faction_error_title_already_in_guild"),
							ResourceLookup
									.getResourceId(ResourceLookup.stringClass,
											"faction_error_already_in_guild_accept_join_request"),
							context);
				}
			} else {
				super.onCommandError(response, error, errorCode);
			}

			// Runs after either branch, so the invite dialog closes on any error.
			dialog.dismiss();
		}

		public final void onCommandSuccess(CommandResponse response) {
			dialog.dismiss();
			WaitProgressDialog.hideDialog();
		}

		/**
		 * Gives the base protocol's actionable-error hook two codes for this flow:
		 * INSUFFICIENT_RANK and NOT_IN_GUILD.
		 */
		@Override
		protected final List<FactionErrorCode> getActionableErrors() {
			return Arrays.asList(new FactionErrorCode[] {
					FactionErrorCode.INSUFFICIENT_RANK,
					FactionErrorCode.NOT_IN_GUILD });
		}
	}
}
