package www.pdx.life.daap;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import biz.welrorio.pluginsdk.assist.bean.Transaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import www.pdx.life.daap.interfaces.SubscribeListener;

/**
 * A plain stand-in for the host app (www.pdx.life.daap), not the host itself: its ProxyAIDL
 * service kept in memory, for tests and the example. remote() gives a binder that forwards each
 * call, so the plug-in talks to it through ProxyAIDL's Proxy and every call is marshalled.
 */
public class HostStandIn extends ProxyAIDL.Stub {
    private final List<Transaction> kept = new ArrayList<>();
    private final Map<String, SubscribeListener> listeners = new HashMap<>();
    private final Map<String, Map<String, String>> pending = new HashMap<>();
    private int nextMsgId;

    /** A binder of no local interface that forwards transact to this host. */
    public IBinder remote() {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return HostStandIn.this.transact(code, data, reply, flags);
            }
        };
    }

    /** Keeps the transaction; returns its position as text. */
    @Override
    public String apply(Transaction param) {
        kept.add(param);
        return String.valueOf(kept.size() - 1);
    }

    /** The kept transactions of the same dst whose meta holds each of the query's meta entries. */
    @Override
    public List<Transaction> query(Transaction param) {
        List<Transaction> found = new ArrayList<>();
        for (Transaction tx : kept) {
            if (Objects.equals(tx.getDst(), param.getDst()) && holds(tx.getMeta(), param.getMeta())) {
                found.add(tx);
            }
        }
        return found;
    }

    private static boolean holds(Map<String, byte[]> meta, Map<String, byte[]> wanted) {
        if (wanted == null) {
            return true;
        }
        for (Map.Entry<String, byte[]> entry : wanted.entrySet()) {
            if (meta == null || !Arrays.equals(meta.get(entry.getKey()), entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void subscribe(String pluginId, String topic, SubscribeListener listener) {
        listeners.put(pluginId + "/" + topic, listener);
    }

    public SubscribeListener listener(String pluginId, String topic) {
        return listeners.get(pluginId + "/" + topic);
    }

    /** The host's MQTT input: queues a message for the plug-in and returns its id. */
    public String queueMqttMsg(String pluginId, String text) {
        String id = String.valueOf(nextMsgId++);
        pending.computeIfAbsent(pluginId, key -> new LinkedHashMap<>()).put(id, text);
        return id;
    }

    /** The plug-in's pending messages, id to text. */
    @Override
    public Map getMqttMsg(String pluginId) {
        return new HashMap<>(pending.getOrDefault(pluginId, new HashMap<>()));
    }

    /** Removes one pending message; returns its text, or null for an unknown id. */
    @Override
    public String removeMqttMsg(String id) {
        for (Map<String, String> messages : pending.values()) {
            if (messages.containsKey(id)) {
                return messages.remove(id);
            }
        }
        return null;
    }
}
