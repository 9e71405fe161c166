package androidx.base;

/** A cipher as made by BaseCipherFactory: its input, the factory's settings and the key size. */
public final class Cipher2 {
    public final CipherInput input;
    public final CipherSettings settings;
    public final CipherKeySize keySize;

    public Cipher2(CipherInput input, CipherSettings settings, CipherKeySize keySize) {
        this.input = input;
        this.settings = settings;
        this.keySize = keySize;
    }
}
