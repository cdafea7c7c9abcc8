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

    private static byte[] getByteArray(ByteBuffer b) {
        byte[] result = b.array();
        int offset = b.arrayOffset();
        return Arrays.copyOfRange(result, offset + b.position(), offset + b.limit());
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
                ByteBuffer b1 = ByteBuffer.allocate(4);
                fc.position(fc.size() - 22);
                fc.read(b1);

                if (b1.get(0) != 0x50
                        || b1.get(1) != 0x4b
                        || b1.get(2) != 0x05
                        || b1.get(3) != 0x06) {
                    throw new SigningBlockException("zip data already has an archive comment");
                }

                // GET CENTRAL DIRECTORY OFFSET
                b1 = ByteBuffer.allocate(4);
                b1.order(ByteOrder.LITTLE_ENDIAN);
                fc.position(fc.size() - 6);
                fc.read(b1);
                long centralDirectoryOffset = b1.getInt(0);

                if (centralDirectoryOffset < 32) {
                    throw new SigningBlockException("APK too small for APK Signing Block. ZIP Central Directory offset: "
                            + centralDirectoryOffset);
                }

                // GET BLOCK MAGIC ("APK Sig Block 42")
                fc.position(centralDirectoryOffset - 24);
                ByteBuffer b2 = ByteBuffer.allocate(24);
                fc.read(b2);
                b2.order(ByteOrder.LITTLE_ENDIAN);

                if (b2.getLong(8) != 2334950737559900225L
                        || b2.getLong(16) != 3617552046287187010L) {
                    throw new SigningBlockException("No APK Signing Block before ZIP Central Directory");
                }

                long blockSize1 = b2.getLong(0);
                if (blockSize1 < b2.capacity() || blockSize1 > Integer.MAX_VALUE - 8) {
                    throw new SigningBlockException("APK Signing Block size out of range: " + blockSize1);
                }

                int blockSize2 = (int) (blockSize1 + 8);

                long blockOffset = centralDirectoryOffset - blockSize2;
                if (blockOffset < 0) {
                    throw new SigningBlockException("APK Signing Block offset out of range: " + blockOffset);
                }

                // read block
                fc.position(blockOffset);
                b1 = ByteBuffer.allocate(blockSize2);
                fc.read(b1);
                b1.order(ByteOrder.LITTLE_ENDIAN);

                long blockSizeFooter = b1.getLong(0);
                if (blockSizeFooter != blockSize1) {
                    throw new SigningBlockException("APK Signing Block sizes in header and footer do not match: "
                            + blockSizeFooter + " vs " + blockSize1);
                }

                ByteBuffer pairs = Pair.of(b1, blockOffset).getFirst();

                data = SigningBlockParser.parseIdValues(pairs);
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

        return data;
    }
}
