// Stand-in for ExoPlayer 2, which no registry here serves: called members only; nothing is decoded or played.
package com.google.android.exoplayer2.source;

/** Keeps its sources in order. */
public class ConcatenatingMediaSource implements MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    public int getSize() {
        return mediaSources.length;
    }

    public MediaSource getMediaSource(int index) {
        return mediaSources[index];
    }
}
