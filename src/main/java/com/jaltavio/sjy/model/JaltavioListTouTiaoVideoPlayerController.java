package com.jaltavio.sjy.model;

import android.content.Context;

/**
 * 头条列表视频播放控制: a list controller that can stop its own player.
 */
public class JaltavioListTouTiaoVideoPlayerController extends JaltavioListVideoPlayerController {

    public JaltavioListTouTiaoVideoPlayerController(Context context) {
        super(context);
    }

    public void stopPlay() {
        if (mNiceVideoPlayer != null && !mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.release();
        }
    }
}
