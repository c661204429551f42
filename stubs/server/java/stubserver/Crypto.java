// Stand-in for the lock-management server's side of the app's request encryption (stubs/server).
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens EncodeInterceptor's envelope: {@code encrypted} is the 16-character AES key under
 * RSA/ECB/PKCS1Padding (1024-bit key, 128-byte blocks, Base64), {@code requestData} is the text under
 * AES/ECB/PKCS5Padding keyed by that key's UTF-8 bytes (Base64).
 */
final class Crypto {

    /** The project's one key pair; the same halves are utils/RSA.RSApPublic and RSA.RSAPrivate. */
    static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJbf0EGStvqxcpNRQCyJTkaL0eaCQoNhlDkIK0RReXr/S5j8RVOYFhFUFunAkPegUhQShLoLWqCQcfZzaGAqBDe/bV0yWCapBxnjTId3BNHLCgqu+uqp9c6bvkRdajp+ZiDP70hvQ1to0O5zYDGbGKjfAX/3R04N7wj45/QvyVmQIDAQAB";
    static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAIlt/QQZK2+rFyk1FALIlORovR5oJCg2GUOQgrRFF5ev9LmPxFU5gWEVQW6cCQ96BSFBKEugtaoJBx9nNoYCoEN79tXTJYJqkHGeNMh3cE0csKCq766qn1zpu+RF1qOn5mIM/vSG9DW2jQ7nNgMZsYqN8Bf/dHTg3vCPjn9C/JWZAgMBAAECgYAIFgCdDR4RI+/o7MaQo1yfU8pMz7PQ6d3yq74E/Uu2ERRFFsBmg0upeqau619dGcDThBHq4TnPF1jj8B61I9JqDvlfX5No3zPrk35p/zB6/DYbkxs/g/EbRaG+VnUs5o/XYcqvWmRzLEyulXO8dE5ltDacfy2Fd4xqxJSznWLgAQJBAIqLwZG0FfW/GhQ4zG0qS9GSXeBamOLypyx/5TjKlBzWP6LULOpNEOPBWGTqlXwOqR1Ti7xwD3aBIv33QN7+dFkCQQD97/gLFYKXBb0FmmzL98k23PKC9ZMtm8Qpx/LSZAD0cO9RmS0//EjjzR1nlaiROy2/dkKVNPNrTbcyBjwgpANBAkAsLbiB360I+fE09Y+qV8xpfYTV383UwI+yTu4nF+H2+BK+t23DIOP73FF1jKAyOPKQWW27nvgvT6p61XcoJHexAkEA8BvHXjOol0RFxtaNqQ9Sox2n8UxjLezrPtZhM657eKaQo4dC0g2qnjuEYj2QdkKOr0sTCiJXSE7judlLYVG0AQJAORzwbdhlfeYz0IxRUxFQNRdfmMNl51Ln/PNyxObYlTygAxio8PZO/DyLGJGvG/mojWuzrPjbFgXJVssOh7//Bg==";

    private Crypto() {
    }

    static String rsaDecrypt(String base64) throws Exception {
        byte[] data = decode(base64);
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 128) {
            out.write(cipher.doFinal(data, i, Math.min(128, data.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    static String aesDecrypt(String base64, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(decode(base64)), StandardCharsets.UTF_8);
    }

    /** Base64 as the app writes it: with or without line breaks, '+' possibly turned into ' ' on the way. */
    private static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'));
    }
}
