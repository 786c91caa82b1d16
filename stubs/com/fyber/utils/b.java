// Stand-in for the Fyber SDK's main-thread task (com.fyber.utils.b, obfuscated name): a Runnable whose work is a().
package com.fyber.utils;

public abstract class b implements Runnable {
    public abstract void a();

    @Override
    public void run() {
        a();
    }
}
