/*
 * Reads and plays PCM WAV data and appends raw PCM to an output file. readHeader checks a 44-byte
 * canonical header and skips extra chunks to reach the data chunk, leaving the stream at the
 * sample bytes that readData then reads. The header and bytes are played either streamed or from a
 * static buffer. Tracks are cached in the static trackCache under a key of rate, bits, channels
 * and mode, so the map must be assigned before any cached play. Each play raises the shared
 * WAV_time counter while sounding and stamps WAV_LastTime at the end.
 */
package com.pelnevan;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

import tw.com.velrenia.util.DebugLog;

public class WavFile {
	private FileOutputStream fileStream;
	private DataOutputStream output;
	/**
	 * PCM bytes written so far, which fixes where the next chunk goes.
	 */
	private int bytesWritten;
	public static HashMap trackCache;
	
	/**
	 * Moves the file channel to 44 plus the bytes written before each write, so chunks sit back to
	 * back after the header. For example, after two 640-byte chunks the third starts at offset
	 * 1324. This method does not write the header bytes themselves.
	 */
	public void writeChunk(byte[] dataBuffer) throws IOException {
		// data starts after the 44-byte header
		fileStream.getChannel().position(bytesWritten + 44);
		
		this.output.write(dataBuffer);
		this.output.flush();
		
		this.bytesWritten += dataBuffer.length;
	}

	/**
	 * Guard for readHeader: when the condition is false, logs the message and throws a
	 * WavException with no message.
	 */
	static public void checkWav(boolean assertion, String message)
			throws WavException {

		if (!assertion) {
			DebugLog.debug("papagoActivity","WavException: "+ message);
			throw new WavException();
		}

	}

	static public WavHeader readHeader(InputStream wav)
			throws WavException, IOException {
		// Canonical layout: RIFF id, size, WAVE and the fmt id and size fill bytes 0 to 19. Then
		// come format, channels, rate, byte rate, block align and bits, with the data id and size
		// at 36 to 43.
		ByteBuffer buffer = ByteBuffer.allocate(44);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		wav.read(buffer.array(), buffer.arrayOffset(), buffer.capacity());
		buffer.rewind();
		byte[] riffId = new byte[4];
		buffer.get(riffId, buffer.position(), riffId.length);

		// audio format field of the fmt chunk
		buffer.position(20);
		short audioFormat = buffer.getShort();
		// Only format 1, uncompressed PCM, passes.
		checkWav(audioFormat == 1, "Unsupported encoding: " + audioFormat);

		short numChannels = buffer.getShort();
		checkWav(numChannels == 1 || numChannels == 2,"Unsupported channels: " + numChannels);

		int sampleRate = buffer.getInt();
		checkWav(sampleRate <= 48000 && sampleRate >= 11025,
				"Unsupported rate: " + sampleRate);

		// Skips the 4-byte byte rate and 2-byte block align to reach bits per sample at offset 34.
		buffer.position(buffer.position() + 6);
		short bitsPerSample = buffer.getShort();
		checkWav(bitsPerSample == 16 || bitsPerSample == 8,
				"Unsupported bits: " + bitsPerSample);
		int dataSize;
		// Not a data chunk: skip its body by the size that follows the id, then read the next
		// 8-byte id and size into the buffer start and test again. A stream that ends first has
		// no data chunk.
		while (buffer.getInt() != 0x61746164) { // 'data'
			DebugLog.debug("papagoActivity","Skipping non-data chunk");
			wav.skip(buffer.getInt());
			buffer.rewind();
			checkWav(wav.read(buffer.array(), buffer.arrayOffset(), 8) == 8, "No data chunk");
			buffer.rewind();
		}

		// Size stored after the data id. It must be positive, and it sizes the array in readData.
		dataSize = buffer.getInt();
		checkWav(dataSize > 0, "wrong datasize: " + dataSize);

		return new WavHeader(sampleRate, numChannels, bitsPerSample, dataSize);
    }
	
	/**
	 * Reads header.dataSize bytes with one read call into a new array. The stream must sit right
	 * after the data chunk size, where readHeader leaves it.
	 */
	static public byte[] readData(WavHeader header, InputStream wav)
			throws IOException {
		byte[] data = new byte[header.dataSize];
		wav.read(data, 0, data.length);
		return data;
	}
	
