package com.lorsarix.framework.services.assets.impl;

import static org.junit.Assert.assertEquals;

import com.lorsarix.framework.ExecutionCtxt;
import com.lorsarix.framework.services.assets.AssetConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The per-path queue of asset tasks: a view that cancels its image load and asks for the same
 * path again gets one load, not two.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssetTest {

    private static final class CountingTask extends AssetTask {
        int starts;

        CountingTask(Asset asset, AssetConsumer consumer) {
            super(asset, null, ExecutionCtxt.newDirectCtxt());
            this.consumer = consumer;
        }

        @Override
        protected void go() {
            starts++;
        }

        @Override
        public void run() {
        }
    }

    @Test
    public void requestAfterCancelOfTheRunningTaskStartsOnce() {
        Asset asset = new Asset("images/face.png");
        CountingTask first = new CountingTask(asset, new BlockingConsumer<Object>());
        asset.add(first);
        asset.cancel(first.consumer);

        CountingTask second = new CountingTask(asset, new BlockingConsumer<Object>());
        asset.add(second);
        assertEquals(1, second.starts);

        // The cancelled task still finishes its run and reports done.
        asset.done(first);
        assertEquals(1, second.starts);
    }
}
