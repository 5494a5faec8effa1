package com.getui.gtc.api;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told the client id once it is known (a binder interface, so other processes can listen too). */
public interface GtcIdCallback extends IInterface {
    void onSuccess(String id) throws RemoteException;

    void onFailure(String message) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
