package com.jaltavio.sjy.model;

import android.content.Context;

import com.jaltavio.sjy.fragment.recommend.ToutiaoService;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

/**
 * 列表视频播放控制: as the live room's, and each time its article's video starts playing it
 * reports a read of the article. It can stop its own player.
 */
public class JaltavioListVideoPlayerController extends KindstVideoPlayerController {
    private String articleId;
    private ToutiaoService toutiaoService;

    public JaltavioListVideoPlayerController(Context context) {
        super(context);
    }

    /** 1 would let the player go full screen; the list players here stay in their row. */
    public void setmFullScreen(int mFullScreen) {
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setToutiaoService(ToutiaoService toutiaoService) {
        this.toutiaoService = toutiaoService;
    }

    /** Stops its own player. */
    public void stopPlay() {
        if (mNiceVideoPlayer != null && !mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.release();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        if (playState == NiceVideoPlayer.STATE_PLAYING && toutiaoService != null && articleId != null) {
            toutiaoService.articleRead(articleId);
        }
    }
}
