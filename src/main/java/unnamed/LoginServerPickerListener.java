package unnamed;

import android.app.AlertDialog;
import android.view.ContextThemeWrapper;

import com.lorsarix.crimecity.R;

import jp.talveren.networksdk.serverpicker.listener.ServerPickerListener;
import jp.talveren.rpgplus.RPGPlusApplication;
import jp.talveren.rpgplus.game.activities.map.AlertDialogsHelper;
import jp.talveren.rpgplus.game.activities.map.RetryLoginClickListener;
import jp.talveren.rpgplus.game.activities.map.QuitLoginClickListener;

/**
 * Picks a server, then starts login. serverSelected ensures only the first success applies, so
 * repeated callbacks cannot start login twice.
 */
public final class LoginServerPickerListener extends ServerPickerListener {
  final ServerConfig serverConfig;

  final LoginFlow loginFlow;

  public LoginServerPickerListener(final LoginFlow flow,  final ServerConfig serverConfig) {
    this.loginFlow = flow;
    this.serverConfig = serverConfig;
  }

  @Override
  public final void onSuccess( final String url,  final String serverName,  final String proxyUrl) {
    if (!this.loginFlow.serverSelected) {
      this.loginFlow.serverSelected = true;
      this.serverConfig.overrideServerUrl = url;

      final ServerConfig serverConfig = this.serverConfig;

      // The proxy is enabled only when a non-empty proxy URL is given. Otherwise the existing
      // proxy settings are left unchanged.
      if ((proxyUrl != null) && (!"".equals(proxyUrl))) {
        serverConfig.proxyUrl = proxyUrl;
        serverConfig.proxyEnabled = true;
      }
      loginFlow.startLogin();
    }
  }

  @Override
  public final void onFailure() {
    AlertDialogsHelper helper = loginFlow.activity.dialogsHelper;
    String message = loginFlow.activity.getString(R.string.server_cannot_connect_message);
    LoginFlow flow = loginFlow;
    if (helper.activityRef.get() != null && !helper.activityRef.get().isFinishing()) {
      AlertDialog.Builder builder = new UncrashableAlertDialogBuilder(new ContextThemeWrapper(helper.activityRef.get(),
          R.style.Theme_Translucent_Alert));
      // A non-cancelable dialog with Quit and Retry buttons. Retry receives the flow, so it can
      // start login again.
      builder.setTitle("Login Failed!").setMessage(message).setCancelable(false)
          .setNegativeButton(RPGPlusApplication.getAppContext().getString(R.string.quit_text),
              new QuitLoginClickListener(helper))
          .setPositiveButton(RPGPlusApplication.getAppContext().getString(R.string.retry_text),
              new RetryLoginClickListener(helper, flow));
      helper.dialog = builder.create();
      helper.dialog.show();
    }
  }
}
