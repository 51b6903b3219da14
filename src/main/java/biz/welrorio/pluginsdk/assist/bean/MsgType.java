package biz.welrorio.pluginsdk.assist.bean;

/**
 * Broadcast actions and extra keys of the host's messages.
 */
public class MsgType {
    public final static String MSG_FIRSTCOMMING = "MSG_FIRSTCOMMING";//主端发来的一级广播
    public final static String MSG_ORDINARY = "MSG_ORDINARY";//转发的普通消息
    public final static String MSG_COMMING = "MSG_COMMING";//转发的MQTT消息
    public final static String MSG_TYPE = "MSG_TYPE";
    public final static String MSG_CONTENT = "MSG_CONTENT";
    public final static String MSG_TYPE_ORDINARY = "MSG_TYPE_ORDINARY";
    public final static String MSG_TYPE_MQTT_AB = "MSG_TYPE_MQTT_AB";
}
