package jp.talveren.assetloader;

/**
 * Receives the stages of one load, identified by key, and is generic over the caller's parameters
 * and the result type.
 */
public interface LoaderListener<CallbackParams, Result> {

    /**
     * Called when the loading process begins.
     * @param key Key used to identify the data being loaded.
     * @param callbackParams Parameters passed along with the operation.
     */
    public void onStartLoading(String key, CallbackParams callbackParams);

    /**
     * Called while loading the requested resource.
     *
     * @param key Key used to identify the data being loaded.
     * @param callbackParams Parameters passed along with the operation.
     * @param progress The current progress of the loading task.
     */
    public void onProgress(String key, CallbackParams callbackParams, Integer progress);

    /**
     * Called when the loading process has finished.
     *
     * @param key Key used to identify the data being loaded.
     * @param callbackParams Parameters passed along with the operation.
     * @param result The result of the loading operation.
     */
    public void onFinishLoading(String key, CallbackParams callbackParams, Result result);

    /**
     * Called when the loading process fails.
     * @param key Key used to identify the data being loaded.
     * @param callbackParams Parameters passed along with the operation.
     * @param error One of the possible error codes defined below.
     */
    public void onFailure(String key, CallbackParams callbackParams, int error);

    /**
     * The error codes passed to onFailure are negative and name the stage that failed: download,
     * decode, file write, or a result that was not loaded.
     */
    public static final int ERROR_WHILE_DOWNLOADING = -1;

    public static final int ERROR_WHILE_DECODING_FILE = -2;

    public static final int ERROR_WHILE_WRITING_FILE = -3;

    public static final int ERROR_RESULT_NOT_LOADED = -4;
}
