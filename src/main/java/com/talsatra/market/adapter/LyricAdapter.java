/*
 * Adapter for a lyrics list that mixes two kinds of item. LyricObject entries are shown as lines
 * of text, and every other item is treated as an image URL string and loaded by Glide as a singer
 * icon. The line at selectedPosition is drawn in highlightColor and the others in textColor.
 * selectedPosition is public, and the highlight follows it on the next bind.
 */
package com.talsatra.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.bean.LyricObject;
import com.talsatra.market.lite.R;

import java.util.List;

public final class LyricAdapter extends BaseAdapter
{

	public LyricAdapter(Activity activity, List<Object> list, int type)
	{
		// -1 means no line is highlighted at first, since no position equals it.
		selectedPosition = -1;
		context = activity;
		items = list;
		layoutOption = type;
		highlightColor = activity.getResources().getColor(R.color.white);
		textColor = activity.getResources().getColor(R.color.lyric_text_color);
	}

	public int getCount()
	{
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position)
	{
		return items != null && position < items.size() ? items.get(position) : null;
	}

	public int getViewTypeCount()
	{
		// Two view types let the list recycle text rows and icon rows separately, so the tag cast
		// in getView always matches the recycled view.
		return 2;
	}

	public int getItemViewType(int position)
	{
		Object obj = getItem(position);
		// Any item that is not a LyricObject is type 1 and must be a String, because getView casts
		// it to one.
		return !(obj instanceof LyricObject) ? 1 : 0;
	}

	public long getItemId(int i)
	{
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		int viewType = getItemViewType(position);
		switch(viewType)
		{
		case 0: // '\0'
		{
			LyricViewHolder holder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.lyric_item, parent, false);
				holder = new LyricViewHolder(this);
				holder.lyricText = (TextView)convertView.findViewById(R.id.lyric_tv);
				convertView.setTag(holder);
			} else
			{
				holder = (LyricViewHolder)convertView.getTag();
			}
			LyricObject lyricObj = (LyricObject)items.get(position);
			holder.lyricText.setText(lyricObj.lrc);
			// Rows are recycled, so the color must be set on both branches, or a reused row would
			// keep an old highlight.
			if(selectedPosition == position)
				holder.lyricText.setTextColor(highlightColor);
			else
				holder.lyricText.setTextColor(textColor);
			break;
		}

		case 1: // '\001'
		{
			SingerViewHolder holder;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_sing_lyric_icon, parent, false);
				holder = new SingerViewHolder(this);
				holder.singerIcon = (ImageView)convertView.findViewById(R.id.singer_name_iv);
				convertView.setTag(holder);
			} else
			{
				holder = (SingerViewHolder)convertView.getTag();
			}
			String iconUrl = (String)items.get(position);
			Glide.with(context).load(iconUrl).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.singerIcon);
			break;
		}
		}
		return convertView;
	}

	private Context context;
	private List<Object> items;
	private int layoutOption;
	public int selectedPosition;
	public int textColor;
	public int highlightColor;
}
