/*
 * Computes hex MD5 digests. The File overload opens a stream, and the stream overload closes it.
 */
package com.cylatra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	/**
	 * MD5 of everything the stream holds, as 32 lower-case hex digits. The stream is closed.
	 */
	public static String getFileMD5(InputStream in) throws IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			// Reads in 8 KB blocks, so a file is never held whole in memory.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// %02x pads each byte to two digits, for example 10 becomes 0a, which keeps the
				// result at 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			in.close();
		}
	}

	public static String getFileMD5(File file) throws IOException {
		return getFileMD5(new FileInputStream(file));
	}
}
