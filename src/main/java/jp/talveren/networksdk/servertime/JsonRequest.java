/*
 * Abstract request base whose result type is JSONObject; it passes null to the BaseRequest
 * constructor.
 */
package jp.talveren.networksdk.servertime;

import jp.talveren.networksdk.messageexecutor.request.BaseRequest;

import org.json.JSONObject;

public abstract class JsonRequest extends BaseRequest<JsonRequest, JSONObject> {
    protected JsonRequest() {
        super(null);
    }
}
