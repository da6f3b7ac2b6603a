package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Play licensing library: a policy that goes by the server's answer.
 */
public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
