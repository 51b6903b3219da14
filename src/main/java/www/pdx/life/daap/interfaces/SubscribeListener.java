/*
 * Defines the binder interface for the listener a plug-in passes to ProxyAIDL.subscribe: Stub is
 * the local side and Proxy wraps a remote binder. It declares no calls of its own, so both sides
 * carry only the binder's identity.
 */
package www.pdx.life.daap.interfaces;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The listener a plug-in hands to ProxyAIDL.subscribe; it travels as a binder.
 */
public interface SubscribeListener extends IInterface {

    public static abstract class Stub extends Binder implements SubscribeListener {
        /**
         * asInterface finds a local object only under this same string, which the constructor
         * attaches.
         */
        private static final String DESCRIPTOR = "www.pdx.life.daap.interfaces.SubscribeListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements SubscribeListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }

        /**
         * The local object within the same process, else a proxy for the remote binder.
         */
        public static SubscribeListener asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Within one process the binder returns the Stub that attachInterface registered, so
            // the caller gets the very object back; ProxyAIDLTest relies on this for assertSame.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SubscribeListener))) {
                return ((SubscribeListener) iin);
            }
            return new Proxy(obj);
        }
    }
}
