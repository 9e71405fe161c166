package androidx.base;

import java.security.SecureRandom;

public abstract class BaseCipherFactory {
   public final CipherSettings config;
   public final SecureRandom random;

   protected BaseCipherFactory(CipherSettings config, SecureRandom random) {
      this.config = config;
      this.random = random;
   }

   /**
    * Every cipher from this factory uses the shared config with the 256-bit key size.
    */
   public Cipher2 newCipher(CipherInput input) {
      return new Cipher2(input, config, CipherKeySize.KEY_256);
   }

   public Cipher2 newCipherDefault(CipherInput input) {
      return this.newCipher(input);
   }
}