	static public void playStream(WavHeader header, byte[] data)
	{
		int buffSize = AudioTrack.getMinBufferSize(header.sampleRate, header.channels == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO,	header.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
		// audioformat:PCM 16 and 8 bit
		String mapkey = header.sampleRate + "Hz_" + header.bitsPerSample	+ (header.channels == 2 ? "bits_STEREO:STREAM" : "bits_MONO:STREAM");
		AudioTrack track = (AudioTrack) WavFile.trackCache.get(mapkey);
		if (track == null) {
			track = new AudioTrack(PapagoJNI.PPG_AudioStreamType,header.sampleRate,
					header.channels == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO,
					header.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT, buffSize, AudioTrack.MODE_STREAM);
			DebugLog.debug("papagoActivity","AudioTrack map add: " + mapkey);
			WavFile.trackCache.put(mapkey, track);
		}
		// Marker and period are both sampleRate frames, that is, one second of audio.
		track.setPlaybackPositionUpdateListener(new PlaybackPositionListener());
		track.setNotificationMarkerPosition(header.sampleRate);
		track.setPositionNotificationPeriod(header.sampleRate);		
		
		PapagoJNI.WAV_time++;
		track.play();
		// In stream mode write blocks until all data is queued, and stop then lets the queued tail
		// finish playing.
		track.write(data, 0, data.length);
		track.stop();
		PapagoJNI.WAV_time--;
		PapagoJNI.WAV_LastTime = System.nanoTime()/PapagoJNI.al_nano2milli;
	}

	/**
	 * duration is how long this thread sleeps while the static buffer plays, and the track is
	 * stopped after that whatever the clip length. With isStatic false a one-off track is built
	 * and released. With isStatic true a cached track is reused, and its key also includes the
	 * data size.
	 */
	static public void playWav(WavHeader header, byte[] data,boolean isStatic,int duration) {
		int buffSize = AudioTrack.getMinBufferSize(header.sampleRate, header.channels == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO,
				header.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);

		if (!isStatic){	
			AudioTrack track = new AudioTrack(PapagoJNI.PPG_AudioStreamType, header.sampleRate,
				header.channels == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO,header.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT,
				buffSize > header.dataSize ? buffSize : header.dataSize,
				AudioTrack.MODE_STATIC);
			
			PapagoJNI.WAV_time++;
			// A static track must have its data written before play.
			track.write(data, 0, data.length);
			track.play();
			try {
				Thread.sleep(duration);
			} catch (InterruptedException e) {
				
			}
			track.stop();
			PapagoJNI.WAV_time--;
			PapagoJNI.WAV_LastTime = System.nanoTime()/PapagoJNI.al_nano2milli;
			track.release();
		}
		else{
			// The key holds no content, so each play writes its own data into the cached track.
			String mapkey = header.sampleRate + "Hz_" + header.bitsPerSample+ (header.channels == 2 ? "bits_STEREO:STATIC_buf" : "bits_MONO:STATIC_buf") + header.dataSize;
			AudioTrack track = (AudioTrack) WavFile.trackCache.get(mapkey);
			if (track == null) {
				track = new AudioTrack(PapagoJNI.PPG_AudioStreamType, header.sampleRate,
						header.channels == 2 ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO,
						header.bitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT,
						buffSize > header.dataSize ? buffSize : header.dataSize,
						AudioTrack.MODE_STATIC);
				DebugLog.debug("papagoActivity","AudioTrack map add: " + mapkey);
				WavFile.trackCache.put(mapkey, track);		
				track.write(data, 0, data.length);
			}
			else {
				track.write(data, 0, data.length);
				// reloadStaticData moves the playback head back to the buffer start so the new
				// clip plays from frame 0.
				track.reloadStaticData();
			}
			
			PapagoJNI.WAV_time++;
			track.play();
			try {
				Thread.sleep(duration);
			} catch (InterruptedException e) {
				
			}
			// The cached track is stopped but kept for the next clip with the same key.
			track.stop();
			PapagoJNI.WAV_time--;
			PapagoJNI.WAV_LastTime = System.nanoTime()/PapagoJNI.al_nano2milli;
		}
	}
}
