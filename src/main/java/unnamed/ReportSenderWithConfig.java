/*
 * Turns one crash report into a JSON message and posts it to the configured server URL, either
 * directly or through an HTTP proxy. The stack trace comes from the report; the identity, version
 * and timing fields all come from the config. Every failure, from a missing URL to a reply outside
 * 2xx, surfaces as a ReportSenderException, and a connection, once opened, is disconnected in
 * every case.
 */
package unnamed;

import org.acra.collector.CrashReportData;
import org.acra.ReportField;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import jp.talveren.networksdk.serverlog.ServerLogConfig;

/**
 * Sends each crash report to the game server's log service described by the config: the stack
 * trace (with the given line appended to it) and the client's identity.
 */
public final class ReportSenderWithConfig implements ReportSender {
    private final ServerLogConfig config;
    private final String stackTraceAugment;

    public ReportSenderWithConfig(ServerLogConfig config, String stackTraceAugment) {
        this.config = config;
        this.stackTraceAugment = stackTraceAugment;
    }

    @Override
    public void send(CrashReportData report) throws ReportSenderException {
        String url = config.getFullServerURL();
        // A null URL fails before any connection is opened, so the finally block has nothing to
        // close.
        if (url == null) {
            throw new ReportSenderException("No server to send the crash report to", null);
        }
        HttpURLConnection connection = null;
        try {
            String stackTrace = report.getProperty(ReportField.STACK_TRACE);
            // A missing stack trace becomes empty, so the appended line is still sent on its own.
            stackTrace = (stackTrace == null ? "" : stackTrace) + stackTraceAugment;
            if (config.areSingleLineLogsEnabled()) {
                // Newlines become pipes so the whole trace is one log line, e.g. "a\nb" becomes
                // "a|b".
                stackTrace = stackTrace.replace('\n', '|');
            }
            JSONObject message = new JSONObject();
            message.put("type", "crash");
            message.put("message", stackTrace);
            message.put("uuid", config.getUUID());
            message.put("android_id", config.getAndroidId());
            message.put("client_version", config.getClientVersion());
            message.put("client_build", config.getClientBuild());
            message.put("client_data_version", config.getClientDataVersion());
            message.put("connection_type", config.getConnectionType());
            message.put("elapsed_ms", config.getElapsedMillisFromStart());
            byte[] body = message.toString().getBytes("UTF-8");

            URL target = new URL(url);
            if (config.isProxyUsed()) {
                // The proxy host is left unresolved here, so its name is looked up only when the
                // connection is made.
                Proxy proxy = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(config.getProxyURL(), 8888));
                connection = (HttpURLConnection) target.openConnection(proxy);
            } else {
                connection = (HttpURLConnection) target.openConnection();
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Reading the response code completes the request and waits for the reply; only 200 to
            // 299 counts as success, so a redirect or a 4xx is reported as refused.
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new ReportSenderException("Crash report refused: " + code, null);
            }
        } catch (IOException e) {
            throw new ReportSenderException("Could not send the crash report", e);
        } catch (JSONException e) {
            throw new ReportSenderException("Could not build the crash report", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
