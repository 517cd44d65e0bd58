package tv.garvoza.base.util;

import unnamed.AesCipher;

/**
 * 接口参数加密：get375 用于 _secdata，get563 用于 payparams
 */
public class Encrypt {

    public String get375(String data) {
        return AesCipher.encrypt(ConstantKey.getKey375(), data);
    }

    public String get563(String data) {
        return AesCipher.encrypt(ConstantKey.getKey563(), data);
    }
}
