/*
 * Lays a cropped cover image, a title along the top and a centred play label over a
 * NiceVideoPlayer. Both the cover and the label hide while the player reports the playing state. A
 * tap on the label starts the player the controller belongs to, and reset shows both again.
 * Callers get the cover through imageView to load a picture into it.
 */
package com.jaltavio.sjy.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;

/**
 * 直播间播放控制: the cover with the title and a play button until the stream plays.
 */
public class KindstVideoPlayerController extends NiceVideoPlayerController {
    private final ImageView cover;
    private final TextView title;
    private final TextView play;

    public KindstVideoPlayerController(Context context) {
        super(context);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(16, 16, 16, 16);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        play = new TextView(context);
        play.setText("▶ 播放");
        play.setTextColor(Color.WHITE);
        // Half-transparent black behind the label keeps it readable over any cover picture.
        play.setBackgroundColor(0x88000000);
        play.setPadding(24, 12, 24, 12);
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mNiceVideoPlayer.start();
            }
        });
        addView(play, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    @Override
    public ImageView imageView() {
        return cover;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Any state other than playing, such as paused or buffering, brings the cover and label
        // back.
        boolean playing = playState == NiceVideoPlayer.STATE_PLAYING;
        cover.setVisibility(playing ? GONE : VISIBLE);
        play.setVisibility(playing ? GONE : VISIBLE);
    }

    @Override
    protected void reset() {
        // Restores the idle look whatever state the player was last in.
        cover.setVisibility(VISIBLE);
        play.setVisibility(VISIBLE);
    }
}
