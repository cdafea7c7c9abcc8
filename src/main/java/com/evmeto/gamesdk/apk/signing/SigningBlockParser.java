package com.evmeto.gamesdk.apk.signing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 解析APK Signing Block中的ID-value对
 */
final class SigningBlockParser {

    /**
     * 块头的长度字段
     */
    private static final int HEADER_SIZE = 8;

    /**
     * 块尾: 长度字段(8) + magic(16)
     */
    private static final int FOOTER_SIZE = 24;

    private SigningBlockParser() {
    }

    /**
     * The block is the whole APK Signing Block, from its leading size field to the end of its magic. It is read by
     * absolute offsets from 0 to its limit, so its current position does not matter (the reader passes it with the
     * position at the end, right after the channel read).
     *
     * @return ID -> a little-endian slice of that entry's value
     */
    static Map<Integer, ByteBuffer> parseIdValues(ByteBuffer block) throws SigningBlockException {
        // Works on a duplicate, so the caller's position, limit and byte order stay as they were.
        // The content is shared, not copied.
        ByteBuffer buffer = block.duplicate();
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // ID-value pairs lie between the 8-byte leading size and the 24-byte footer. For a limit
        // of 100, the pairs occupy [8, 76).
        int pairsEnd = buffer.limit() - FOOTER_SIZE;
        // The smallest block accepted is 32 bytes; it has no pairs and gives an empty map.
        if (pairsEnd < HEADER_SIZE) {
            throw new SigningBlockException("APK Signing Block too small: " + buffer.limit());
        }

        Map<Integer, ByteBuffer> result = new LinkedHashMap<Integer, ByteBuffer>();
        int offset = HEADER_SIZE;
        int entryCount = 0;
        while (offset < pairsEnd) {
            entryCount++;
            // Each entry begins with an 8-byte little-endian length.
            if (pairsEnd - offset < 8) {
                throw new SigningBlockException("Insufficient data to read size of APK Signing Block entry #"
                        + entryCount);
            }
            long length = buffer.getLong(offset);
            offset += 8;
            // The length covers the 4-byte ID and the value, so it is at least 4 and never more
            // than what is left. This bound also keeps the int cast below exact.
            if (length < 4 || length > pairsEnd - offset) {
                throw new SigningBlockException("APK Signing Block entry #" + entryCount
                        + " size out of range: " + length + ", available: " + (pairsEnd - offset));
            }
            int id = buffer.getInt(offset);
            int valueStart = offset + 4;
            // Example: a length of 12 read ending at offset 16 puts the ID at 16..20 and the value
            // at 20..28.
            int valueEnd = offset + (int) length;

            ByteBuffer value = buffer.duplicate();
            value.limit(valueEnd);
            value.position(valueStart);
            // slice() resets the order to big-endian, so the order is set again on the slice.
            ByteBuffer slice = value.slice();
            slice.order(ByteOrder.LITTLE_ENDIAN);
            // A repeated ID replaces the earlier value but keeps the map's first insertion
            // position.
            result.put(id, slice);

            // The next entry starts right after this value, with no padding.
            offset = valueEnd;
        }
        return result;
    }
}
