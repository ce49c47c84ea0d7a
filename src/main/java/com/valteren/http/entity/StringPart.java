/*
 * Text field of a multipart body; getBody wraps the value as text/plain with a UTF-8 charset, so
 * characters outside ASCII are sent as UTF-8 bytes.
 */
package com.valteren.http.entity;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * A text field, sent in UTF-8.
 */
public class StringPart extends Part {

	private final String value;

	public StringPart(String name, String value) {
		super(name);
		this.value = value;
	}

	@Override
	protected ContentBody getBody() {
		return new StringBody(value, ContentType.create("text/plain", Consts.UTF_8));
	}
}
