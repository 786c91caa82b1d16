/*
 * Task loader whose tasks hash the downloaded bytes and pass the hash to IndexManager through
 * Md5VerifyingLoader, and whose direct URL loads carry the bundled index md5 as a cb query
 * parameter.
 */
package unnamed;

import jp.talveren.assetloader.Parser;
import jp.talveren.assetloader.concurrent.ITaskExecutor;
import jp.talveren.assetloader.concurrent.Task;

/** Task loader whose tasks record MD5 hashes and whose URLs carry the indexed md5 hash.
 */
public final class CachingTaskLoader extends TaskLoader
{
    private final IndexManager manager;

    public CachingTaskLoader(ITaskExecutor executor, IndexManager manager) {
        super(executor);
        this.manager = manager;
    }

    @Override
    protected final <CallbackParams, Result> LoadTask<CallbackParams, Result> createTask(Parser<Result> parser, String url, String path, CallbackParams callbackParams, Task<String, Integer, Result> task)
    {
        return new Md5VerifyingLoader<CallbackParams,Result>(this.manager,  parser, url, path, callbackParams, task);
    }

    @Override
    public final <CallbackParams, Result> Result loadFromUrl(Parser<Result> parser, String url, String path, CallbackParams callbackParams, Task<String, Integer, Result> task) {
        // Example: path "img/a.png" with indexed md5 "9e10" turns url "img/a.png" into
        // "img/a.png?cb=9e10"; with no entry or no md5 the url is passed on unchanged.
        final AssetEntry entry = this.manager.findEntry(path);
        if (entry != null && entry.md5 != null) {
            url += ("?cb=" + entry.md5);
        }
        return super.loadFromUrl(parser, url, path, callbackParams, task);
    }

}
