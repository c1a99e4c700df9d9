package com.artifex.mupdf;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MuPDF's document core, whose real one opens and renders PDFs through MuPDF's native
 * library, which can't be had here. It keeps the file open like the native core and reads only the
 * page count, from the root of the page tree (/Type /Pages ... /Count n) of an uncompressed PDF.
 */
public class MuPDFCore {
	private RandomAccessFile file;
	private String fileName;
	private int pageCount;

	public MuPDFCore(String filename) throws Exception {
		file = new RandomAccessFile(filename, "r");
		fileName = new File(filename).getName();
		byte[] data = new byte[(int) file.length()];
		file.readFully(data);
		String pdf = new String(data, "ISO-8859-1");
		// The catalog names the root of the page tree: /Pages n g R
		Matcher root = Pattern.compile("/Pages\\s+(\\d+)\\s+(\\d+)\\s+R").matcher(pdf);
		if (root.find()) {
			Matcher obj = Pattern.compile("(?<!\\d)" + root.group(1) + "\\s+" + root.group(2) + "\\s+obj(.*?)endobj", Pattern.DOTALL).matcher(pdf);
			if (obj.find()) {
				Matcher count = Pattern.compile("/Count\\s+(\\d+)").matcher(obj.group(1));
				if (count.find()) {
					pageCount = Integer.parseInt(count.group(1));
					return;
				}
			}
		}
		file.close();
		throw new Exception("Cannot open document " + filename);
	}

	public int countPages() {
		return pageCount;
	}

	public String getFileName() {
		return fileName;
	}

	public void onDestroy() {
		try {
			if (file != null)
				file.close();
		} catch (Exception e) {
		}
		file = null;
	}
}
