/*
 * Client-side binder proxy for the IInstallService interface. Each method writes the interface
 * token and its arguments into a parcel in a fixed order, then sends it as a one-way transaction.
 * The call therefore returns without waiting for a reply, and results can only come back through
 * the supplied callback binder. The two overloads differ in transaction code and in whether a list
 * of bundles is sent.
 */
package com.google.a.b.a.a.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.Codecs;
import com.google.android.play.core.install.protocol.IInstallService;
import com.google.android.play.core.install.protocol.IInstallServiceCallback;

import java.util.List;

public final class d extends BaseProxy implements IInstallService {
    d(IBinder iBinder) {
        super(iBinder, "com.google.android.play.core.install.protocol.IInstallService");
    }

    @Override
    public final void a(String packageName, Bundle bundle, IInstallServiceCallback installServiceCallback) throws RemoteException {
        // The write order must match the order the receiving side reads: package name, bundle,
        // then callback binder, under transaction code 2.
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        obtainAndWriteInterfaceToken.writeString(packageName);
        Codecs.writeParcelable(obtainAndWriteInterfaceToken, bundle);
        Codecs.writeStrongBinder(obtainAndWriteInterfaceToken, installServiceCallback);
        transactOneway(2, obtainAndWriteInterfaceToken);
    }

    @Override
    public final void a(String packageName, List<Bundle> bundles, Bundle bundle,
                        IInstallServiceCallback installServiceCallback) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        obtainAndWriteInterfaceToken.writeString(packageName);
        // The bundle list goes between the package name and the single bundle, under transaction
        // code 1.
        obtainAndWriteInterfaceToken.writeTypedList(bundles);
        Codecs.writeParcelable(obtainAndWriteInterfaceToken, bundle);
        Codecs.writeStrongBinder(obtainAndWriteInterfaceToken, installServiceCallback);
        transactOneway(1, obtainAndWriteInterfaceToken);
    }
}
