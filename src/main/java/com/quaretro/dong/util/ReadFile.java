package com.quaretro.dong.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files of getJson's cache, read and written as UTF-8.
 */
public class ReadFile {

	/**
	 * Returns the file's text, or "" when it is absent or cannot be read.
	 */
	public static String ReadTxtFromSD(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * Writes the text as the file name in strManager.txtCache, making the folder when it is missing.
	 */
	public static void writeFileToSD(String name, String text) {
		File dir = new File(strManager.txtCache);
		dir.mkdirs();
		try {
			OutputStream out = new FileOutputStream(new File(dir, name));
			out.write(text.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
