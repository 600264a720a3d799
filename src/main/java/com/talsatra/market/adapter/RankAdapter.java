/*
 * Shows a points leaderboard with two row layouts, ordinary rank rows and a highlighted top row,
 * chosen by each entry's isTop flag. Declaring two view types lets the list recycle each layout
 * only into rows of the same kind. Both layouts bind a Glide-loaded avatar with a placeholder, the
 * user name and the balance formatted with thousands separators; they differ in their view ids and
 * in how the rank number is written.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.bean.RankBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class RankAdapter extends BaseAdapter {

	private List<RankBean> rankList = new ArrayList<RankBean>();
	private Activity activity;

	public RankAdapter(Activity activity, List<RankBean> list) {
		this.activity = activity;
		setRanks(list);
	}

	/**
	 * Copies the elements of list, which must not be null, into the adapter's own list; no
	 * notifyDataSetChanged follows.
	 */
	public final void setRanks(List<RankBean> list) {
		rankList.clear();
		rankList.addAll(list);
	}

	@Override
	public final int getItemViewType(int position) {
		RankBean rank = (RankBean) getItem(position);
		return rank.isTop ? 1 : 0;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final int getCount() {
		return rankList != null ? rankList.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past the end return null.
		return rankList != null && position < rankList.size() ? rankList
				.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null;
		// Since the type decides the layout, a recycled convertView given here always carries the
		// layout and holder of the same type.
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.rank_list_item, parent, false);
				holder = new RankViewHolder();
				holder.rankText = (TextView) convertView
						.findViewById(R.id.user_rank_tv);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.user_name_tv);
				holder.pointText = (TextView) convertView
						.findViewById(R.id.user_point_tv);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.user_avatar);
				convertView.setTag(holder);
			} else
				holder = (RankViewHolder) convertView.getTag();

			RankBean rank = rankList.get(position);
			Glide.with(activity).load(rank.imagePath).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.point_icon_user).into(holder.avatar);

			// Ordinary rows show the bare number, so rank 7 shows "7".
			holder.rankText.setText(Integer.toString(rank.rankNum));
			holder.nameText.setText(rank.userName);
			holder.pointText.setText(CommonUtils.formatWithCommas(
					rank.balance));
			break;
		case 1:
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.rank_list_top_item, parent, false);
				holder = new RankViewHolder();
				holder.rankText = (TextView) convertView
						.findViewById(R.id.user_self_rank_tv);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.user_self_name_tv);
				holder.pointText = (TextView) convertView
						.findViewById(R.id.user_point_tv);
				holder.avatar = (ImageView) convertView
						.findViewById(R.id.user_avatar);
				convertView.setTag(holder);
			} else
				holder = (RankViewHolder) convertView.getTag();

			RankBean selfRank = rankList.get(position);
			Glide.with(activity).load(selfRank.imagePath).fitCenter()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.placeholder(R.drawable.point_icon_user).into(holder.avatar);

			// The top row prefixes the number, so rank 7 shows "NO.7".
			holder.rankText.setText("NO." + selfRank.rankNum);
			holder.nameText.setText(selfRank.userName);
			holder.pointText.setText(CommonUtils.formatWithCommas(
					selfRank.balance));
			break;
		}

		return convertView;
	}

}
