// Stand-in for ExoPlayer 2, which no registry here serves: called members only; nothing is decoded or played.
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
