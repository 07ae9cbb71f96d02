// Stand-in for ExoPlayer 2, which no registry here serves: called members only; nothing is decoded or played.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/** Holds its player; showController shows the (absent) controls for five seconds and tells the listener. */
public class SimpleExoPlayerView extends FrameLayout {

    private static final long CONTROLLER_TIMEOUT_MS = 5000;

    private SimpleExoPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private final Runnable hideController = () -> setControllerVisibility(View.GONE);

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void showController() {
        setControllerVisibility(View.VISIBLE);
        removeCallbacks(hideController);
        postDelayed(hideController, CONTROLLER_TIMEOUT_MS);
    }

    private void setControllerVisibility(int visibility) {
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(visibility);
        }
    }
}
