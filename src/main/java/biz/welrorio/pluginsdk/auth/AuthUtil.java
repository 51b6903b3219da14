package biz.welrorio.pluginsdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import biz.welrorio.pluginsdk.assist.bean.Transaction;
import biz.welrorio.pluginsdk.api.BlockchainCtx;
import biz.welrorio.pluginsdk.application.BaseApplication;
import biz.welrorio.pluginsdk.assist.util.CheckUtil;
import biz.welrorio.pluginsdk.assist.util.CryptoUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUtil {
    private final static String PUBLICKEY = "publicKey";
    public static final String SIGN = "sign";
    public static final String PARAM = "param";


    /***
     * 获取列表接口
     * @return 信任列表
     */
    public static List<Transaction> getAuthType() {
        // If the URI fails to parse, the error is only printed and the query still runs with no
        // destination set.
        Transaction tx = new Transaction();
        try {
            tx.setDst(new URI(Constant.PDX_ENDORSE_TRUST_URI));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        List<Transaction> list = new ArrayList<>();
        try {
            list = BlockchainCtx.getInstance().query(tx);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Returns whatever query gave; on a RemoteException an empty list.
        return list;
    }

    /***
     * 接口1 查询公钥接口
     */
    public static String getAuthPubKey(String authType) {
        Transaction tx = new Transaction();
        try {
            tx.setDst(new URI(Constant.PDX_ENDORSE_TRUST_URI));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        Map<String, byte[]> map = new HashMap<>();
        // authType must not be null; getBytes uses the platform default charset.
        map.put(Constant.ENDORSEMENT_TYPE, authType.getBytes());
        tx.setMeta(map);
        try {
            List<Transaction> list = BlockchainCtx.getInstance().query(tx);
            if (CheckUtil.isEmpty(list)) {
                return null;
            }
            Transaction t = list.get(0);
            String transactionData = new String(t.getBody());
            if (CheckUtil.isEmpty(transactionData)) {
                return null;
            }
            try {
                JSONObject body = new JSONObject(transactionData);
                // A JSON null or a missing key gives null.
                return body.isNull(PUBLICKEY) ? null : String.valueOf(body.get(PUBLICKEY));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 接口2 验证token
     * @param token
     * @return true 已过期
     */
    public static boolean isTokenExpire(String token) {
        Transaction tx = new Transaction();
        try {
            tx.setDst(new URI(Constant.PDX_ENDORSE_AUTH));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Map<String, byte[]> map = new HashMap<>();
        // token must not be null.
        map.put(Constant.TOKEN_HASH, token.getBytes());
        tx.setMeta(map);
        // Start empty so a RemoteException leaves an empty list.
        List<Transaction> list = new ArrayList<>();
        try {
            list = BlockchainCtx.getInstance().query(tx);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                Transaction t = list.get(i);
                String transactionData = new String(t.getBody());
                if (!transactionData.isEmpty()) {
                    Log.e("校验通过", transactionData);
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * 跳转PDXLife主端认证页面(已授权存在过期时间，过期时间到后再次应用场景)
     *
     * @param pluginPublicKey 该插件公钥
     * @param authType        endorsement认证类型
     */
    public static void applyCert(String authType, String pluginPublicKey) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(Constant.ENDORSEMENT_TYPE, authType);
        bundle.putString(Constant.PLUGIN_PUBLICKEY, pluginPublicKey);
        intent.putExtras(bundle);
        // The class name is the package prefix plus the relative activity name, for example the
        // prefix followed by ".activity.ais.PluginActivity".
        intent.setClassName(Constant.PDX_TAB, Constant.PDX_TAB + Constant.PDX_PLUGIN_ENDORSE);
        intent.setPackage(BaseApplication.context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.context.startActivity(intent);
    }

    /**
     * @param endorse              endoresement 内容 Json
     * @param endorsementPublicKey 认证者公钥
     * @return 签名是否验证通过
     */
    public static boolean isEndorsement(String endorse, String endorsementPublicKey) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(endorse);
            String sign = jsonObject.getString(SIGN);
            jsonObject = jsonObject.getJSONObject(PARAM);
            // TreeMap sorts the parameters by key so the map handed to verify has a fixed order no
            // matter how the JSON listed them.
            Map<String, String> map = new TreeMap<String, String>();
            for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                String key = String.valueOf(iterator.next());
                // getString converts non-string values to text, so nested objects are verified in
                // their serialized form.
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return CryptoUtil.verify(map, sign, endorsementPublicKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 用户主动申请认证
     *
     * @param authMethod  认证类型
     * @param pluginPublicKey 插件公钥
     */
    public static void applyUserCert(String authMethod, String pluginPublicKey) {
        Intent intent = new Intent();
        Bundle data = new Bundle();
        data.putString(Constant.ENDORSEMENT_TYPE, authMethod);
        data.putString(Constant.PLUGIN_PUBLICKEY, pluginPublicKey);
        intent.putExtras(data);
        intent.setPackage(BaseApplication.context.getPackageName());
        intent.setClassName(Constant.PDX_TAB, Constant.PDX_TAB + Constant.PDX_USER_ENDORSE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.context.startActivity(intent);
    }

}
