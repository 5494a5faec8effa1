package com.vivo.push.crypto;

import java.security.PublicKey;

/** Signs text with the app's private key and verifies signatures. */
public interface Signer {
    String sign(String content);

    PublicKey getPublicKey();

    boolean verify(byte[] content, PublicKey publicKey, byte[] signed);
}
