/*
 * Receiving side of the IInstallServiceCallback binder interface. For codes 1 and 2,
 * dispatchTransaction reads one Bundle from the incoming parcel and calls a(Bundle) or b(Bundle).
 * For code 3 it calls a().
 */
package com.google.a.b.a.a.a;

import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;
import com.google.android.play.core.install.protocol.IInstallServiceCallback;

public abstract class e extends BaseStub implements IInstallServiceCallback {
    public e() {
        super("com.google.android.play.core.install.protocol.IInstallServiceCallback");
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            a(Codecs.createParcelable(data, Bundle.CREATOR));
        } else if (code == 2) {
            b(Codecs.createParcelable(data, Bundle.CREATOR));
        } else if (code != 3) {
            // Unknown codes return false, which reports the transaction as not handled.
            return false;
        } else {
            // The bundle is read from the parcel but not passed on
            Bundle bundle = Codecs.createParcelable(data, Bundle.CREATOR);
            a();
        }
        return true;
    }
}
