package biz.welrorio.pluginsdk.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import biz.welrorio.pluginsdk.assist.bean.Transaction;
import biz.welrorio.pluginsdk.auth.Constant;

import java.util.List;

import www.pdx.life.daap.ProxyAIDL;

/**
 * The plug-in's door to the host app: queries go to the host's ProxyAIDL service once it is
 * bound.
 */
public class BlockchainCtx {
    private static final BlockchainCtx INSTANCE = new BlockchainCtx();
    private volatile ProxyAIDL proxy;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            proxy = ProxyAIDL.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            proxy = null;
        }
    };

    private BlockchainCtx() {
    }

    public static BlockchainCtx getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the host's ProxyAIDL service; the connection keeps the proxy.
     */
    public void bind(Context context) {
        Intent intent = new Intent(ProxyAIDL.class.getName());
        intent.setPackage(Constant.PDX_TAB);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Throws RemoteException while the host is not bound.
     */
    public List<Transaction> query(Transaction tx) throws RemoteException {
        ProxyAIDL host = proxy;
        if (host == null) {
            throw new RemoteException("host service not bound");
        }
        return host.query(tx);
    }
}
