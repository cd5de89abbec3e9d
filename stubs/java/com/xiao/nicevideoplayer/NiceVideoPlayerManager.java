/* Stand-in for NiceVideoPlayer (not served; a video renderer): plain, it keeps the URL and the play state and shows its controller. Written from this app's callers. */
package com.xiao.nicevideoplayer;

/** Keeps the one player that plays, so that starting another releases it. */
public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager sInstance;
    private NiceVideoPlayer mVideoPlayer;

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new NiceVideoPlayerManager();
        }
        return sInstance;
    }

    public NiceVideoPlayer getCurrentNiceVideoPlayer() {
        return mVideoPlayer;
    }

    public void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        if (mVideoPlayer != videoPlayer && mVideoPlayer != null && videoPlayer != null) {
            mVideoPlayer.release();
        }
        mVideoPlayer = videoPlayer;
    }

    public void releaseNiceVideoPlayer() {
        if (mVideoPlayer != null) {
            NiceVideoPlayer player = mVideoPlayer;
            mVideoPlayer = null;
            player.release();
        }
    }

    /** This stand-in has no full-screen mode, so back is never taken by a player. */
    public boolean onBackPressd() {
        return false;
    }
}
