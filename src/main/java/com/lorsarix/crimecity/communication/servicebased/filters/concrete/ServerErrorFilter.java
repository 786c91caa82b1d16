/*
 * Checks a server response for error states in a fixed order and records the first one that
 * matches into a new CmdErrorInfo. If an error was recorded, it is sent down the chain; otherwise
 * the response is forwarded unchanged under the same message id. The MD5, game-down and banned
 * cases also set flags on the shared CCGameInformation instance, and those flags last beyond this
 * message. Errors that arrive from upstream through handleErrorMessage are passed on without being
 * checked.
 */
package com.lorsarix.crimecity.communication.servicebased.filters.concrete;

import android.os.Looper;

import com.lorsarix.crimecity.communication.servicebased.CmdErrorInfo;
import com.lorsarix.crimecity.communication.servicebased.CommandFilterChainManager;
import com.lorsarix.crimecity.communication.servicebased.filters.FilterMessage;
import com.lorsarix.crimecity.communication.servicebased.filters.PassiveFilter;
import com.lorsarix.crimecity.datamodel.communication.CCServerResponse;
import com.lorsarix.crimecity.game.CCGameInformation;

public class ServerErrorFilter extends PassiveFilter {
    private static final String LOG_TAG = ServerErrorFilter.class.getSimpleName();
    public static final int CHECK_SERVER_RESPONSE_FOR_ERROR_MSG = 0;

    private CommandFilterChainManager mFilterChainManager;

    public ServerErrorFilter() {
        super();
    }

    public ServerErrorFilter(Looper looper) {
        super(looper);
    }

    @Override
    protected void handleInputMessage(FilterMessage msg) {
        // Only message id 0 is handled. Any other id is dropped, and neither data nor an error is
        // forwarded.
        switch (msg.getMessageId()) {

            case CHECK_SERVER_RESPONSE_FOR_ERROR_MSG:
                // Each message gets a fresh CmdErrorInfo, so flags set for an earlier response
                // never carry into this one.
                CmdErrorInfo errorInfo = new CmdErrorInfo();
                // The message data must be a CCServerResponse or null. A null response is reported
                // below as an unknown error rather than failing here.
                CCServerResponse serverResponse = (CCServerResponse) msg.getData();
                boolean isError = this.checkForServerResponseErrors(serverResponse, errorInfo);
                if (isError)  {
                    // Only errors found by this filter get its name. Errors received through
                    // handleErrorMessage are forwarded without it.
                    errorInfo.setFilterName(ServerErrorFilter.class.getSimpleName());
                    this.notifyOutputFiltersOfError(errorInfo);
                } else  {
                    this.notifyOutputFilters(msg.getMessageId(), serverResponse);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkForServerResponseErrors(CCServerResponse serverResponse, CmdErrorInfo errorInfo)  {
        // The checks stop at the first match, so a non-empty mMessage beats any status. For
        // example, mMessage "x" with status "MD5_FAILED" becomes a server-side error carrying "x",
        // and no MD5 flags are set.
        if (serverResponse == null)  {
            errorInfo.setUnknownError("serverResponse is null");
        } else if (!"".equals(serverResponse.mMessage)) {
            errorInfo.setServerSideError(serverResponse.mMessage);
        } else if ("MD5_FAILED".equals(serverResponse.mStatus)) {
            errorInfo.setDumpPersistedCommands(true);
            // This write goes to the CCGameInformation singleton, so the MD5 failure stays visible
            // to other code after this response is handled.
            CCGameInformation.getInstance().setMD5Failure();
            errorInfo.setMD5Error();
        } else if ("INVALID_SEQUENCE_NUM".equals(serverResponse.mStatus) ||
                "SEQUENCE_NUM_TOO_HIGH".equals(serverResponse.mStatus) ||
                "SEQUENCE_NUM_TOO_LOW".equals(serverResponse.mStatus)) {
            errorInfo.setDumpPersistedCommands(true);
            errorInfo.setInvalidSequenceNumberError();
            // The server's sequence number is offered as the replacement only when both metadata
            // and player are present. Otherwise the error is raised with no suggested number.
            if (serverResponse.mMetaData != null && serverResponse.mMetaData.mPlayer != null) {
                errorInfo.setUpdateSequenceNumber(true);
                errorInfo.setPotentialSequenceNumber(
                        serverResponse.mMetaData.mPlayer.mServerSequenceNum);
            }
        } else if ("REDIRECT_USER".equals(serverResponse.mStatus)) {
            // a redirect raises no error here
        } else if ("SESSION_INVALID".equals(serverResponse.mStatus)) {
            errorInfo.setInvalidSessionIdError();
        } else if ("GAME_DOWN".equals(serverResponse.mStatus)) {
            errorInfo.setGameDownError();
            CCGameInformation.getInstance().setGameDown(true);
        } else if ("BANNED".equals(serverResponse.mStatus) ||
                "BANNED".equals(serverResponse.mAuthStatus)) {
            // Either field can trigger this branch. Status "OK" with auth status "BANNED" lands
            // here before reaching the OK branch.
            errorInfo.setUserBannedError();
            CCGameInformation.getInstance().mIsBanned = true;
        } else if (!"OK".equals(serverResponse.mStatus)) {
            // Any status not named above, including null, becomes a server-side error with no
            // message.
            errorInfo.setServerSideError(null);
        } else {
            // When the status is "OK", a non-empty mAuthStatus still counts as an error.
            if (!serverResponse.mAuthStatus.equals("")) {
                errorInfo.setServerSideError(null);
            }
        }
        // The result is read back from errorInfo, so which setters a branch calls decides whether
        // it is an error. The redirect branch calls none.
        return errorInfo.isErrorCondition();
    }

    @Override
    public void onFilterChainSetup(CommandFilterChainManager filterChainManager) {
        mFilterChainManager = filterChainManager;
    }

    @Override
    protected <T> void handleErrorMessage(T errorInfoObject)   {
        this.notifyOutputFiltersOfError(errorInfoObject);
    }
}
