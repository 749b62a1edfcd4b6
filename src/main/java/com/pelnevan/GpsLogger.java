/*
 * Records position samples as comma-separated lines and loads such files back into GpsRecord
 * objects. recordSample always updates the shared sample. While recording is set and makeFileName
 * has run, it also queues a line. writePending appends the queued lines to the file in batches of
 * thirty, and must also be called after recording stops to flush the rest. loadRecords reads
 * inputPath in the same eight-field order that recordSample writes.
 */
package com.pelnevan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GpsLogger {
	private final int batchSize = 30;
	private ArrayList pendingLines = new ArrayList();
	private String filePath = "";
	public ArrayList records = new ArrayList();
	public String inputPath = "";
	public boolean hasOutputFile() {
		return new File(PapagoJNI.gpsRecorder.inputPath).exists();
	}
	public GpsLogger() {
		super();
	}
	public boolean recording = false;
	public boolean loading = false;
	public GpsRecord sample = new GpsRecord(this);
	public void makeFileName() {
		Date d = new Date();
		// The name carries the local time to the second; two calls within one second give the same
		// path, and writePending then appends to that file.
		this.filePath = "/sdcard/papgo_gps" + new SimpleDateFormat("-yyyyMMddHHmmss").format(d) + ".txt";
	}
	public void resetSample() {
		sample.status=0;
		sample.angle=0;
		sample.latitude=0;
		sample.longitude=0;
		sample.altitude=0;
		sample.speedKm=0;
		sample.utcTime=0;
	}
	/**
	 * Accuracy goes only into the queued line; the other seven values are also kept in sample.
	 */
	public boolean recordSample(int status, int angle, int latitude, int longitude, int altitude, int speedKm, int accuracy, long utcTime) {
		boolean result = false;
		sample.status=status;
		sample.angle=angle;
		sample.latitude=latitude;
		sample.longitude=longitude;
		sample.altitude=altitude;
		sample.speedKm=speedKm;
		sample.utcTime=utcTime;
		if (recording) {
			// filePath is compared by reference with the initial empty string, so only a path set
			// by makeFileName passes.
			if (this.filePath != "") {
				result = true;
				pendingLines.add(String.format("%d,%d,%d,%d,%d,%d,%d,%d", status, angle, latitude,longitude, altitude, speedKm, accuracy,utcTime));
				// Exactly thirty queued lines trigger a write; fewer wait for later samples or an
				// explicit writePending call.
				if(pendingLines.size() == this.batchSize) {
					writePending();
				}
			}
		}
		return result;
	}
	/** Writes the pending samples: a full batch, or what is left when recording stops. */
	public void writePending() {
		if (this.filePath != "" && pendingLines.size() > 0) {
			BufferedWriter writer = null;
			try{
				// The writer opens in append mode, so each batch is added to the end of the file
				// instead of replacing it.
				writer = new BufferedWriter(new FileWriter(this.filePath, true));
				for(Object o : pendingLines) {
					writer.write((String)o);
					writer.newLine();
				}
				writer.close();
			}
			catch (IOException e){
				e.printStackTrace();
			}
			finally {
				try {if (writer != null) writer.close();}
				catch (IOException e){e.printStackTrace();}
			}
			// Pending lines are cleared whether or not the write succeeded.
			pendingLines.clear();
		}
	}
	public void clearRecords() {
		records.clear();
	}
	public boolean loadRecords() {
		boolean result = false;
		if (this.inputPath != "") {
			result = true;
			BufferedReader reader=null;
			try{
				reader = new BufferedReader(new FileReader(this.inputPath));
				// Existing records are cleared only once the file has opened, so a missing file
				// leaves them in place and the method returns false.
				records.clear();
				String line = "";


				while ((line = reader.readLine()) != null) {
					// Each line must hold eight comma-separated integers, the last parsed as long.
					// A shorter or non-numeric line throws an unchecked exception out of the
					// method, and the records read before it stay in the list.
					String[] ss = line.split(",");
					GpsRecord r = new GpsRecord(this);
					r.status = Integer.parseInt(ss[0]);
					r.angle = Integer.parseInt(ss[1]);
					r.latitude = Integer.parseInt(ss[2]);
					r.longitude = Integer.parseInt(ss[3]);
					r.altitude = Integer.parseInt(ss[4]);
					r.speedKm = Integer.parseInt(ss[5]);
					r.accuracy = Integer.parseInt(ss[6]);
					r.utcTime = Long.parseLong(ss[7]);
					this.records.add(r);
				}
				reader.close();
			}
			catch (IOException e) {
				result = false;
				e.printStackTrace();
			}
			finally {
				try {if (reader != null) reader.close();}
				catch (IOException e) {e.printStackTrace();}
			}

		}
		return result;
	}
}
