/*
 * Extracts every entry of a zip file into a target directory, creating that directory and any
 * missing parent folders and overwriting files of the same name. I/O errors reach the caller after
 * both streams have been closed.
 */
package com.zalmelio.brothers.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip解压
 */
public class ZipUtil {

	/**
	 * 把zip文件解压到目标目录(已有的同名文件被覆盖)
	 * @param zipPath zip文件路径
	 * @param targetDir 目标目录
	 */
	public static void uzip(String zipPath, String targetDir) throws IOException {
		File target = new File(targetDir);
		// Only an absent directory that cannot be created fails here, and an existing plain file
		// at targetDir passes.
		if (!target.exists() && !target.mkdirs()) {
			throw new IOException("can not create " + targetDir);
		}
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
		try {
			byte[] buffer = new byte[8 * 1024];
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Entry names are resolved against target as they are written in the archive, path
				// separators included.
				File out = new File(target, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					File parent = out.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
					try {
						int count;
						// read returns -1 at the end of the current entry, not of the whole
						// archive, so this loop copies exactly one entry.
						while ((count = in.read(buffer)) != -1) {
							os.write(buffer, 0, count);
						}
					} finally {
						os.close();
					}
				}
				in.closeEntry();
			}
		} finally {
			in.close();
		}
	}
}
