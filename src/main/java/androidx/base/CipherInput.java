package androidx.base;

/** The per-cipher input (its key source) handed to a cipher factory. */
public interface CipherInput {
}
