/*
 * Defines the binder interface to the host service: applying and querying Transactions,
 * subscribing a listener to a topic, and fetching or removing MQTT messages. It uses the standard
 * Android Stub/Proxy pattern. asInterface returns the local Stub when it is registered in the same
 * process, and otherwise wraps the IBinder in Proxy. Each Proxy method writes the interface token
 * and its arguments into a Parcel, sends them under a transaction code, and reads back an
 * exception header and the result. onTransact reads the same fields in the same order and calls
 * the implementation, so field order and codes must match on both sides.
 */
package www.pdx.life.daap;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import biz.welrorio.pluginsdk.assist.bean.Transaction;

import java.util.List;
import java.util.Map;

import www.pdx.life.daap.interfaces.SubscribeListener;

public interface ProxyAIDL extends IInterface {
    String apply(Transaction param) throws RemoteException;
    List<Transaction> query(Transaction param) throws RemoteException;
    void subscribe(String pluginId, String topic, SubscribeListener listener) throws RemoteException;
    Map getMqttMsg(String pluginId) throws RemoteException;
    String removeMqttMsg(String param) throws RemoteException;

    /**
     * This is the service side. A subclass implements the five methods, and onTransact turns
     * incoming parcels into calls on them.
     */
    public static abstract class Stub extends Binder implements ProxyAIDL{
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * This is the client side and holds the remote IBinder. Each call uses transact flags 0,
         * so it blocks until the reply arrives.
         */
        private static class Proxy implements ProxyAIDL {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public String apply(Transaction param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A leading 1 or 0 marks whether a Transaction follows, which lets null cross
                    // the binder. onTransact reads this flag before calling Transaction.CREATOR.
                    if ((param!=null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_apply, _data, _reply, 0);
                    // readException rethrows here any exception the service reported in the reply,
                    // before the result is read.
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    // Both parcels are recycled even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public List<Transaction> query(Transaction param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<Transaction> _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if ((param!=null)) {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_query, _data, _reply, 0);
                    _reply.readException();
                    // The list is rebuilt with Transaction.CREATOR, matching the writeTypedList
                    // call in onTransact.
                    _result = _reply.createTypedArrayList(Transaction.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void subscribe(String pluginId, String topic, SubscribeListener listener) throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pluginId);
                    _data.writeString(topic);
                    // Only the listener's binder is sent. The service side turns it back into a
                    // SubscribeListener with SubscribeListener.Stub.asInterface.
                    _data.writeStrongBinder((((listener !=null)) ? (listener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_subscribe, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public Map getMqttMsg(String pluginId)throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Map _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pluginId);
                    mRemote.transact(Stub.TRANSACTION_getMqttMsg, _data, _reply, 0);
                    _reply.readException();
                    // readHashMap needs a class loader to unmarshal custom values, and this
                    // class's loader is used for that.
                    _result = _reply.readHashMap(this.getClass().getClassLoader());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String removeMqttMsg(String param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(param);
                    mRemote.transact(Stub.TRANSACTION_removeMqttMsg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registering the Stub under DESCRIPTOR is what lets queryLocalInterface find it
            // within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * The codes start at FIRST_CALL_TRANSACTION and follow method order. Proxy and onTransact
         * both use these constants, so changing a value on one side only breaks dispatch.
         */
        static final int TRANSACTION_apply = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_query = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_subscribe = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getMqttMsg = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_removeMqttMsg = (IBinder.FIRST_CALL_TRANSACTION + 4);

        private static final String DESCRIPTOR = "www.pdx.life.daap.ProxyAIDL";

        /**
         * Cast an IBinder object into an www.pdx.life.daap.ProxyAIDL interface,
         * generating a proxy if needed.
         */
        public static ProxyAIDL asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // When this returns the local Stub, calls go to it directly with no parceling. Any
            // other binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ProxyAIDL))) {
                return ((ProxyAIDL) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query. Answering it lets
                // callers check which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_apply:
                    // enforceInterface compares the token the Proxy wrote and throws
                    // SecurityException on a mismatch.
                    data.enforceInterface(DESCRIPTOR);
                    // The switch cases share one scope, so the query case below reuses this param
                    // variable without declaring it again.
                    Transaction param;
                    if (0 != data.readInt()) {
                        param = Transaction.CREATOR.createFromParcel(data);
                    } else {
                        param = null;
                    }
                    String applyResult = this.apply(param);
                    // writeNoException must come before the result, because the Proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    reply.writeString(applyResult);
                    return true;

                case TRANSACTION_query:
                    data.enforceInterface(DESCRIPTOR);
                    if (0 != data.readInt()) {
                        param = Transaction.CREATOR.createFromParcel(data);
                    } else {
                        param = null;
                    }
                    List<Transaction> queryResult = this.query(param);
                    reply.writeNoException();
                    reply.writeTypedList(queryResult);
                    return true;

                case TRANSACTION_subscribe:
                    data.enforceInterface(DESCRIPTOR);
                    String pluginId = data.readString();
                    String topic = data.readString();
                    SubscribeListener listener = SubscribeListener.Stub.asInterface(data.readStrongBinder());
                    this.subscribe(pluginId,topic,listener);
                    reply.writeNoException();
                    return true;

                case TRANSACTION_getMqttMsg:
                    data.enforceInterface(DESCRIPTOR);
                    String pluginId2= data.readString();
                    Map mqttResult = this.getMqttMsg(pluginId2);
                    reply.writeNoException();
                    // writeMap is the counterpart of readHashMap in Proxy.getMqttMsg.
                    reply.writeMap(mqttResult);
                    return true;
                case TRANSACTION_removeMqttMsg:
                    data.enforceInterface(DESCRIPTOR);
                    String param2 = data.readString();
                    String removeResult = this.removeMqttMsg(param2);
                    reply.writeNoException();
                    reply.writeString(removeResult);
                    return true;
                // Unknown codes go to Binder.onTransact, which handles the remaining framework
                // codes and returns false for anything else.
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
