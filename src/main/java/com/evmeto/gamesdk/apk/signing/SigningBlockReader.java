/*
 * Finds the APK Signing Block that sits just before a ZIP central directory and returns the bytes
 * of one entry from it. parseSigningBlocks works from the end of the file backwards: the
 * end-of-central-directory record, then the central directory offset, then the block footer, then
 * the whole block, checking each step. readSignatureBlock takes the entry out of the parsed map
 * and copies it. Any read error or format mismatch gives null rather than an exception.
 */
package com.evmeto.gamesdk.apk.signing;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class SigningBlockReader {

    /**
     * Returns the value stored in the APK Signing Block under the entry ID 1113217348, or null.
     */
    public static byte[] readSignatureBlock(File file) {
        final Map<Integer, ByteBuffer> parsed = parseSigningBlocks(file);
        if (parsed == null) {
            return null;
        }

        final ByteBuffer dataBlock = parsed.get(1113217348);
        if (dataBlock == null) {
            return null;
        }

        return getByteArray(dataBlock);
    }

    /**
     * Copies only the bytes between position and limit, shifted by arrayOffset, because the buffer
     * may be a slice of a larger array. For offset 0, position 12 and limit 40 the result is 28
     * bytes. The buffer must be heap-backed, since array() is called.
     */
    private static byte[] getByteArray(ByteBuffer buffer) {
        byte[] array = buffer.array();
        int offset = buffer.arrayOffset();
        return Arrays.copyOfRange(array, offset + buffer.position(), offset + buffer.limit());
    }

    private static Map<Integer, ByteBuffer> parseSigningBlocks(File file) {
        Map<Integer, ByteBuffer> data = null;
        try {
            RandomAccessFile raf = null;
            FileChannel fc = null;
            try {
                raf = new RandomAccessFile(file, "r");
                fc = raf.getChannel();

                // ZIP END OF CENTRAL DIRECTORY RECORD
                ByteBuffer buffer = ByteBuffer.allocate(4);
                // A ZIP end-of-central-directory record with no comment is 22 bytes long, so its
                // signature must start exactly 22 bytes from the end. An archive comment moves the
                // signature, and the check below then throws.
                fc.position(fc.size() - 22);
                fc.read(buffer);

                if (buffer.get(0) != 0x50
                        || buffer.get(1) != 0x4b
                        || buffer.get(2) != 0x05
                        || buffer.get(3) != 0x06) {
                    throw new SigningBlockException("zip data already has an archive comment");
                }

                // GET CENTRAL DIRECTORY OFFSET
                buffer = ByteBuffer.allocate(4);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                // The 4-byte central directory offset is the last field before the 2-byte comment
                // length, so it lies 6 bytes from the end of a record with no comment.
                fc.position(fc.size() - 6);
                fc.read(buffer);
                // The value is read as a signed int, so offsets above 2 GB come out negative and
                // are rejected by the check below.
                long centralDirectoryOffset = buffer.getInt(0);

                // A block needs at least 32 bytes: the 8-byte leading size plus the 24-byte
                // footer.
                if (centralDirectoryOffset < 32) {
                    throw new SigningBlockException("APK too small for APK Signing Block. ZIP Central Directory offset: "
                            + centralDirectoryOffset);
                }

                // GET BLOCK MAGIC ("APK Sig Block 42")
                fc.position(centralDirectoryOffset - 24);
                ByteBuffer footer = ByteBuffer.allocate(24);
                fc.read(footer);
                footer.order(ByteOrder.LITTLE_ENDIAN);

                // The footer is an 8-byte size followed by a 16-byte magic, compared here as two
                // little-endian longs.
                if (footer.getLong(8) != 2334950737559900225L
                        || footer.getLong(16) != 3617552046287187010L) {
                    throw new SigningBlockException("No APK Signing Block before ZIP Central Directory");
                }

                long blockSizeInFooter = footer.getLong(0);
                // The size must cover at least the 24-byte footer and stay small enough that
                // adding 8 still fits in an int.
                if (blockSizeInFooter < footer.capacity() || blockSizeInFooter > Integer.MAX_VALUE - 8) {
                    throw new SigningBlockException("APK Signing Block size out of range: " + blockSizeInFooter);
                }

                // The stored size leaves out the leading 8-byte size field itself. A footer size
                // of 4096 gives totalSize 4104, and a block that starts 4104 bytes before the
                // central directory.
                int totalSize = (int) (blockSizeInFooter + 8);

                long blockOffset = centralDirectoryOffset - totalSize;
                if (blockOffset < 0) {
                    throw new SigningBlockException("APK Signing Block offset out of range: " + blockOffset);
                }

                // read block
                fc.position(blockOffset);
                buffer = ByteBuffer.allocate(totalSize);
                fc.read(buffer);
                buffer.order(ByteOrder.LITTLE_ENDIAN);

                // The size at the start of the block must equal the copy in the footer, which
                // confirms that the computed offset landed on the block's first byte.
                long blockSizeInHeader = buffer.getLong(0);
                if (blockSizeInHeader != blockSizeInFooter) {
                    throw new SigningBlockException("APK Signing Block sizes in header and footer do not match: "
                            + blockSizeInHeader + " vs " + blockSizeInFooter);
                }

                // The parser gets the whole block, including the leading size field.
                data = SigningBlockParser.parseIdValues(buffer);
            } catch (IOException e) {
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException e) {
                    }
                }

                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                    }
                }

            }
        } catch (SigningBlockException e) {
        }

        // Null here means one of the exceptions above was swallowed; callers only see that the
        // value is missing.
        return data;
    }
}
