/*
 * Describes a source of part data by its length, its file name and an input stream.
 */
package com.valteren.http.entity;

import java.io.IOException;
import java.io.InputStream;

public interface PartSource {
	
	long getLength();

	String getFileName();

	InputStream createInputStream() throws IOException;
}
