package com.vivo.push.crypto;

/** Something that holds the app's symmetric key in a key store (see {@link KeyStoreCipher}). */
public interface KeyProvider {
}
