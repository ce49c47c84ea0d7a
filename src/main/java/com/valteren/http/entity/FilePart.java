/*
 * Multipart file field whose bytes stay in its PartSource until MultipartEntity writes the
 * request. The anonymous body reports the source's file name and length, and always uses binary
 * transfer encoding.
 */
package com.valteren.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MIME;
import org.apache.http.entity.mime.content.AbstractContentBody;
import org.apache.http.entity.mime.content.ContentBody;

/**
 * A file field, whose bytes are read from its PartSource when the body is written.
 */
public class FilePart extends Part {

	private final PartSource source;

	private String contentType = "application/octet-stream";

	public FilePart(String name, PartSource source) {
		super(name);
		this.source = source;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	protected ContentBody getBody() {
		// contentType is read here, so setContentType only has an effect if it is called before
		// the body is built.
		return new AbstractContentBody(ContentType.create(contentType)) {

			public String getFilename() {
				return source.getFileName();
			}

			public String getTransferEncoding() {
				return MIME.ENC_BINARY;
			}

			public long getContentLength() {
				return source.getLength();
			}

			// Each write opens a new stream and copies it in 4096-byte chunks until read returns
			// -1; the finally closes the stream even when a write throws.
			public void writeTo(OutputStream out) throws IOException {
				InputStream in = source.createInputStream();
				try {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			}
		};
	}
}
