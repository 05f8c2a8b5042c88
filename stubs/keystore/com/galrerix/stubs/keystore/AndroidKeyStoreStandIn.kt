// Stand-in for the device's "AndroidKeyStore" security provider (the Android system keystore),
// which the JVM that Robolectric runs on does not have. It serves what androidx.security.crypto's
// MasterKey and EncryptedSharedPreferences (through Tink's Android keystore client) ask of it:
// KeyStore.getInstance("AndroidKeyStore") with load/containsAlias/getKey/getEntry/deleteEntry, and
// KeyGenerator.getInstance("AES", "AndroidKeyStore") initialised with a KeyGenParameterSpec.
// Keys live in this process's memory only, as plain AES SecretKeySpecs, so the JDK's own
// AES/GCM/NoPadding cipher can use them.
package com.galrerix.stubs.keystore

import java.io.InputStream
import java.io.OutputStream
import java.security.InvalidAlgorithmParameterException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/** One static call registers the provider; later calls do nothing. */
object AndroidKeyStoreStandIn {
    const val PROVIDER_NAME = "AndroidKeyStore"

    @JvmStatic
    fun install() {
        synchronized(Security::class.java) {
            if (Security.getProvider(PROVIDER_NAME) == null) {
                Security.addProvider(StandInKeyStoreProvider())
            }
        }
    }
}

@Suppress("DEPRECATION")
class StandInKeyStoreProvider : Provider(
    AndroidKeyStoreStandIn.PROVIDER_NAME,
    "1.0",
    "In-memory stand-in for the Android keystore (AES keys)",
) {
    init {
        put("KeyStore.${AndroidKeyStoreStandIn.PROVIDER_NAME}", InMemoryKeyStoreSpi::class.java.name)
        // Only AES key generation is served. The device keystore also generates HMAC keys and,
        // through KeyPairGenerator, EC and RSA key pairs; asking this provider for those fails.
        put("KeyGenerator.AES", SpecKeyGeneratorSpi::class.java.name)
    }
}

/** The key entries, shared by every KeyStore instance as on a device. */
internal object KeyEntries {
    class Entry(val key: SecretKey, val created: Date)

    val byAlias = ConcurrentHashMap<String, Entry>()
}

class InMemoryKeyStoreSpi : KeyStoreSpi() {

    override fun engineLoad(stream: InputStream?, password: CharArray?) {
        // The device keystore has nothing to read from a stream.
        if (stream != null) throw IllegalArgumentException("InputStream not supported")
    }

    override fun engineLoad(param: KeyStore.LoadStoreParameter?) {
        if (param != null) throw IllegalArgumentException("LoadStoreParameter not supported")
    }

    override fun engineStore(stream: OutputStream?, password: CharArray?) {
        throw UnsupportedOperationException("Can not serialize AndroidKeyStore to OutputStream")
    }

    override fun engineGetKey(alias: String, password: CharArray?): Key? =
        KeyEntries.byAlias[alias]?.key

    override fun engineGetEntry(
        alias: String,
        protParam: KeyStore.ProtectionParameter?,
    ): KeyStore.Entry? = KeyEntries.byAlias[alias]?.let { KeyStore.SecretKeyEntry(it.key) }

    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null

    override fun engineGetCertificate(alias: String): Certificate? = null

    override fun engineGetCreationDate(alias: String): Date? =
        KeyEntries.byAlias[alias]?.created?.let { Date(it.time) }

    override fun engineSetKeyEntry(
        alias: String,
        key: Key,
        password: CharArray?,
        chain: Array<out Certificate>?,
    ) {
        val secret = key as? SecretKey ?: throw KeyStoreException("Only secret keys are kept")
        KeyEntries.byAlias[alias] = KeyEntries.Entry(secret, Date())
    }

    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) {
        throw KeyStoreException("Operation not supported because key encoding is unknown")
    }

    override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
        throw KeyStoreException("Certificate entries are not kept")
    }

    override fun engineDeleteEntry(alias: String) {
        KeyEntries.byAlias.remove(alias)
    }

    override fun engineAliases(): Enumeration<String> =
        Collections.enumeration(KeyEntries.byAlias.keys.toList())

    override fun engineContainsAlias(alias: String): Boolean = KeyEntries.byAlias.containsKey(alias)

    override fun engineSize(): Int = KeyEntries.byAlias.size

    override fun engineIsKeyEntry(alias: String): Boolean = KeyEntries.byAlias.containsKey(alias)

    override fun engineIsCertificateEntry(alias: String): Boolean = false

    override fun engineGetCertificateAlias(cert: Certificate): String? = null
}

/**
 * AES key generation as the Android keystore does it: the alias and size come from the
 * android.security.keystore.KeyGenParameterSpec passed to init; the generated key is stored under
 * that alias. The spec is read through its public getters by reflection, because the Android
 * framework classes are loaded by Robolectric's sandbox class loader, not by the one that loads
 * this provider.
 */
class SpecKeyGeneratorSpi : KeyGeneratorSpi() {
    private var alias: String? = null
    private var keySizeBits: Int = DEFAULT_KEY_SIZE
    private var random: SecureRandom = SecureRandom()

    override fun engineInit(random: SecureRandom?) {
        throw UnsupportedOperationException(
            "Cannot initialize without a KeyGenParameterSpec parameter",
        )
    }

    override fun engineInit(keysize: Int, random: SecureRandom?) {
        throw UnsupportedOperationException(
            "Cannot initialize without a KeyGenParameterSpec parameter",
        )
    }

    override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
        if (params == null || params.javaClass.name != KEY_GEN_PARAMETER_SPEC) {
            throw InvalidAlgorithmParameterException("Only $KEY_GEN_PARAMETER_SPEC supported")
        }
        val specAlias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String?
        if (specAlias.isNullOrEmpty()) throw InvalidAlgorithmParameterException("No keystore alias")
        // Only the alias and key size are read. Purposes, block modes, paddings and
        // user-authentication settings in the spec are ignored and never enforced, unlike on the
        // device.
        val size = params.javaClass.getMethod("getKeySize").invoke(params) as Int
        // KeyGenParameterSpec reports -1 when no size was set.
        val bits = if (size < 0) DEFAULT_KEY_SIZE else size
        if (bits != 128 && bits != 192 && bits != 256) {
            throw InvalidAlgorithmParameterException("Unsupported key size: $bits")
        }
        alias = specAlias
        keySizeBits = bits
        if (random != null) this.random = random
    }

    override fun engineGenerateKey(): SecretKey {
        val target = alias ?: throw IllegalStateException("Not initialized")
        val bytes = ByteArray(keySizeBits / 8)
        random.nextBytes(bytes)
        // The key material is held in memory and can be read through getEncoded. On a device,
        // keystore keys do not expose their bytes and getEncoded gives null.
        val key = SecretKeySpec(bytes, "AES")
        KeyEntries.byAlias[target] = KeyEntries.Entry(key, Date())
        return key
    }

    private companion object {
        const val KEY_GEN_PARAMETER_SPEC = "android.security.keystore.KeyGenParameterSpec"
        const val DEFAULT_KEY_SIZE = 128
    }
}
