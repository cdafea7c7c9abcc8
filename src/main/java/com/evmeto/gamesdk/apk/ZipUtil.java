/*
 * Reads text stored in an APK or ZIP file: either a block returned by SigningBlockReader, or the
 * ZIP archive comment. readZipComment uses findEocdOffset to scan back from the end for the
 * end-of-central-directory record. It then reads the two-byte comment length at offset 20 of that
 * record and the comment bytes that follow it. Both public methods return null instead of throwing
 * when nothing is found or reading fails.
 */
package com.evmeto.gamesdk.apk;

import com.evmeto.gamesdk.apk.signing.SigningBlockReader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * Zip包申明信息
 *
 */
public final class ZipUtil {

    /**
     * 读取文件内容
     *
     * @param sourceFile 原始文件全路径
     * @return 读取到的字符串，失败返回null
     */
    public static String readSigningBlockText(String sourceFile) {
        File apk = new File(sourceFile);
        byte[] result = SigningBlockReader.readSignatureBlock(apk); // 读取apk中对应的block
        if (result == null) {
            return null;
        }
        try {
            // The bytes are decoded with the platform default charset, whereas readZipComment
            // takes the charset as an argument.
            return new String(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取zip注释
     *
     * @param sourceFile 原始文件全路径
     * @param charset    字符集
     * @return 注释字符串，失败返回null
     */
    public static String readZipComment(String sourceFile, String charset) {
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(sourceFile);
            // The file is opened read-only and is closed in the finally block on every path,
            // including the early return.
            randomAccessFile = new RandomAccessFile(file, "r");

            FileChannel fc = randomAccessFile.getChannel();

            // 0 means not found and -1 means an I/O error.
            long pos = findEocdOffset(fc);
            if (pos <= 0) {
                return null;
            }

            // Offset 20 within the record is the comment-length field; for example, a record at
            // 1000 has its length at 1020 and its comment starting at 1022.
            pos += 20;
            fc.position(pos);
            ByteBuffer bb = ByteBuffer.allocate(2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            fc.read(bb);
            bb.flip();
            // Two little-endian bytes, read unsigned: a comment can be up to 65535 bytes long.
            int commentLen = bb.getShort() & 0xFFFF;

            bb = ByteBuffer.allocate(commentLen);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            fc.position(pos + 2);
            fc.read(bb);
            bb.flip();

            return new String(bb.array(), charset);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 遍历查找EOCD起始位置
     *
     * @param fc 文件通道
     * @return EOCD的起始位置，未找到返回0，出错返回-1
     */
    private static long findEocdOffset(FileChannel fc) {
        try {
            // The 4-byte window starts at the last four bytes and moves back one byte at a time;
            // for example, a 1000-byte file with no comment has the record at 978, found after 19
            // reads from 996.
            long pos = fc.size() - 4; // 从最后找起

            ByteBuffer bb = ByteBuffer.allocate(4);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            while (pos > 4) {
                fc.position(pos);
                fc.read(bb);
                bb.flip();
                int value = bb.getInt();
                // clear resets the buffer so the next read refills all four bytes.
                bb.clear();
                // This is the ZIP end-of-central-directory signature read as a little-endian int;
                // the first match found from the end is taken.
                if (value == 0x06054B50) {
                    return pos;
                }
                pos--;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }
}
