package com.calmetec.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP helpers that block the calling thread; call them off the main thread.
 */
public class HttpUtil {

	/**
	 * Writes what url serves to the file at path. Nothing is written when the server does not
	 * answer 200, and a partly written file is removed.
	 */
	public static void httpDownload(String url, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode connects and throws IOException when the server cannot be reached;
			// the finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode() + " " + url);
			}
			File file = new File(path);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} catch (IOException e) {
				// Only a failure while opening or copying deletes the file; a non-200 answer
				// throws before the file is created.
				file.delete();
				throw e;
			}
		} finally {
			conn.disconnect();
		}
	}
}
