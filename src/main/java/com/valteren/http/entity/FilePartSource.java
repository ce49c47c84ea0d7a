/*
 * Adapts a File to PartSource: name and length are read from the file on each call, and every
 * createInputStream opens a new FileInputStream, which throws if the file cannot be opened.
 */
package com.valteren.http.entity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A PartSource that reads a file.
 */
public class FilePartSource implements PartSource {

	private final File file;

	public FilePartSource(File file) {
		this.file = file;
	}

	public long getLength() {
		return file.length();
	}

	public String getFileName() {
		return file.getName();
	}

	public InputStream createInputStream() throws IOException {
		return new FileInputStream(file);
	}
}
