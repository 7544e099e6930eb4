/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using a key and IV built from fixed
 * string literals, and returns UTF-8 plaintext.
 */
package app.pay.alipay

import android.util.Base64
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {
    fun decrypt(data: String): String {
        var cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        val keyByte = SecretKeySpec("AES_KEY_16_BYTES".toByteArray(Charset.forName("ASCII")), "AES")
        val ivByte = IvParameterSpec("AES_IV_16_BYTES_".toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, keyByte, ivByte)
        // Base64 decoding runs before doFinal; a wrong key, IV or padding makes doFinal throw, and
        // decrypt does not catch it.
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), Charset.forName("UTF-8"))
    }
}
