package com.google.android.play.core.install.protocol;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Stand-in for Play Core's install-service protocol: the answers of the install service.
 */
public interface IInstallServiceCallback extends IInterface {
    void a(Bundle bundle);

    void b(Bundle bundle);

    void a();
}
