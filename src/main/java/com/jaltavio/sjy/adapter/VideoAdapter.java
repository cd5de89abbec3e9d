/*
 * Binds video rows in a RecyclerView through BaseQuickAdapter. Each holder it creates gets its own
 * list player controller, which is also added to the caller's videoControllerList so the caller
 * can reach every controller. convert only binds the row map to the holder, so the controller
 * stays with the holder when it is recycled.
 */
package com.jaltavio.sjy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.adapter.holder.VideoViewHolder;
import com.jaltavio.sjy.model.JaltavioListVideoPlayerController;

import java.util.List;
import java.util.Map;

public class VideoAdapter extends BaseQuickAdapter<Map<String,Object>,VideoViewHolder> {

	private Context mContext;

	private VideoViewHolder.VideoItemCallback mCallback;

	/**
	 * The caller's list, shared by reference; this adapter only adds to it.
	 */
	private List<JaltavioListVideoPlayerController> videoControllerList;

	public VideoAdapter(Context context, List<Map<String, Object>> datas, VideoViewHolder.VideoItemCallback callback, List<JaltavioListVideoPlayerController> videoControllerList) {
		super(datas);
		mContext = context;
		mCallback = callback;
		this.videoControllerList = videoControllerList;
	}

	@Override
	public VideoViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		// Runs once per holder, not per bind, so a controller is created only when a new holder is
		// needed.
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_news_vedio_item, parent, false);
		VideoViewHolder viewHolder = new VideoViewHolder(view,mCallback);
		JaltavioListVideoPlayerController controller = new JaltavioListVideoPlayerController(mContext);
		controller.setmFullScreen(0);
		viewHolder.setController(controller);
		// Nothing here removes controllers, so the list grows with each holder created.
		videoControllerList.add(controller);

		return viewHolder;
	}

	@Override
	protected void convert(@NonNull VideoViewHolder helper, Map<String, Object> item) {
		// Recycled holders keep their controller and only get the new row's data here.
		helper.bindData(item);
	}
}
