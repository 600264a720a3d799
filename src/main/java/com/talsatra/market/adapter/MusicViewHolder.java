/*
 * Holds one music row's views; MusicHandler takes it from the row's view tag, and
 * BaseMusicAdapter.updateItemView sets playIcon's image and progressBar's icon and state from the
 * bean.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatra.market.view.MusicProgressBar;

/**
 * 音乐ViewHolder
 * 
 */
public final class MusicViewHolder {

	final BaseMusicAdapter adapter;

	ImageView iconView;

	TextView nameView;

	TextView durationView;

	TextView sizeView;

	MusicProgressBar progressBar;

	ImageView playIcon;

	ImageView actionIcon;

	View root;

	protected MusicViewHolder(BaseMusicAdapter adapter) {
		this.adapter = adapter;
	}

}
