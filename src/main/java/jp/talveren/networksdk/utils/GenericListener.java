package jp.talveren.networksdk.utils;

/**
 * Callback of an asynchronous service call: the parsed result on success, or a message (which may
 * be null) on failure.
 */
public interface GenericListener {
    void onSuccess(Object result);

    void onFailure(String message);
}
