/*
 * Runs a plug-in through the SDK under Robolectric and prints each result. It hands HostStandIn's
 * binder to the connection the application registered at start, seeds the host with trust and
 * token entries, then calls AuthUtil's queries, its two certificate requests and its signature
 * check, and ends with the broadcast relay. The host field is shared by run and keep, so whatever
 * keep stores is what the queries later find through the binder. Connecting has to come first,
 * because BlockchainCtx only queries once its connection holds a proxy.
 */
package biz.welrorio.pluginsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import biz.welrorio.pluginsdk.assist.bean.MsgType;
import biz.welrorio.pluginsdk.assist.bean.Transaction;
import biz.welrorio.pluginsdk.auth.AuthUtil;
import biz.welrorio.pluginsdk.auth.Constant;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;

import www.pdx.life.daap.HostStandIn;

/**
 * A plug-in's use of the SDK, run under Robolectric with BaseApplication as the application and
 * the host stand-in from stubs/ doing the host's part:
 * mvn -B test -Pexample -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    private final HostStandIn host = new HostStandIn();

    @Test
    public void run() throws Exception {
        // BaseApplication.onCreate bound the host; the host answers on that connection.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the connection that BlockchainCtx.bind registered. Passing it remote() sets
        // the proxy, so every later query is marshalled as if between processes.
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(Constant.PDX_TAB, "ProxyService"), host.remote());

        // Trust entries are told apart by their ENDORSEMENT_TYPE meta, and only the kyc body
        // carries a publicKey field.
        keep(Constant.PDX_ENDORSE_TRUST_URI, Constant.ENDORSEMENT_TYPE, "kyc", "{\"publicKey\":\"KYC-PUBLIC-KEY\"}");
        keep(Constant.PDX_ENDORSE_TRUST_URI, Constant.ENDORSEMENT_TYPE, "bank", "{\"name\":\"bank\"}");
        keep(Constant.PDX_ENDORSE_AUTH, Constant.TOKEN_HASH, "token-1", "{\"user\":\"u1\"}");

        // Only the two trust entries print: the token entry lives at another dst, and
        // HostStandIn.query matches dst exactly.
        for (Transaction tx : AuthUtil.getAuthType()) {
            System.out.println("getAuthType: " + new String(tx.getBody()));
        }
        System.out.println("getAuthPubKey(kyc): " + AuthUtil.getAuthPubKey("kyc"));
        System.out.println("getAuthPubKey(unknown): " + AuthUtil.getAuthPubKey("unknown"));
        System.out.println("isTokenExpire(token-1): " + AuthUtil.isTokenExpire("token-1"));
        System.out.println("isTokenExpire(token-2): " + AuthUtil.isTokenExpire("token-2"));

        // Robolectric records the launched intent instead of opening it, and
        // getNextStartedActivity pops it for print.
        AuthUtil.applyCert("kyc", "PLUGIN-PUBLIC-KEY");
        print("applyCert", shadowOf(app).getNextStartedActivity());
        AuthUtil.applyUserCert("phone", "PLUGIN-CODE");
        print("applyUserCert", shadowOf(app).getNextStartedActivity());

        // The signed text is the params written as key=value and joined by '&' in key order, name
        // before type, which is the text isEndorsement has to rebuild to verify.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("name=Li&type=kyc".getBytes(StandardCharsets.UTF_8));
        JSONObject param = new JSONObject().put("type", "kyc").put("name", "Li");
        JSONObject endorse = new JSONObject().put(AuthUtil.SIGN, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)).put(AuthUtil.PARAM, param);
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        System.out.println("isEndorsement(signed): " + AuthUtil.isEndorsement(endorse.toString(), publicKey));
        // endorse holds param by reference, so this edit reaches its JSON text. The old signature
        // then no longer matches, and the check prints false.
        param.put("name", "Wang");
        System.out.println("isEndorsement(name changed): " + AuthUtil.isEndorsement(endorse.toString(), publicKey));

        // The plug-in's own receiver for what BaseApplication's receiver relays.
        IntentFilter filter = new IntentFilter(MsgType.MSG_ORDINARY);
        filter.addAction(MsgType.MSG_COMMING);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // MSG_CONTENT arrives here already decoded to text, not as the Base64 the host
                // sent.
                System.out.println("received " + intent.getAction() + ": " + intent.getStringExtra(MsgType.MSG_CONTENT));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        hostSends(app, MsgType.MSG_TYPE_ORDINARY, "an ordinary message");
        hostSends(app, MsgType.MSG_TYPE_MQTT_AB, "an MQTT message");
    }

    /**
     * Stores straight into the host and bypasses the binder. Meta bytes use the platform charset
     * and are compared with Arrays.equals when queried.
     */
    private void keep(String dst, String metaKey, String metaValue, String body) {
        Transaction tx = new Transaction();
        tx.setDst(URI.create(dst));
        tx.setMeta(Collections.singletonMap(metaKey, metaValue.getBytes()));
        tx.setBody(body.getBytes());
        host.apply(tx);
    }

    /**
     * Needs the call to have started an activity, else the intent is null.
     */
    private static void print(String call, Intent intent) {
        System.out.println(call + ": " + intent.getComponent().flattenToString() + " extras "
                + intent.getStringExtra(Constant.ENDORSEMENT_TYPE) + ", " + intent.getStringExtra(Constant.PLUGIN_PUBLICKEY)
                + " flags 0x" + Integer.toHexString(intent.getFlags()));
    }

    /**
     * Plays the host by sending the first-level broadcast with a type and Base64 content. It then
     * idles the looper so the relay and the plug-in's receiver have both run before it returns.
     */
    private static void hostSends(Application app, String type, String text) {
        Intent intent = new Intent(MsgType.MSG_FIRSTCOMMING);
        intent.putExtra(MsgType.MSG_TYPE, type);
        intent.putExtra(MsgType.MSG_CONTENT, Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
