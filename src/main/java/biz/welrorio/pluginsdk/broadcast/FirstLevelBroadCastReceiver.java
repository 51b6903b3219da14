package biz.welrorio.pluginsdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import biz.welrorio.pluginsdk.assist.bean.MsgType;
import biz.welrorio.pluginsdk.assist.util.CryptoUtil;

/***
 * 广播消息一级广播
 */
public class FirstLevelBroadCastReceiver extends BroadcastReceiver {

    /**
     * Only handles the first-level action: decrypts the content and rebroadcasts it inside this
     * package under an action chosen by message type; other types are dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extras bundle or missing type extra throws here, because both are dereferenced
        // without checks.
        Bundle bundle = intent.getExtras();

        Intent relayIntent = new Intent();
        if(intent.getAction().equals(MsgType.MSG_FIRSTCOMMING)){
            if(intent.getStringExtra(MsgType.MSG_TYPE).equals( MsgType.MSG_TYPE_ORDINARY)){
                // The decrypted text replaces the encrypted content in the same bundle before it
                // is copied to the outgoing intent.
                bundle.putString(MsgType.MSG_CONTENT,decrypt(bundle.getString(MsgType.MSG_CONTENT)));
                relayIntent.putExtras(bundle);
                relayIntent.setAction(MsgType.MSG_ORDINARY);
                // Restricting to our own package keeps the decrypted content from reaching other
                // apps' receivers.
                relayIntent.setPackage(context.getPackageName());
                context.getApplicationContext().sendBroadcast(relayIntent);
            }else if(intent.getStringExtra(MsgType.MSG_TYPE).equals(MsgType.MSG_TYPE_MQTT_AB)){

                Log.e("jar包", "转发广播了");

                bundle.putString(MsgType.MSG_CONTENT,decrypt(bundle.getString(MsgType.MSG_CONTENT)));
                relayIntent.putExtras(bundle);
                relayIntent.setAction(MsgType.MSG_COMMING);
                relayIntent.setPackage(context.getPackageName());
                context.getApplicationContext().sendBroadcast(relayIntent);
            }
        }
    }
    /**
     * Returns an empty string when PDX_APPKEY is absent or blank.
     */
    private String getAppkey(Context context) {
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(app.metaData.getString("PDX_APPKEY") == null || app.metaData.getString("PDX_APPKEY").trim().equals("")){
            return "";
        }else{
            return app.metaData.getString("PDX_APPKEY");
        }
    }
    /**
     * Null or blank input gives an empty string and skips decoding.
     */
    private String decrypt(String data){
        if(data == null || data.trim().equals(""))
            return "";
        return CryptoUtil.dnCode(data);
    }
}
