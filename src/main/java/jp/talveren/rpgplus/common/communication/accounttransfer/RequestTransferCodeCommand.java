package jp.talveren.rpgplus.common.communication.accounttransfer;

import unnamed.AccountsServiceConstants;

/*
 * Command class for getting a transfer code from our server.
 */
public final class RequestTransferCodeCommand extends AccountsServiceConstants {

	/*
	 * The response listener for the command
	 */
	public static abstract class Protocol extends AccountTransferCommandProtocol {

			/**
			 * Receives the transfer_code and expire_time fields as TransferCodeListener parses
			 * them.
			 */
			public abstract void onSuccess(String transferCode, long expireTime);

	}
}
