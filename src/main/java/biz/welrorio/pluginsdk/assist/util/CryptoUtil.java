package biz.welrorio.pluginsdk.assist.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

public final class CryptoUtil {

    /**
     * Checks a SHA256withRSA signature over the params written as key=value and joined by '&' in
     * the map's order. sign is Base64, publicKey a Base64 X.509 RSA key; any failure gives false.
     */
    public static boolean verify(Map<String, String> params, String sign, String publicKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            signature.update(text.toString().getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Decodes the host's message content: Base64 of UTF-8 text.
     */
    public static String dnCode(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
