/*
 * Encodes and decodes bytes with a 64-character alphabet and '=' padding, turning every 3 bytes
 * into 4 characters of 6 bits each. Decoding checks the length of the text returned by h against
 * the alphabet's allowed remainders, then unpacks each 4-character group. Encoding writes full
 * 3-byte groups itself and hands any 1 or 2 leftover bytes to d.
 */
package unnamed;

import com.google.common.io.BaseEncoding$DecodingException;

import java.io.IOException;

public final class PaddedBaseEncoding extends x80 {

    public PaddedBaseEncoding(String name, String alphabetChars) {
        this(new EncodingAlphabet(name, alphabetChars.toCharArray()), '=');
    }

    @Override
    public final int b(byte[] target, CharSequence chars) throws BaseEncoding$DecodingException {
        CharSequence trimmed = h(chars);
        // The remainder of the length divided by the chunk size must be marked allowed in
        // validPaddingLengths, or decoding stops before writing anything.
        if (!this.a.validPaddingLengths[trimmed.length() % this.a.charsPerChunk]) {
            throw new BaseEncoding$DecodingException("Invalid input length " + trimmed.length());
        }
        int pos = 0;
        int written = 0;
        while (pos < trimmed.length()) {
            // The first two characters give the top 12 bits of the 24-bit group. A 2-character
            // tail yields 1 byte, 3 characters yield 2 bytes and 4 yield 3, which is why written
            // advances by 1, 2 or 3.
            int chunk = (this.a.decode(trimmed.charAt(pos)) << 18) | (this.a.decode(trimmed.charAt(pos + 1)) << 12);
            int second = written + 1;
            target[written] = (byte) (chunk >>> 16);
            if (pos + 2 < trimmed.length()) {
                int chunk2 = chunk | (this.a.decode(trimmed.charAt(pos + 2)) << 6);
                int third = written + 2;
                target[second] = (byte) ((chunk2 >>> 8) & 255);
                if (pos + 3 < trimmed.length()) {
                    written = third + 1;
                    target[third] = (byte) ((this.a.decode(trimmed.charAt(pos + 3)) | chunk2) & 255);
                } else {
                    written = third;
                }
            } else {
                written = second;
            }
            pos += 4;
        }
        // The count of bytes actually written, which can be less than target's length.
        return written;
    }

    @Override
    public final void e(StringBuilder sb, byte[] bytes, int length) throws IOException {
        TimeUtilsKt.checkPositionIndexes(0, length, bytes.length);
        int index = 0;
        for (int remaining = length; remaining >= 3; remaining -= 3) {
            int third = index + 2;
            int second = index + 1;
            // Example: bytes 0x4D 0x61 0x6E form 0x4D616E, whose 6-bit groups are indexes 19, 22,
            // 5 and 46 into the alphabet.
            int chunk = ((bytes[index] & 255) << 16) | ((bytes[second] & 255) << 8) | (bytes[third] & 255);
            index = index + 3;
            EncodingAlphabet encodingAlphabet = this.a;
            char[] table = encodingAlphabet.chars;
            char[] table2 = encodingAlphabet.chars;
            sb.append(table[chunk >>> 18]);
            sb.append(table2[(chunk >>> 12) & 63]);
            sb.append(table2[(chunk >>> 6) & 63]);
            sb.append(table2[chunk & 63]);
        }
        if (index < length) {
            d(sb, bytes, index, length - index);
        }
    }

    @Override
    public final x80 g(EncodingAlphabet encodingAlphabet, Character padding) {
        return new PaddedBaseEncoding(encodingAlphabet, padding);
    }

    public PaddedBaseEncoding(EncodingAlphabet encodingAlphabet, Character padding) {
        super(encodingAlphabet, padding);
        // Rejects any alphabet that does not have exactly 64 characters.
        TimeUtilsKt.checkArgument(encodingAlphabet.chars.length == 64);
    }
}
