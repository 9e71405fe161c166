package androidx.base;

/** The configuration a cipher factory shares with every cipher it makes. */
public interface CipherSettings {
}
