/*
 * Registers a JCA provider named AndroidKeyStore that offers a KeyStore and an AES KeyGenerator,
 * both backed by the single static KEYS map. The generator takes the alias from the
 * KeyGenParameterSpec it is initialised with, makes a 256-bit AES key through SunJCE and files it
 * under that alias. The keystore then reads, lists, replaces and deletes entries in that same map.
 * Code that asks for either service by this name only finds them after install has run.
 */
package lantevik.streambox.account;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Test-only stand-in for Android's "AndroidKeyStore" (Robolectric has none): a KeyStore and an AES KeyGenerator under
 * that name, keeping keys in memory, so AccountStorage can save and read a token in tests. Registered by the tests only.
 */
public final class TestKeyStoreProvider extends Provider {

    /**
     * Static, so every Generator and Store instance, and every installed provider, sees the same
     * entries. A fresh install does not empty it; only engineDeleteEntry removes a key.
     */
    static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    public TestKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "test-only in-memory AndroidKeyStore");
        putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null));
        putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null));
    }

    /** Registers a fresh instance (a new test may run in a new class loader). */
    public static void install() {
        // Removing first makes the new instance the one found by name, because
        // Security.addProvider leaves an existing provider of the same name in place and returns
        // -1.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new TestKeyStoreProvider());
    }

    public static final class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
            // Only the alias is kept. Any spec other than KeyGenParameterSpec fails here with
            // ClassCastException, and the keysize and random-only overloads leave alias unset.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        protected void engineInit(int keysize, SecureRandom random) {
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                // Naming SunJCE keeps this lookup from resolving to this class's own AES service,
                // so the key material comes from the JDK.
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(256);
                SecretKey key = generator.generateKey();
                // If the spec overload of engineInit never ran, alias is null and
                // ConcurrentHashMap.put throws NullPointerException, which the catch wraps in
                // IllegalStateException.
                KEYS.put(alias, key);
                return key;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Keystore view over KEYS. Entries are secret keys only, with no certificates or creation
     * dates, and every password argument is ignored.
     */
    public static final class Store extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        /**
         * Loading and storing do nothing, since entries live only in KEYS. KeyStore still requires
         * load to be called before it answers any other call.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Replaces any key already under the alias. A key that is not a SecretKey fails the
            // cast.
            KEYS.put(alias, (SecretKey) key);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the map's live key set, so an entry added during enumeration may or may
            // not appear.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }
    }
}
