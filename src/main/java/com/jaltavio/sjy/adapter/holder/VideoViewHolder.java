/*
 * Binds one full-width video list item. The constructor sizes the NiceVideoPlayer to a 16:9 box,
 * and setController attaches a JaltavioListVideoPlayerController. bindData fills author, time,
 * play count, avatar and cover from a map, wires the share icon to the callback, and finally hands
 * the video URL to the player. setController must come before bindData, since bindData uses
 * mController at once. The static getNetVideoBitmap reads one frame from a remote video on its
 * own.
 */
package com.jaltavio.sjy.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.fragment.recommend.ToutiaoService;
import com.jaltavio.sjy.model.JaltavioListVideoPlayerController;
import com.jaltavio.sjy.utils.CommUtils;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoViewHolder extends BaseViewHolder {

    public NiceVideoPlayer mVideoPlayer;
    public JaltavioListVideoPlayerController mController;
    private Context mContext;
    private VideoItemCallback mCallback;

    public VideoViewHolder(View itemView,VideoItemCallback callback) {
        super(itemView);
        // Looked up once; later binds reuse this player for each new item.
        mVideoPlayer = (NiceVideoPlayer)itemView.findViewById(R.id.nice_video_player);
        ViewGroup.LayoutParams layoutParams = mVideoPlayer.getLayoutParams();
        // The player takes the full screen width and a height of 9/16 of it. On a 1080-pixel
        // screen this gives 1080 by 607, since the int cast truncates 607.5.
        layoutParams.width = itemView.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = (int) (layoutParams.width*9f/16);
        mVideoPlayer.setLayoutParams(layoutParams);
        this.mContext = mContext;
        this.mCallback = callback;
    }

    public void setController(JaltavioListVideoPlayerController controller) {
        this.mController = controller;
        // Ties the controller to the player, so the title and cover set in bindData show on the
        // player.
        mVideoPlayer.setController(mController);
    }

    /**
     * 绑定数据
     */
    public void bindData(final Map<String, Object> video) {
        // Each bind pushes the item's title and article id to the controller and gives it a fresh
        // ToutiaoService.
        mController.setTitle((String) video.get("articleTitle"));
        mController.setArticleId((String)video.get("articleId"));
        mController.setToutiaoService(new ToutiaoService());
        TextView author = itemView.findViewById(R.id.tv_toutiao_vedio_lv_item_author);
        ImageView logo = itemView.findViewById(R.id.iv_toutiao_vedio_iv_author_logo);
        TextView time = itemView.findViewById(R.id.tv_toutiao_vedio_lv_item_time);
        TextView readNum = itemView.findViewById(R.id.tv_toutiao_vedio_lv_item_readNum);
        ImageView shareIcon = itemView.findViewById(R.id.tv_toutiao_vedio_lv_item_share);
        // The listener is set again on every bind, so a recycled row reports the map of the item
        // it now shows, not the one it showed before.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallback.click(video);
            }
        });
        // The play count comes from "readNum" and is shown with the suffix "次播放".
        readNum.setText((String) video.get("readNum")+"次播放");
        author.setText((String) video.get("authorName"));
        time.setText(CommUtils.getTimeFormatText((String) video.get("createTime"),"yyyy-MM-dd HH:mm:ss"));
        String authorPic = (String) video.get("authorPic");
        String videoUrl = (String) video.get("filePath");
        // A null or empty author picture shows the local tab5 drawable; any other value is loaded
        // by Glide.
        if (TextUtils.isEmpty(authorPic)){
            logo.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.tab5));
        } else {
            Glide.with(itemView.getContext())
                    .load(authorPic)
                    .into(logo);
        }
        // If "files" is absent or not a List, the empty list stays and the default cover is
        // loaded. Otherwise only the first entry's "fileData" is used.
        Object filesObj = video.get("files");
        List<Map<String, Object>> files = new ArrayList<>(0);
        if (filesObj instanceof List){
            files = (List<Map<String, Object>>) filesObj;
        }
        if (files != null && files.size()>0){
            Map<String, Object> file = files.get(0);
            String fileData = (String) file.get("fileData");
            // Placeholder, fallback (null fileData) and error image are all the same default
            // cover.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.vedio_img_defualt)
                    .fallback(R.drawable.vedio_img_defualt)
                    .error(R.drawable.vedio_img_defualt);
            Glide.with(itemView.getContext())
                    .load(fileData)
                    .apply(options)
                    .into(mController.imageView());
        }else{
            Glide.with(itemView.getContext())
                    .load(R.drawable.vedio_img_defualt)
                    .into(mController.imageView());
        }
        // Comes after the cover and title are set, passing the "filePath" URL with no headers.
        mVideoPlayer.setUp(videoUrl, null);
    }

    /**
     * 获取网络视频缩略图
     */
    public static Bitmap getNetVideoBitmap(String videoUlr) {
        Bitmap bitmap = null;
         MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUlr, new HashMap());
            //获取视频中的一帧图片
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
       return bitmap;
    }

    /**
     * Invoked by the share icon with the map of the item that was bound.
     */
    public interface VideoItemCallback{
        public  void click(Map<String, Object> video);
    }
}
