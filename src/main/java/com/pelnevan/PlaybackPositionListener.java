/*
 * Listener that WavFile attaches to its cached stream tracks. Periodic notifications only log the
 * track's state and positions, and reaching the marker stops a track that is still playing.
 */
package com.pelnevan;

import android.media.AudioTrack;

import tw.com.velrenia.util.DebugLog;

class PlaybackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    int notifyCount = 0;

    @Override
    public void onPeriodicNotification(AudioTrack track) {
        // WavFile sets a new listener on each play, so this count restarts for every clip.
        notifyCount++;
        DebugLog.debug("papagoActivity","onPeriodicNotification[" + notifyCount +
        				"] state: " + track.getState() +
        				", playback state: " + track.getPlayState() +
                        ", current position: " + track.getPlaybackHeadPosition() +
                        ", period: " + track.getPositionNotificationPeriod() +
                        ", marker at: " + track.getNotificationMarkerPosition()
                        );
    }

    @Override
    public void onMarkerReached(AudioTrack track) {
        // WavFile places the marker at sampleRate frames, one second in, so a clip still playing
        // then is stopped there.
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
        	// force stop in case playback not finished
        	track.stop();
            DebugLog.debug("papagoActivity","onMarkerReached");
        }
    }
}
