/*
 * Describes one downloadable file: its URL, type, length and size.
 */
package com.melnodex.youku.invorklib;

public class file {
	public long seconds;
	public long size;
    public String furl="";
    public String ftype="";
}
