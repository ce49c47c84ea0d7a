package com.valteren.http.entity;

import org.apache.http.entity.mime.content.ContentBody;

/**
 * One named part of a multipart/form-data body.
 */
public abstract class Part {

	private final String name;

	protected Part(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The content that MultipartEntity encodes under this part's name.
	 */
	protected abstract ContentBody getBody();
}
