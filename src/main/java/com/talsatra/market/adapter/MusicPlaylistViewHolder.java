/*
 * Holds one playlist row's views so getView can rebind a recycled row without searching its layout
 * again.
 */
package com.talsatra.market.adapter;

import android.view.View;
import android.widget.TextView;

import com.talsatra.market.view.MusicWavingView;

final class MusicPlaylistViewHolder {

	public TextView indexText;
	public TextView nameText;
	public MusicWavingView wavingView;
	public TextView singerText;
	public View itemView;

	MusicPlaylistViewHolder() {
	}
}
