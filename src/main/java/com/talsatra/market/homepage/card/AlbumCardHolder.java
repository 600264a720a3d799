/*
 * Fills a home-page card with up to three album tiles from a HomeDataAlbumCard and turns taps into
 * detail screens. The binder's bindView inflates the layout, calls bindView here once to look up
 * the tile views, then calls bind for each data item. bind places the first three albums into the
 * tiles and hides any tile with no album. Each shown tile keeps its album as a keyed view tag,
 * which onClick reads to open that album; the title, header and see-all views open the whole card.
 * Activity, host activity and screen width all come from the shared MusicAlbumCardBinder, whose
 * attach must have run first.
 */
package com.talsatra.market.homepage.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talsatra.market.activity.AlbumTopDetailActivity;
import com.talsatra.market.activity.MusicAlbumDetailActivity;
import com.talsatra.market.bean.MusicAlbum;
import com.talsatra.market.homepage.data.AbstractHomeData;
import com.talsatra.market.homepage.data.HomeCardHolder;
import com.talsatra.market.homepage.data.HomeDataAlbumCard;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.util.List;

public final class AlbumCardHolder extends HomeCardHolder
    implements android.view.View.OnClickListener
{

    TextView album1Name;
    TextView album2Name;
    TextView album3Name;
    TextView album1Plays;
    TextView album2Plays;
    TextView album3Plays;
    /**
     * Last card passed to bind. It stays null until bind receives a HomeDataAlbumCard, and until
     * then the header taps in onClick do nothing.
     */
    HomeDataAlbumCard card;
    ImageView album1Cover;
    ImageView album2Cover;
    ImageView album3Cover;
    /**
     * The card's own list, kept as given; only positions 0 to 2 are ever shown.
     */
    List<MusicAlbum> albums;
    View rootView;
    View seeAll;
    View topLayout;
    TextView titleText;
    final MusicAlbumCardBinder binder;
    View album1Content;
    View album2Content;
    View album3Content;

    public AlbumCardHolder(MusicAlbumCardBinder musicalbumcardbinder)
    {
        binder = musicalbumcardbinder;
    }

    @Override
    public final void bindView(View view)
    {
        rootView = view;
        seeAll = view.findViewById(R.id.home_id_seeall);
        titleText = (TextView)view.findViewById(R.id.title_left_text);
        topLayout = view.findViewById(R.id.top_layout);
        // Each tile reuses one item layout, so the cover, name and play count below are found by
        // the same ids inside each tile's content view.
        album1Content = view.findViewById(R.id.album_item_content_1);
        album2Content = view.findViewById(R.id.album_item_content_2);
        album3Content = view.findViewById(R.id.album_item_content_3);
        album1Cover = (ImageView)album1Content.findViewById(R.id.album_iv);
        album2Cover = (ImageView)album2Content.findViewById(R.id.album_iv);
        album3Cover = (ImageView)album3Content.findViewById(R.id.album_iv);
        album1Name = (TextView)album1Content.findViewById(R.id.album_name);
        album2Name = (TextView)album2Content.findViewById(R.id.album_name);
        album3Name = (TextView)album3Content.findViewById(R.id.album_name);
        album1Plays = (TextView)album1Content.findViewById(R.id.play_num_tv);
        album2Plays = (TextView)album2Content.findViewById(R.id.play_num_tv);
        album3Plays = (TextView)album3Content.findViewById(R.id.play_num_tv);
        // Listeners are registered once here for the life of the view; bindAlbum sets the tile
        // listener again, which is harmless because it is the same listener.
        titleText.setOnClickListener(this);
        seeAll.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        album1Content.setOnClickListener(this);
        album2Content.setOnClickListener(this);
        album3Content.setOnClickListener(this);
    }

    @Override
    public final void bind(AbstractHomeData abstracthomedata)
    {
        HomeDataAlbumCard albumCard;
        // Any other data type leaves the holder unchanged, so the tiles keep what they showed
        // before.
        if(abstracthomedata instanceof HomeDataAlbumCard)
            albumCard = (HomeDataAlbumCard)abstracthomedata;
        else
            albumCard = null;
        if(albumCard != null)
        {
            bindTitle(titleText, abstracthomedata);
            card = albumCard;
            albums = albumCard.albums;
            // Missing positions become null. For example, with two albums the third tile gets null
            // and is hidden, and with five albums the last two are not shown.
            int i = albums.size();
            MusicAlbum first = i <= 0 ? null : albums.get(0);
            MusicAlbum second = i < 2 ? null : albums.get(1);
            MusicAlbum third = i < 3 ? null : albums.get(2);
            bindAlbum(first, album1Content, album1Cover, album1Name, album1Plays);
            bindAlbum(second, album2Content, album2Cover, album2Name, album2Plays);
            bindAlbum(third, album3Content, album3Cover, album3Name, album3Plays);
        }
    }

    @Override
    public final void refresh()
    {
    }

    /**
     * Shows one album in one tile, or hides the tile when the album is null.
     */
    private void bindAlbum(MusicAlbum musicalbum, View view, ImageView imageview, TextView textview, TextView textview1)
    {
        if(musicalbum == null)
        {
            // INVISIBLE keeps the tile's space, so the remaining tiles stay in their columns
            // instead of widening or shifting.
            view.setVisibility(View.INVISIBLE);
        } else
        {
            view.setVisibility(View.VISIBLE);
            // Storing the album on the tile lets onClick open it without knowing which position
            // the tile holds.
            view.setTag(R.id.tag_data, musicalbum);
            view.setOnClickListener(this);
            // Three square covers share the screen width minus 92dp of spacing
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)imageview.getLayoutParams();
            // With screenWidth 1080 and dpToPx(92) returning 276, each cover is (1080 - 276) / 3 =
            // 268 px; integer division drops any remainder. screenWidth is only set in attach.
            layoutparams.width = (binder.screenWidth - CommonUtils.dpToPx(92F)) / 3;
            layoutparams.height = layoutparams.width;
            imageview.setLayoutParams(layoutparams);
            // Loads through the application context, so the request follows the application
            // lifecycle rather than the activity's. DiskCacheStrategy.ALL keeps both the source
            // and the resized image on disk.
            Glide.with(binder.hostActivity.getApplicationContext()).load(musicalbum.getPicPath()).fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageview);
            textview.setText(musicalbum.getName());
            textview1.setText(musicalbum.getPlayNum());
        }
    }

    @Override
    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.top_layout:
        case R.id.title_left_text:
        case R.id.home_id_seeall:
            if(card != null)
            {
                Intent intent = new Intent(binder.activity, AlbumTopDetailActivity.class);
                // The whole card travels as an extra, so HomeDataAlbumCard has to be Serializable
                // or Parcelable for this putExtra to compile.
                intent.putExtra("intent_album_card", card);
                binder.activity.startActivity(intent);
            }
            break;

        case R.id.album_item_content_1:
        case R.id.album_item_content_2:
        case R.id.album_item_content_3:
        {
            // The tag is set only by bindAlbum, so a tile that never held an album has no tag and
            // the tap is ignored.
            Object tag = view.getTag(R.id.tag_data);
            if(tag != null && tag instanceof MusicAlbum)
            {
                MusicAlbum musicalbum = (MusicAlbum)tag;
                Intent intent = new Intent(binder.activity, MusicAlbumDetailActivity.class);
                intent.putExtra("intent_album_bean", musicalbum);
                binder.activity.startActivity(intent);
            }
            break;
        }

        default:
            break;
        }
    }
}
