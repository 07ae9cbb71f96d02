// Stand-in for ExoPlayer 2, which no registry here serves: called members only; nothing is decoded or played.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/** Keeps what it is told: the prepared source, window, position, playWhenReady, volume, listeners. */
public class SimpleExoPlayer implements ExoPlayer {

    private MediaSource mediaSource;
    private int windowIndex;
    private long position;
    private boolean playWhenReady;
    private float volume = 1f;
    private final List<EventListener> listeners = new ArrayList<>();

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        position = positionMs;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public List<EventListener> getListeners() {
        return listeners;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /**
     * Stays at the last seek, unlike ExoPlayer, whose position advances during playback.
     */
    public long getCurrentPosition() {
        return position;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Empty here; ExoPlayer's release frees the player's resources.
     */
    public void release() {
    }
}
