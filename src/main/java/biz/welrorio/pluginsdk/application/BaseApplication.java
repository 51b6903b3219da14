package biz.welrorio.pluginsdk.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import biz.welrorio.pluginsdk.api.BlockchainCtx;
import biz.welrorio.pluginsdk.assist.bean.MsgType;
import biz.welrorio.pluginsdk.broadcast.FirstLevelBroadCastReceiver;

/**
 * A plug-in's application extends this one: it keeps the context, binds the host and listens
 * for the host's first-level messages.
 */
public class BaseApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        BlockchainCtx.getInstance().bind(this);
        // Exported: the host app, another package, sends this broadcast.
        registerReceiver(new FirstLevelBroadCastReceiver(), new IntentFilter(MsgType.MSG_FIRSTCOMMING), Context.RECEIVER_EXPORTED);
    }
}
