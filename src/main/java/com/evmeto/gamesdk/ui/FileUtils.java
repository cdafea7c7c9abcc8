/*
 * Two file helpers: one reads a text file whole with the platform's default charset, and the other
 * deletes a file or a directory tree depth-first.
 */
package com.evmeto.gamesdk.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
	public static String readFileToString(final String filePath) throws IOException {
		FileInputStream fileInputStream = null;
		BufferedReader bufferedReader = null;
		try {
			fileInputStream = new FileInputStream(new File(filePath));
			bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
			String line;
			final StringBuilder sb = new StringBuilder();
			while ((line = bufferedReader.readLine()) != null) {
				// Every line, the last included, gets "\n", so a file without a trailing newline
				// gains one and "\r\n" endings come back as "\n".
				sb.append(line).append("\n");
			}
			return sb.toString();
		} finally {
			// Closing the reader also closes the underlying stream, and closing an already closed
			// FileInputStream again has no effect.
			if (bufferedReader != null) {
				bufferedReader.close();
			}
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		}
	}

	public static boolean deleteRecursively(final File file) {
		if (file == null || !file.exists()) {
			// A null or nonexistent file counts as already deleted.
			return true;
		}
		if (file.isDirectory()) {
			final File[] files = file.listFiles();
			// listFiles returns null when the directory cannot be listed, which is reported as
			// failure.
			if (files == null) {
				return false;
			}
			final int length = files.length;
			for (int n = 0; n < length; ++n) {
				final boolean deleted = deleteRecursively(files[n]);
				// Deletion stops at the first child that fails, and children removed before it
				// stay removed.
				if (!deleted) {
					return deleted;
				}
			}
		}
		return file.delete();
	}
}
