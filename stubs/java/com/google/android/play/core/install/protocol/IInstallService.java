package com.google.android.play.core.install.protocol;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Stand-in for Play Core's install-service protocol: the two requests to the install service.
 */
public interface IInstallService extends IInterface {
    void a(String packageName, Bundle bundle, IInstallServiceCallback callback) throws RemoteException;

    void a(String packageName, List<Bundle> bundles, Bundle bundle, IInstallServiceCallback callback)
            throws RemoteException;
}
