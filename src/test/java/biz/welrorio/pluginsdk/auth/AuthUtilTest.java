/*
 * Tests AuthUtil against HostStandIn reached through its binder. Before each test, the host's
 * binder is handed to the connection that BaseApplication registered; keep then seeds the host
 * directly, and each test reads back through AuthUtil's queries, its activity launches or its
 * signature check. JUnit builds a fresh instance for each test, so each one starts with an empty
 * host. The disconnection test uses the saved connection to clear the proxy.
 */
package biz.welrorio.pluginsdk.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import biz.welrorio.pluginsdk.assist.bean.Transaction;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import java.util.List;

import www.pdx.life.daap.HostStandIn;

@RunWith(RobolectricTestRunner.class)
public class AuthUtilTest {
    private final HostStandIn host = new HostStandIn();
    private Application app;
    private ServiceConnection connection;

    /** Hands the host's binder to the connection that BaseApplication's own bind made. */
    @Before
    public void connectHost() {
        app = RuntimeEnvironment.getApplication();
        // Idles the main looper so queued start-up work has run before the bound connections are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceConnected(new ComponentName(Constant.PDX_TAB, "ProxyService"), host.remote());
    }

    /**
     * Puts one transaction with a single meta entry straight into the host, so each test controls
     * exactly what the queries can find.
     */
    private void keep(String dst, String metaKey, String metaValue, String body) {
        Transaction tx = new Transaction();
        tx.setDst(URI.create(dst));
        tx.setMeta(Collections.singletonMap(metaKey, metaValue.getBytes()));
        tx.setBody(body.getBytes());
        host.apply(tx);
    }

    @Test
    public void getAuthTypeListsTheHostTrustEntries() {
        keep(Constant.PDX_ENDORSE_TRUST_URI, Constant.ENDORSEMENT_TYPE, "kyc", "{\"publicKey\":\"K1\"}");
        // A token entry at another dst sits between the two trust entries. The asserts show it is
        // filtered out and that the trust entries come back in the order kept.
        keep(Constant.PDX_ENDORSE_AUTH, Constant.TOKEN_HASH, "t", "ok");
        keep(Constant.PDX_ENDORSE_TRUST_URI, Constant.ENDORSEMENT_TYPE, "bank", "{\"publicKey\":\"K2\"}");

        List<Transaction> list = AuthUtil.getAuthType();

        assertEquals(2, list.size());
        assertArrayEquals("{\"publicKey\":\"K1\"}".getBytes(), list.get(0).getBody());
        assertArrayEquals("{\"publicKey\":\"K2\"}".getBytes(), list.get(1).getBody());
    }

    @Test
    public void getAuthPubKeyReadsThePublicKeyOfTheType() {
        keep(Constant.PDX_ENDORSE_TRUST_URI, Constant.ENDORSEMENT_TYPE, "kyc", "{\"publicKey\":\"K1\"}");
        keep(Constant.PDX_ENDORSE_TRUST_URI, Constant.ENDORSEMENT_TYPE, "bank", "{\"publicKey\":\"K2\"}");

        // K2 is bank's key, so the lookup picks the entry by its ENDORSEMENT_TYPE meta and not by
        // position. An unknown type has no entry and yields null.
        assertEquals("K2", AuthUtil.getAuthPubKey("bank"));
        assertNull(AuthUtil.getAuthPubKey("unknown"));
    }

    @Test
    public void isTokenExpireIsFalseOnlyForATokenTheHostKnows() {
        keep(Constant.PDX_ENDORSE_AUTH, Constant.TOKEN_HASH, "token-1", "{\"user\":\"u1\"}");

        assertFalse(AuthUtil.isTokenExpire("token-1"));
        assertTrue(AuthUtil.isTokenExpire("token-2"));
    }

    @Test
    public void unboundHostGivesNoKeyAndAnExpiredToken() {
        keep(Constant.PDX_ENDORSE_TRUST_URI, Constant.ENDORSEMENT_TYPE, "kyc", "{\"publicKey\":\"K1\"}");
        keep(Constant.PDX_ENDORSE_AUTH, Constant.TOKEN_HASH, "token-1", "{\"user\":\"u1\"}");
        // Clears BlockchainCtx's proxy while the data stays in the host, so the null key and the
        // expired token come from the lost binding and not from missing entries.
        connection.onServiceDisconnected(new ComponentName(Constant.PDX_TAB, "ProxyService"));

        assertNull(AuthUtil.getAuthPubKey("kyc"));
        assertTrue(AuthUtil.isTokenExpire("token-1"));
    }

    /**
     * Pops the next launched intent. It checks that the intent targets the host package with an
     * activity name prefixed by that package, carries both extras, and has FLAG_ACTIVITY_NEW_TASK,
     * which starting an activity from a non-activity context requires.
     */
    private void assertOpened(String activity, String type, String key) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(Constant.PDX_TAB, Constant.PDX_TAB + activity), intent.getComponent());
        assertEquals(type, intent.getStringExtra(Constant.ENDORSEMENT_TYPE));
        assertEquals(key, intent.getStringExtra(Constant.PLUGIN_PUBLICKEY));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void applyCertOpensTheHostPluginScreen() {
        AuthUtil.applyCert("kyc", "PLUGIN-KEY");
        assertOpened(Constant.PDX_PLUGIN_ENDORSE, "kyc", "PLUGIN-KEY");
    }

    @Test
    public void applyUserCertOpensTheHostUserScreen() {
        AuthUtil.applyUserCert("phone", "PLUGIN-CODE");
        assertOpened(Constant.PDX_USER_ENDORSE, "phone", "PLUGIN-CODE");
    }

    @Test
    public void isEndorsementVerifiesTheSignatureOverTheSortedParams() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        // The signed text lists the params sorted by key (age, name, scope), though they were put
        // in another order. The nested object appears as its JSON text and the number as 30.
        signer.update("age=30&name=Li&scope={\"a\":1}".getBytes(StandardCharsets.UTF_8));
        JSONObject param = new JSONObject().put("scope", new JSONObject().put("a", 1)).put("name", "Li").put("age", 30);
        JSONObject endorse = new JSONObject().put(AuthUtil.SIGN, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)).put(AuthUtil.PARAM, param);
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(AuthUtil.isEndorsement(endorse.toString(), publicKey));

        // param is held by reference inside endorse, so this edit changes the serialised
        // endorsement and the old signature no longer matches.
        param.put("name", "Wang");
        assertFalse(AuthUtil.isEndorsement(endorse.toString(), publicKey));
        // Truncated JSON and an unparsable key must both end in false rather than an exception.
        assertFalse(AuthUtil.isEndorsement("{\"sign\":", publicKey));
        assertFalse(AuthUtil.isEndorsement("{\"sign\":\"AAAA\",\"param\":{\"a\":\"1\"}}", "not a key"));
    }
}
