/*
 * Opens an HTTP MJPEG stream and splits it into JPEG frames decoded as Bitmaps. openStream makes a
 * probe request, then opens the given URL and keeps the request so close can abort it. readFrame
 * marks the stream and scans for the JPEG start marker to measure the part header. It takes the
 * frame length from the header's Content-Length, or else by scanning for the end marker. It then
 * rewinds and reads exactly the frame's bytes.
 */
package com.pelnevan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import tw.com.velrenia.nativeui.PPGTabWeather;

public class MjpegInputStream extends DataInputStream {
    private final byte[] startMarker = { (byte) 0xFF, (byte) 0xD8 };
    private final byte[] endMarker = { (byte) 0xFF, (byte) 0xD9 };
    /**
     * Serves as the input buffer size, the mark limit, and the longest scan findMarker makes
     * before returning -1.
     */
    private static final int FRAME_MAX_LENGTH = 40100;
    private final String contentLengthHeader = "Content-Length";
    private int contentLength = -1;
    private HttpGet request;

    public MjpegInputStream(InputStream in) {
        super(new BufferedInputStream(in, FRAME_MAX_LENGTH));
    }

    public static MjpegInputStream openStream(String url) {
        // Probe an external host first; give up if it answers with anything but 200
        try {
            HttpClient probeClient = new DefaultHttpClient();
            HttpGet connectionTest = new HttpGet(PPGTabWeather.liveInfoUrl("http://www.google.com.tw/"));
            HttpResponse probeResponse = probeClient.execute(connectionTest);
            if (probeResponse.getStatusLine().getStatusCode() != 200) {
                return null;
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }

        // A probe that throws does not stop the method; only a non-200 answer does.
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpResponse res;
        try {
            HttpGet httpRequest = new HttpGet(URI.create(url));
            if (httpRequest != null) {
                res = httpclient.execute(httpRequest);
                // The response entity's content becomes the underlying stream, buffered by the
                // constructor.
                MjpegInputStream stream = new MjpegInputStream(res.getEntity().getContent());
                stream.request = httpRequest;
                return stream;
            }
        } catch (ClientProtocolException e) {
            // Return null for any exception happening
        } catch (IOException e) {
            // Return null for any exception happening
        }

        return null;
    }

    /**
     * Aborts the request, which shuts its connection, so the server stops sending. Closing the
     * entity's stream instead would read the endless stream to its end.
     */
    @Override
    public void close() {
        request.abort();
    }

    /**
     * Reads bytes until the marker's last byte completes a match and returns how many bytes were
     * consumed. For the bytes 'a', 'b', 0xFF, 0xD8 it returns 4, leaving the stream just after the
     * marker.
     */
    private int findMarker(DataInputStream is, byte[] marker) throws IOException {
        int matchPositions[] = new int[marker.length];
        for (int pos = 0; pos < FRAME_MAX_LENGTH; pos++) {
            byte next = (byte) is.readUnsignedByte();
            for (int i = 0; i < marker.length; i++) {
                if (next == marker[matchPositions[i]]) {
                    if (matchPositions[i] == marker.length - 1) return pos + 1;
                    matchPositions[i]++;
                } else {
                    matchPositions[i] = 0;
                }
            }
        }
        // Marker not found for frame length
        return -1;
    }

    private int findMarkerStart(DataInputStream is, byte[] marker) throws IOException {
        int index = findMarker(is, marker);
        if (index < 0) return -1;
        // Subtracting the marker length gives the offset where the marker begins, which is the
        // header length: 4 - 2 = 2 in that example.
        return index - marker.length;
    }

    private int parseContentLength(byte[] headerBytes) throws IOException {
        ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
        Properties props = new Properties();
        // Properties accepts lines of the form Name: value, so a line Content-Length: 1234 yields
        // 1234. A missing header makes getProperty return null, and parseInt then throws
        // NumberFormatException.
        props.load(headerIn);
        return Integer.parseInt(props.getProperty(contentLengthHeader));
    }

    public Bitmap readFrame() throws IOException {
        // All reading before each reset must stay within FRAME_MAX_LENGTH bytes of this mark, so
        // that reset can return here.
        mark(FRAME_MAX_LENGTH);
        int headerStart = findMarkerStart(this, startMarker);
        reset();
        if (headerStart < 0) {
            throw new IOException("Frame start marker not found");
        }
        byte[] headerBytes = new byte[headerStart];
        readFully(headerBytes);
        try {
            contentLength = parseContentLength(headerBytes);
        } catch (NumberFormatException nfe) {
            // With no usable length header, the stream now sits at the end of the header, so this
            // counts from the JPEG start through the end marker inclusive.
            contentLength = findMarker(this, endMarker);
        }
        // Rewinding to the mark and skipping the header puts the stream on the first JPEG byte for
        // either length source.
        reset();
        if (contentLength < 0) {
            throw new IOException("Invalid frame length: " + contentLength);
        }
        skipBytes(headerStart);
        byte[] frameBytes = readFrameBytes(contentLength);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(frameBytes));
    }

    private byte[] readFrameBytes(int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, FRAME_MAX_LENGTH));
        byte[] buffer = new byte[4096];
        int remaining = length;
        while (remaining > 0) {
            // read may return fewer bytes than asked, so the loop repeats until the full length
            // has arrived; end of stream before that throws EOFException.
            int n = read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
