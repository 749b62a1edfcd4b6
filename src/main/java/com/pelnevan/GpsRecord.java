/*
 * Mutable holder for one fix, tied to the GpsLogger that created it. Every reading is an int
 * except the UTC time, which is a long.
 */
package com.pelnevan;

/**
 * One GPS fix as GpsLogger records and replays it: a line of its log file.
 */
public class GpsRecord {
	final GpsLogger logger;
	public int status;
	public int angle;
	public int latitude;
	public int longitude;
	public int altitude;
	public int speedKm;
	public int accuracy;
	public long utcTime;

	public GpsRecord(GpsLogger logger) {
		this.logger = logger;
	}
}
