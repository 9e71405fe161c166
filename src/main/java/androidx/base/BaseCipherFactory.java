/*
 * Builds Crypto instances that pair a caller's KeyChain with the stored native library and a
 * 256-bit key configuration. newCipherDefault only delegates to newCipher, and the SecureRandom
 * field is kept but not read here.
 */
package androidx.base;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.NativeCryptoLibrary;

import java.security.SecureRandom;

public abstract class BaseCipherFactory {
   public final NativeCryptoLibrary config;
   public final SecureRandom random;

   protected BaseCipherFactory(NativeCryptoLibrary config, SecureRandom random) {
      this.config = config;
      this.random = random;
   }

   public Crypto newCipher(KeyChain input) {
      return new Crypto(input, config, CryptoConfig.KEY_256);
   }

   public Crypto newCipherDefault(KeyChain input) {
      return this.newCipher(input);
   }
}
