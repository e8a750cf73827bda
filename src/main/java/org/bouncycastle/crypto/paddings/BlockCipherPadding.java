/*
 * Contract for block cipher padding schemes: add padding from a position in a block, and count the
 * padding bytes in a final block.
 */
package org.bouncycastle.crypto.paddings;

import java.security.SecureRandom;

import org.bouncycastle.crypto.InvalidCipherTextException;

public interface BlockCipherPadding
{
    void init(SecureRandom random);

    String getPaddingName();

    int addPadding(byte[] in, int arraypos);

    int padCount(byte[] in)
            throws InvalidCipherTextException;
}
