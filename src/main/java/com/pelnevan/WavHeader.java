/*
 * Plain holder for a parsed WAV header; all fields stay public and mutable after construction.
 */
package com.pelnevan;

/**
 * Format and data size of a PCM WAV file as read by WavFile.readHeader. extraBytes counts header
 * bytes beyond the plain 44.
 */
public class WavHeader {
	public int sampleRate;
	public short channels;
	public short bitsPerSample;
	public int dataSize;
	public int extraBytes;

	/**
	 * extraBytes is not set here, so it starts at 0 until the reader assigns it.
	 */
	public WavHeader(int sampleRate, short channels, short bitsPerSample, int dataSize) {
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.bitsPerSample = bitsPerSample;
		this.dataSize = dataSize;
	}
}
