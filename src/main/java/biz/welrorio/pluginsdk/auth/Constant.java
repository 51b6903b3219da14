/*
 * Holds the string constants AuthUtil uses: the query destination URIs, the metadata and
 * intent-extra keys, and the host package and activity names.
 */
package biz.welrorio.pluginsdk.auth;

public class Constant {
    public final static String PDX_ENDORSE_TRUST_URI = "daap://#s/pdxdev/life.pdx/trust";//信任列表uri
    public final static String PDX_ENDORSE_AUTH = "daap://#s/pdxdev/life.pdx/authn";//Token校验uri
    public final static String ENDORSEMENT_TYPE = "_mmessage_authMethod";//认证类型
    public final static String PLUGIN_PUBLICKEY = "_mmessage_authPublickey";//本插件公钥
    /**
     * Used both as the target package and as the prefix joined with the activity suffixes to form
     * full class names.
     */
    public final static String PDX_TAB = "www.pdx.life.daap";//说明符
    public final static String PDX_PLUGIN_ENDORSE = ".activity.ais.PluginActivity";//第三方认证 activity
    public final static String TOKEN_HASH = "tokenHash";
    public final static String PDX_USER_ENDORSE = ".activity.ais.ThirdUsersActivity";//第三方直接申请认证 activity
    public final static String PDX_MESSAGE = "message";//透传参数
}
