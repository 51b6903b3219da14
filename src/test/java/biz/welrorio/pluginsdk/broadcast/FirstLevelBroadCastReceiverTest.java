/*
 * Tests the relay of host broadcasts. A receiver registered before each test collects every
 * MSG_ORDINARY and MSG_COMMING intent, and hostSends plays the host by sending MSG_FIRSTCOMMING
 * with a type and Base64 content. The checks show that the receiver BaseApplication registered
 * picks the outgoing action by type, decodes the content to text and addresses the MQTT relay to
 * this app's package, while an unknown type is relayed nowhere.
 */
package biz.welrorio.pluginsdk.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import biz.welrorio.pluginsdk.assist.bean.MsgType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstLevelBroadCastReceiverTest {
    /**
     * Filled on the main looper by the receiver. hostSends idles that looper, so the list is
     * complete when a test reads it.
     */
    private final List<Intent> received = new ArrayList<>();
    private Application app;

    /** The plug-in's own receiver for the relayed messages. */
    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(MsgType.MSG_ORDINARY);
        filter.addAction(MsgType.MSG_COMMING);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void hostSends(String type, String text) {
        Intent intent = new Intent(MsgType.MSG_FIRSTCOMMING);
        intent.putExtra(MsgType.MSG_TYPE, type);
        intent.putExtra(MsgType.MSG_CONTENT, Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        app.sendBroadcast(intent);
        // Without idling, the relay and the collecting receiver would not yet have run when the
        // asserts read the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hostMessagesAreRelayedDecodedByType() {
        // Non-ASCII text checks the UTF-8 round trip through Base64 and back.
        hostSends(MsgType.MSG_TYPE_ORDINARY, "你好, plug-in");
        hostSends(MsgType.MSG_TYPE_MQTT_AB, "{\"topic\":\"t1\"}");

        assertEquals(2, received.size());
        assertEquals(MsgType.MSG_ORDINARY, received.get(0).getAction());
        assertEquals("你好, plug-in", received.get(0).getStringExtra(MsgType.MSG_CONTENT));
        assertEquals(MsgType.MSG_COMMING, received.get(1).getAction());
        assertEquals("{\"topic\":\"t1\"}", received.get(1).getStringExtra(MsgType.MSG_CONTENT));
        // Only the MQTT relay is checked for an explicit package.
        assertEquals(app.getPackageName(), received.get(1).getPackage());
    }

    @Test
    public void messageOfAnotherTypeIsRelayedNowhere() {
        hostSends("OTHER", "ignored");

        // An unknown type produces no relayed intent of either action.
        assertTrue(received.isEmpty());
    }
}
