/*
 * Backs a ListView of article rows, each a string-keyed map, and picks one of four layouts per
 * row: video, no image, one image, or several images. getView reads articleType, filePath and
 * files from the row map to choose a layout, inflates it, and hands it to one init method that
 * fills the text and loads images with Glide. Video rows get a new player controller on every
 * build, kept in videoList, and controllers whose rows are no longer shown are stopped and
 * dropped. appendData and setData change listDatas in place and then notify the list, so the list
 * given to the constructor must be mutable.
 */
package com.jaltavio.sjy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jaltavio.sjy.R;
import com.jaltavio.sjy.adapter.holder.TouTiaoVideoViewHolder;
import com.jaltavio.sjy.model.JaltavioListTouTiaoVideoPlayerController;
import com.jaltavio.sjy.model.RoundImageView;
import com.jaltavio.sjy.utils.CommUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JaltavioListViewAdapter extends BaseAdapter {

	/**
	 * Built once from the context in each constructor and used for every row inflation.
	 */
	private LayoutInflater layoutInflater;

	/**
	 * 数据源
	 */
	List<Map<String, Object>> listDatas;

	private Context context;

	/**
	 * Passed to every video row's holder; only the second constructor sets it, so it stays null
	 * when the first constructor is used.
	 */
	private TouTiaoVideoViewHolder.VideoItemCallback mCallback;

	/**
	 * Each video row adds its controller here. The constructor that takes a list makes it the
	 * caller's list; the other constructor keeps this one of the adapter's own.
	 */
	private List<JaltavioListTouTiaoVideoPlayerController> videoList = new ArrayList<>();

	/**
	 * 追加新的数据到原有数据上进行刷新 上拉加载的时候使用
	 * 
	 * @param newDatas
	 */
	public void appendData(List<Map<String, Object>> newDatas) {
		// The caller's list is changed in place, because listDatas is the same object passed to
		// the constructor; a null newDatas makes addAll throw.
		listDatas.addAll(newDatas);
		this.notifyDataSetChanged();
	}

	/**
	 * 重置数据源刷新 下拉刷新的时候使用
	 * 
	 * @param datas
	 */
	public void setData(List<Map<String, Object>> datas) {
		// Clearing first means that if datas is the very list held in listDatas, it is emptied
		// before the copy and the adapter ends with no rows.
		listDatas.clear();
		listDatas.addAll(datas);
		this.notifyDataSetChanged();
	}

	/**
	 * The caller's controller list is shared, so every controller created in initVedioView also
	 * shows up in the caller's list; mCallback is left null.
	 */
	public JaltavioListViewAdapter(Context context, List<Map<String, Object>> datas, List<JaltavioListTouTiaoVideoPlayerController> videoList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.listDatas = datas;
		this.videoList = videoList;
	}

	/**
	 * videoList keeps the adapter's own empty list here; datas is stored by reference, not copied.
	 */
	public JaltavioListViewAdapter(Context context, List<Map<String, Object>> datas, TouTiaoVideoViewHolder.VideoItemCallback mCallback) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.listDatas = datas;
		this.mCallback = mCallback;
	}

	@Override
	public int getCount() {
		// A null data list counts as zero rows, so the list never asks for an item from it.
		if (listDatas == null) {
			return 0;
		}
		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Layout choice: articleType is "0" for text and images and "1" for video, and a non-empty
		// filePath forces "1" whatever articleType says; e.g. articleType "0" with filePath
		// "a.mp4" gets the video layout.
		Map<String, Object> bean = listDatas.get(position);
		String articlType = (String) bean.get("articleType");// 0：图文、1：视频
		String filePath = (String) bean.get("filePath");// 非空：视频
		if (TextUtils.isEmpty(articlType)) {
			articlType = "0";
		}
		if (!TextUtils.isEmpty(filePath)) {
			articlType = "1";
		}
		Object fileDatas = bean.get("files");
		List<Map<String, Object>> files = new ArrayList<>();
		// files is used only when it really is a List; a String or a missing value leaves the
		// empty list, so such a row gets the no-image layout.
		if (!(fileDatas instanceof String) && fileDatas instanceof List) {
			files = (List<Map<String, Object>>) fileDatas;
		}

		if ("1".equals(articlType)) {
			return this.initVedioView(layoutInflater.inflate(R.layout.fragment_toutiao_vedio_item, null), bean);
		}

		if (files == null) {
			return this.initNofileView(layoutInflater.inflate(R.layout.fragment_news_nofile_item, null), bean);
		}

		if (files.size() == 0) {
			return this.initNofileView(layoutInflater.inflate(R.layout.fragment_news_nofile_item, null), bean);
		}

		// Exactly one file gives the one-image layout; two or more, e.g. 2 or 5, fall through to
		// the several-images layout.
		if (files.size() == 1) {
			return this.initOnefileView(layoutInflater.inflate(R.layout.fragment_news_onefile_item, null), bean, files);
		}

		return this.initMorefileView(layoutInflater.inflate(R.layout.fragment_news_morefile_item, null), bean, files);
	}

	/**
	 * This runs on every getView for a video item, so a row shown again gets a new controller. The
	 * controllers of rows no longer shown, which the list has dropped or set aside, stop and leave
	 * videoList first, so it keeps only those of the rows on screen.
	 */
	private View initVedioView(View view, Map<String, Object> data) {
		Iterator<JaltavioListTouTiaoVideoPlayerController> controllers = videoList.iterator();
		while (controllers.hasNext()) {
			JaltavioListTouTiaoVideoPlayerController stale = controllers.next();
			if (!stale.isShown()) {
				stale.stopPlay();
				controllers.remove();
			}
		}
		// The new controller is added to videoList only after the sweep above, so this call never
		// stops the controller it creates.
		TouTiaoVideoViewHolder vhitem = new TouTiaoVideoViewHolder(view,mCallback);

		JaltavioListTouTiaoVideoPlayerController controller = new JaltavioListTouTiaoVideoPlayerController(context);
		controller.setmFullScreen(0);
		vhitem.setController(controller);
		vhitem.bindData(data);
		videoList.add(controller);

		return view;
	}

	private View initNofileView(View view, Map<String, Object> data) {
		ViewHolder nofileHolder = new ViewHolder();
		view = layoutInflater.inflate(R.layout.fragment_news_nofile_item, null);
		nofileHolder.title = (TextView) view.findViewById(R.id.tv_toutiao_nofile_lv_item_title);
		nofileHolder.author = (TextView) view.findViewById(R.id.tv_toutiao_nofile_lv_item_author);
		nofileHolder.authorPic = (ImageView) view.findViewById(R.id.iv_toutiao_nofile_iv_author_logo);
		nofileHolder.createTime = (TextView) view.findViewById(R.id.tv_toutiao_nofile_lv_item_time);
		view.setTag(nofileHolder);

		nofileHolder.title.setText((String) data.get("articleTitle"));
		nofileHolder.author.setText((String) data.get("authorName"));
		nofileHolder.createTime.setText(CommUtils.getTimeFormatText((String) data.get("createTime"), "yyyy-MM-dd HH:mm:ss"));
		String authorPic = (String) data.get("authorPic");
		// An empty or missing authorPic shows the bundled tab5 drawable instead of a Glide load.
		if(TextUtils.isEmpty(authorPic)){
			nofileHolder.authorPic.setImageDrawable(context.getResources().getDrawable(R.drawable.tab5));
		}else {
			Glide.with(context).load(authorPic).into(nofileHolder.authorPic);
		}
		nofileHolder.title.setText((String) data.get("articleTitle"));

		return view;
	}

	private View initOnefileView(View view, Map<String, Object> data, List<Map<String, Object>> files) {
		ViewHolder onefileHolder = new ViewHolder();
		view = layoutInflater.inflate(R.layout.fragment_news_onefile_item, null);
		onefileHolder.articleImg = (ImageView) view.findViewById(R.id.riv_toutiao_onefile_lv_item_img);
		onefileHolder.title = (TextView) view.findViewById(R.id.tv_toutiao_onefile_lv_item_title);
		onefileHolder.author = (TextView) view.findViewById(R.id.tv_toutiao_onefile_lv_item_author);
		onefileHolder.createTime = (TextView) view.findViewById(R.id.tv_toutiao_onefile_lv_item_time);
		onefileHolder.authorPic = (ImageView) view.findViewById(R.id.iv_toutiao_onefile_iv_author_logo);
		view.setTag(onefileHolder);

		// Only the first file's fileData is shown in this layout.
		Map<String, Object> file = files.get(0);
		String fileData = (String) file.get("fileData");
		// With an empty fileData no load is started and the image view keeps its layout default;
		// otherwise vedio_img_defualt shows while loading and on failure.
		if(!TextUtils.isEmpty(fileData)){
			RequestOptions options = new RequestOptions().placeholder(R.drawable.vedio_img_defualt).fallback(R.drawable.vedio_img_defualt).error(R.drawable.vedio_img_defualt);
			Glide.with(context).load(fileData).apply(options).into(onefileHolder.articleImg);
		}
		onefileHolder.title.setText((String) data.get("articleTitle"));
		onefileHolder.author.setText((String) data.get("authorName"));
		onefileHolder.createTime.setText(CommUtils.getTimeFormatText((String) data.get("createTime"), "yyyy-MM-dd HH:mm:ss"));
		String authorPic = (String) data.get("authorPic");
		if(TextUtils.isEmpty(authorPic)){
			onefileHolder.authorPic.setImageDrawable(context.getResources().getDrawable(R.drawable.tab5));
		}else {
			Glide.with(context).load(authorPic).into(onefileHolder.authorPic);
		}

		return view;
	}

	private View initMorefileView(View view, Map<String, Object> data,List<Map<String, Object>> files) {
		ViewHolder morefileHolder = new ViewHolder();
		view = layoutInflater.inflate(R.layout.fragment_news_morefile_item, null);
		morefileHolder.title = (TextView) view.findViewById(R.id.tv_toutiao_morefile_lv_item_title);
		morefileHolder.author = (TextView) view.findViewById(R.id.tv_toutiao_morefile_lv_item_author);
		morefileHolder.createTime = (TextView) view.findViewById(R.id.tv_toutiao_morefile_lv_item_time);
		morefileHolder.authorPic = (ImageView) view.findViewById(R.id.iv_toutiao_morefile_iv_author_logo);
		view.setTag(morefileHolder);

		RoundImageView fileImg = null;
		String fileData = "";
		// Files map to image views by index: the first to riv_morefile_one, the second to
		// riv_morefile_two, and every later one to riv_morefile_three, so with four files the
		// fourth load replaces the third in the same view, and with two files the third view gets
		// no load.
		for (int i = 0; i < files.size(); i++) {
			if(i == 0) {
				fileImg = (RoundImageView) view.findViewById(R.id.riv_morefile_one);
			}else if(i == 1) {
				fileImg = (RoundImageView) view.findViewById(R.id.riv_morefile_two);
			}else {
				fileImg = (RoundImageView) view.findViewById(R.id.riv_morefile_three);
			}
			Map<String, Object> file = files.get(i);
			fileData = (String) file.get("fileData");
			RequestOptions options = new RequestOptions().placeholder(R.drawable.vedio_img_defualt).fallback(R.drawable.vedio_img_defualt).error(R.drawable.vedio_img_defualt);
			// There is no emptiness check here; a null fileData shows the fallback drawable.
			Glide.with(context).load(fileData).apply(options).into(fileImg);
		}
		morefileHolder.title.setText((String) data.get("articleTitle"));
		morefileHolder.author.setText((String) data.get("authorName"));
		morefileHolder.createTime.setText(CommUtils.getTimeFormatText((String) data.get("createTime"), "yyyy-MM-dd HH:mm:ss"));
		String authorPic = (String) data.get("authorPic");
		if(TextUtils.isEmpty(authorPic)){
			morefileHolder.authorPic.setImageDrawable(context.getResources().getDrawable(R.drawable.tab5));
		}else {
			Glide.with(context).load(authorPic).into(morefileHolder.authorPic);
		}

		return view;
	}

	/**
	 * Set as the row view's tag, but getView in this class always inflates a new view and does not
	 * read the tag back.
	 */
	public class ViewHolder {
		public ImageView articleImg;// 文章主图

		public TextView title;// 文章标题

		private TextView author;// 文章作者

		private ImageView authorPic;

		private TextView createTime;// 文章日期
	}
}
