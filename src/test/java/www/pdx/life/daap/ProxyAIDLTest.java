/*
 * Drives each ProxyAIDL call through a marshalling proxy over HostStandIn's forwarding binder, so
 * Transaction, the meta map, the listener binder and the message map all cross a Parcel. It then
 * checks the host-side effects: apply returns the position, query matches dst and every meta entry
 * by byte content, subscribe stores the very listener, and MQTT messages are listed and then
 * removed once.
 */
package www.pdx.life.daap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import biz.welrorio.pluginsdk.assist.bean.Transaction;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.pdx.life.daap.interfaces.SubscribeListener;

@RunWith(RobolectricTestRunner.class)
public class ProxyAIDLTest {

    @Test
    public void everyCallIsMarshalledThroughTheProxy() throws Exception {
        HostStandIn host = new HostStandIn();
        ProxyAIDL proxy = ProxyAIDL.Stub.asInterface(host.remote());
        // remote() has no local interface, so asInterface returns a proxy rather than the host
        // itself; this is what forces marshalling.
        assertFalse(proxy instanceof HostStandIn);

        Transaction tx = new Transaction();
        tx.setDst(URI.create("daap://#s/dev/app/data"));
        Map<String, byte[]> meta = new HashMap<>();
        meta.put("k", new byte[]{1, 2});
        meta.put("other", new byte[]{3});
        tx.setMeta(meta);
        tx.setBody(new byte[]{9, 8, 7});
        assertEquals("0", proxy.apply(tx));

        Transaction query = new Transaction();
        query.setDst(URI.create("daap://#s/dev/app/data"));
        // A subset of the stored meta still matches, and the stored extra entry "other" comes back
        // intact.
        query.setMeta(Collections.singletonMap("k", new byte[]{1, 2}));
        List<Transaction> found = proxy.query(query);
        assertEquals(1, found.size());
        assertArrayEquals(new byte[]{9, 8, 7}, found.get(0).getBody());
        assertArrayEquals(new byte[]{3}, found.get(0).getMeta().get("other"));
        // {1} differs from the stored {1, 2}. Arrays.equals compares whole arrays, so a prefix
        // does not match.
        query.setMeta(Collections.singletonMap("k", new byte[]{1}));
        assertTrue(proxy.query(query).isEmpty());

        SubscribeListener listener = new SubscribeListener.Stub() {
        };
        proxy.subscribe("plugin-1", "news", listener);
        assertSame(listener, host.listener("plugin-1", "news"));

        String id = host.queueMqttMsg("plugin-1", "hello");
        assertEquals(Collections.singletonMap(id, "hello"), proxy.getMqttMsg("plugin-1"));
        assertEquals("hello", proxy.removeMqttMsg(id));
        assertTrue(proxy.getMqttMsg("plugin-1").isEmpty());
        // A second removal finds nothing and gives null.
        assertNull(proxy.removeMqttMsg(id));
    }
}
