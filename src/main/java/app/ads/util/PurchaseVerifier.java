/*
 * Checks a store purchase through one shared instance, using an RSA public key given as Base64
 * text. Every failure comes back as false rather than an exception, from an empty part to a
 * malformed key or signature.
 */
package app.ads.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks a purchase's signed data against the store's RSA signature with the app's public key.
 */
public final class PurchaseVerifier {
    private static final PurchaseVerifier instance = new PurchaseVerifier();

    public static PurchaseVerifier getInstance() {
        return instance;
    }

    /**
     * True only when signature (Base64) is a valid SHA1withRSA signature of signedData under the
     * X.509 public key base64PublicKey. An empty input, a bad key or a bad signature gives false.
     */
    public boolean verify(String base64PublicKey, String signedData, String signature) {
        // Checked first, so no decoding or crypto work starts when any of the three parts is
        // missing.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key text must be Base64 of X.509 encoded key bytes. Bad Base64 makes decode
            // throw IllegalArgumentException, and a bad key spec throws a
            // GeneralSecurityException; both are caught below.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signed bytes are the UTF-8 encoding of signedData, so the string must reach this
            // method exactly as received, with no reformatting.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
