package androidx.base;

/** Key sizes a cipher can be made with. */
public enum CipherKeySize {
    KEY_256
}
