/*
 * Checks what BaseApplication.onCreate leaves once Robolectric has started the application: the
 * stored context, one bind request for the ProxyAIDL action in the host package, and a
 * FirstLevelBroadCastReceiver registered for MSG_FIRSTCOMMING.
 */
package biz.welrorio.pluginsdk.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import biz.welrorio.pluginsdk.assist.bean.MsgType;
import biz.welrorio.pluginsdk.auth.Constant;
import biz.welrorio.pluginsdk.broadcast.FirstLevelBroadCastReceiver;
import www.pdx.life.daap.ProxyAIDL;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void onCreateKeepsContextBindsHostAndRegistersReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.context);

        // The bind intent is read from Robolectric's record of started services.
        Intent bind = shadowOf(app).getNextStartedService();
        assertEquals(ProxyAIDL.class.getName(), bind.getAction());
        assertEquals(Constant.PDX_TAB, bind.getPackage());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // Other receivers may be registered as well, so the loop ORs over all of them and passes
        // when any one has both the receiver type and the action.
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            registered |= wrapper.broadcastReceiver instanceof FirstLevelBroadCastReceiver
                    && wrapper.intentFilter.hasAction(MsgType.MSG_FIRSTCOMMING);
        }
        assertTrue(registered);
    }
}
