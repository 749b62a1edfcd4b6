/*
 * Java side of a native text-to-speech player. The static block loads the TTSUtil library, and the
 * native methods set it up, run it and stop it. PCM output is handed to the AudioCallback given to
 * the constructor. The int constants name the stream-type and TTS-type codes.
 */
package com.prilaren.engine;

public class PlayStreamMgr
{
	public static final int STREAM_AUDIO_TYPE_ERROR		= -1;
	public static final int STREAM_AUDIO_TYPE_TTS 		= 1;
	public static final int STREAM_AUDIO_TYPE_FILE 		= 3;
	public static final int STREAM_AUDIO_TYPE_BUFFER 	= 4;
	public static final int STREAM_AUDIO_TYPE_SIL 		= 5;
	public static final int TTS_TYPE_NORMAL = 0;
	public static final int TTS_TYPE_NAME = 1;
	public static final int TTS_TYPE_TIME = 2;
	public static final int TTS_TYPE_DATE = 3;
	public static final int TTS_TYPE_WEEKDAY = 4;
	public static final int TTS_TYPE_ORDINAL = 5;
	public static final int TTS_TYPE_WORD = 6;
	public static final int TTS_TYPE_PROMPT = 7;
	public static final int TTS_TYPE_NUMBER = 8;
	public static final int TTS_TYPE_DIGIT = 9;
	public static final int TTS_TYPE_DIGIT2 = 10;
	
	private AudioCallback mCallback = null;

	/**
	 * Receives the PCM the library produces: the stream type, the buffer and its length in bytes.
	 */
	public interface AudioCallback
	{
		public int audioCallbackMethod(int iStreamType, byte[] pcm, int pcmLength);
	}
	
	static 
	{
		// Runs once when the class initializes, before any native method can be called; a missing
		// library makes initialization fail with UnsatisfiedLinkError.
		System.loadLibrary("TTSUtil");
	}
	
	public PlayStreamMgr(AudioCallback cb)
	{
		mCallback = cb;
	}
	
	/**
	 * Passes the audio on and returns the callback's result; with a null callback the audio is
	 * dropped and 0 is returned.
	 */
	private int runCallbackMethod(int iStreamType, byte[] pcm, int pcmLength)
	{
		if (mCallback != null)
		{
			return mCallback.audioCallbackMethod(iStreamType, pcm, pcmLength);
		}
		return 0;
	}
	
	public native boolean init(String SavePath, String LanguagePath_);
	public native boolean setVolume(int vol_);
	public native boolean setSpeed(int speed_);
	public native boolean process(Object[] playlist_);
	public native boolean isProcessing();
	public native void stop();
	public native void release();	
}
