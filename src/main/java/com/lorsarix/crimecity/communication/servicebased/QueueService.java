/*
 * An Android bound service that owns one CommandFilterChainManager, built in a field initializer
 * with the service as its Context. Construction, including the wait for the network handler,
 * therefore happens when the service object is created. Clients bind, call getService on the
 * binder, and pass commands through addCommand to the chain's entry filter.
 */
package com.lorsarix.crimecity.communication.servicebased;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.lorsarix.crimecity.datamodel.communication.CCCommand;

/**
 * In charge of server communication.
 *
 */
public class QueueService extends Service {

    private final MyBinder mBinder = new MyBinder();

    private boolean mAuthenticated = false;

    CommandFilterChainManager mFilterChainManager = new CommandFilterChainManager(this);

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void addCommand(CCCommand command) {
        mFilterChainManager.addCommandToRootFilter(command);

    }

    public class MyBinder extends Binder {
        public QueueService getService() {
            return QueueService.this;
        }
    }

}
