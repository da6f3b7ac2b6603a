/*
 * Checks the binder protocol at the level of parcels. In one test the proxy d talks to a local
 * Binder, whose onTransact turns each request into a line of text. In the other test, hand-built
 * parcels go to Callback, a subclass of e, which records which method each code reaches. Two
 * helpers build and read the one-key Bundles that both tests use.
 */
package com.google.a.b.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Play Core's install-service protocol: the requests of the proxy d as a binder receives them, and
 * the dispatch of the callback stub e.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallProtocolTest {
	private static final String SERVICE = "com.google.android.play.core.install.protocol.IInstallService";
	private static final String CALLBACK = "com.google.android.play.core.install.protocol.IInstallServiceCallback";

	@Test
	public void proxySendsOneWayRequests() throws Exception {
		final List<String> received = new ArrayList<String>();
		Binder service = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
				data.enforceInterface(SERVICE);
				// Each request is recorded as its code, whether it arrived one-way, and then the
				// package string.
				String read = code + " " + (flags == IBinder.FLAG_ONEWAY) + " " + data.readString();
				if (code == 1)
					read += " " + data.createTypedArrayList(Bundle.CREATOR).get(0).getString("k");
				// The expected text holds the callback itself, so the binder read back must be
				// that same local object.
				read += " " + bundle(data) + " " + data.readStrongBinder();
				received.add(read);
				return true;
			}
		};
		Callback callback = new Callback();
		d proxy = new d(service);
		proxy.a("pkg", bundle("b"), callback);
		proxy.a("pkg", Arrays.asList(bundle("l")), null, callback);
		// The first call gives code 2 with bundle "b"; the second gives code 1 with list "l" and a
		// null bundle.
		assertEquals(Arrays.asList("2 true pkg b " + callback, "1 true pkg l null " + callback), received);
	}

	@Test
	public void stubDispatchesCodes() throws Exception {
		Callback callback = new Callback();
		for (int code = 1; code <= 4; code++) {
			Parcel data = Parcel.obtain();
			data.writeInterfaceToken(CALLBACK);
			// The 1 marks a present bundle, the marker that bundle(Parcel) also reads.
			data.writeInt(1);
			bundle("c" + code).writeToParcel(data, 0);
			// Rewinds so the stub reads from the interface token.
			data.setDataPosition(0);
			// Codes 1 to 3 are handled; code 4 is unknown, so transact returns false.
			assertEquals(code < 4, callback.transact(code, data, null, 0));
			data.recycle();
		}
		// Code 3 reaches the no-argument a(), which leaves its bundle unread.
		assertEquals(Arrays.asList("a c1", "b c2", "a"), callback.calls);
	}

	static Bundle bundle(String value) {
		Bundle bundle = new Bundle();
		bundle.putString("k", value);
		return bundle;
	}

	static String bundle(Parcel data) {
		// A 0 marker stands for a null bundle, which is written as "null".
		return data.readInt() == 0 ? "null" : Bundle.CREATOR.createFromParcel(data).getString("k");
	}

	static class Callback extends e {
		final List<String> calls = new ArrayList<String>();

		@Override
		public void a(Bundle bundle) {
			calls.add("a " + bundle.getString("k"));
		}

		@Override
		public void b(Bundle bundle) {
			calls.add("b " + bundle.getString("k"));
		}

		@Override
		public void a() {
			calls.add("a");
		}
	}
}
