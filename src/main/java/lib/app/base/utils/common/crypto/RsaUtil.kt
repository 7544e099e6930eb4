/*
 * Loads an RSA public key from PEM text and encrypts bytes with it.
 */
package lib.app.base.utils.common.crypto

import android.util.Base64
import java.io.InputStream
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/** RSA with a public key in PEM form. */
object RsaUtil {
    @JvmStatic
    fun loadPublicKey(pem: InputStream): PublicKey {
        // Drops the ----- marker lines and joins the rest into one base64 body.
        val body = pem.bufferedReader().use { it.readText() }
            .lines().filter { !it.startsWith("-----") }.joinToString("")
        // The body is parsed as X.509 SubjectPublicKeyInfo only.
        return KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(body, Base64.DEFAULT)))
    }

    /**
     * PKCS#1 v1.5 padding limits input to the key size minus 11 bytes. For a 2048-bit key that is
     * 245 bytes, and longer input throws.
     */
    @JvmStatic
    fun encrypt(plain: ByteArray, key: PublicKey): ByteArray =
        Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }.doFinal(plain)
}
