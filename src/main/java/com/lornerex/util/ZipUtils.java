/*
 * Streams entries one by one into the zip's own directory, rejecting any entry whose path would
 * land outside it.
 */
package com.lornerex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * zip 包解压。
 */
public class ZipUtils {

	/** 把 zip 包解压到它所在的目录，包内的目录结构照原样建立。 */
	public static void decompress(String zipFilePath) throws IOException {
		File zip = new File(zipFilePath);
		File dir = zip.getParentFile();
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			byte[] buf = new byte[8192];
			// A path with no parent resolves against the current directory.
			String base = (dir != null ? dir : new File("")).getCanonicalPath();
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				File f = new File(dir, e.getName());
				String path = f.getCanonicalPath();
				// The separator keeps /a/bc from passing for base /a/b; an entry "../x" throws,
				// leaving earlier entries already written.
				if (!path.equals(base) && !path.startsWith(base + File.separator)) {
					throw new IOException("zip entry outside target directory: " + e.getName());
				}
				if (e.isDirectory()) {
					f.mkdirs();
					continue;
				}
				// Parents are made for files whose directory entry came later or not at all.
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
