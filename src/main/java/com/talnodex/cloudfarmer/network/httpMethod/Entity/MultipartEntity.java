/*
 * Builds a multipart/form-data body from an ordered list of parts. Each part is written as a
 * delimiter line, a Content-Disposition with its name and optional extra fields, an optional
 * Content-Type, a blank line, the content and a CRLF. A closing delimiter ends the body.
 * getContentType advertises the same boundary field that the body lines use, so the two stay in
 * step. StringPart sends UTF-8 text; FilePart sends a byte array or a file's contents along with a
 * filename.
 */
package com.talnodex.cloudfarmer.network.httpMethod.Entity;

import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class MultipartEntity implements Entity {

	/**
	 * A null from getOtherDisposition adds no extra disposition field, and a null from
	 * getContentType omits the Content-Type line.
	 */
	public static interface MultyPart {
		String getKey();

		String getOtherDisposition();

		String getContentType();

		public void doOutputContent(OutputStream os) throws IOException;
	}

	private String crlf = "\r\n";
	private String twoHyphens = "--";
	private String boundary = "--SDFOIJFJDIJAIVNUENVIAQQDFXVEJOIJIVHF--";
	private ArrayList<MultyPart> parts = new ArrayList<MultyPart>();

	@Override
	public void doOutput(OutputStream os) throws IOException {
		// Parts go out in the order they were added; with no parts, the body is only the closing
		// delimiter.
		for (MultyPart part : parts) {
			outPutPart(os, part);
		}
		// writeBytes keeps only the low eight bits of each char, so header text goes out as one
		// byte per char.
		DataOutputStream dos = new DataOutputStream(os);

		dos.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
	}

	public void addPart(MultyPart part) {
		parts.add(part);
	}

	private void outPutPart(OutputStream os, MultyPart part) throws IOException {

		DataOutputStream dos = new DataOutputStream(os);
		// Each part starts with "--" followed by the boundary.
		dos.writeBytes(twoHyphens + boundary + crlf);
		String otherDisposition = part.getOtherDisposition() == null ? ""
				: ";" + part.getOtherDisposition();
		dos.writeBytes("Content-Disposition: form-data; name=\""
				+ part.getKey() + "\"" + otherDisposition + crlf);
		if (part.getContentType() != null) {
			dos.writeBytes("Content-Type:" + part.getContentType() + crlf);
		}
		dos.writeBytes(crlf);
		// Content is written to os directly, not through dos; DataOutputStream does not buffer, so
		// the header bytes already precede it.
		part.doOutputContent(os);
		dos.writeBytes(crlf);

	}

	public static class StringPart implements MultyPart {

		private final String key;
		private final String value;

		public StringPart(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public String getKey() {
			return key;
		}

		@Override
		public String getOtherDisposition() {
			return null;
		}

		@Override
		public String getContentType() {
			return null;
		}

		@Override
		public void doOutputContent(OutputStream os) throws IOException {
			// Always encodes as UTF-8, whatever charset the rest of the request uses.
			byte[] bytes = value.getBytes("utf-8");
			os.write(bytes);
		}
	}

	public static class FilePart implements MultyPart {

		private final String key;
		private String contentType;
		private String fileName;
		private File file;
		private byte[] data;
		
		public FilePart(String key, File file, String fileName) {
			this.key = key;
			this.fileName = fileName;
			this.file = file;
		}

		public FilePart(String key, File file) {
			this.key = key;
			this.file = file;
		}
		
		public FilePart(String key, byte[] data, String fileName) {
			this.key = key;
			this.data = data;
			this.fileName = fileName;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		@Override
		public String getKey() {
			return key;
		}

		/**
		 * Uses fileName unless it is null or empty, otherwise the file's own name, e.g. a File at
		 * /x/a.jpg with no fileName gives filename="a.jpg".
		 */
		@Override
		public String getOtherDisposition() {
			return "filename=\""
					+ (TextUtils.isEmpty(fileName) ? file.getName() : fileName)
					+ '"';
		}

		@Override
		public String getContentType() {
			return contentType;
		}

		@Override
		public void doOutputContent(OutputStream os) throws IOException {
			// A non-empty byte array takes precedence; an empty array falls through to reading the
			// file.
			if(data != null && data.length > 0){
				os.write(data);
			}else{
				FileInputStream fis = new FileInputStream(file);
				try {
					// Copies the file in 100 KB chunks, and finally closes it even when a read or
					// write fails.
					byte[] buff = new byte[100 * 1024];
					int len = fis.read(buff);
					while (len != -1) {
						os.write(buff, 0, len);
						len = fis.read(buff);
					}
				} finally {
					fis.close();
				}
			}
		}
	}

	@Override
	public String getContentType() {
		return "multipart/form-data;" + "boundary=" + boundary;
	}

}
