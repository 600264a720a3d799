/*
 * Shows a singer picture with a video button and a share button for the current track.
 * onCreateView inflates the layout and keeps the three image views, and bindMusic must come after
 * it because it uses those views. bindMusic stores the picture url and the video page and title in
 * view tags. onClick reads the tags back to open the video page in YoutubeWebViewActivity, or
 * builds a link share from the stored MusicBean and starts FacebookShareActivity with it.
 */
package com.talsatra.market.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.activity.FacebookShareActivity;
import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;

/**
 * 头像大图类
 */
public final class MusicIconPanelFragment extends BaseFragment implements View.OnClickListener {

    private ImageView singerImage, mvIcon, shareIcon;

    private MusicBean music;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied against container.
        View view = inflater.inflate(R.layout.layout_sing_icon, null);
        singerImage = (ImageView) view.findViewById(R.id.singer_name_iv);
        mvIcon = (ImageView) view.findViewById(R.id.music_mv_iv);
        shareIcon = (ImageView) view.findViewById(R.id.music_share_iv);

        // Only the share button is wired here; the video button gets its listener in bindMusic,
        // once a video page is known.
        shareIcon.setOnClickListener(this);
        return view;
    }

    public void bindMusic(Bitmap bitmap, String url, String mvPage, String mvTitle, MusicBean music) {
        this.music = music;
        // The share button becomes visible as soon as a track is bound, even when the picture
        // below is not updated.
        shareIcon.setVisibility(View.VISIBLE);
        if (singerImage != null && bitmap != null && isAdded()) {
            Object imageTag = singerImage.getTag(R.id.tag_data);
            String oldUrl = imageTag == null ? null : (String) imageTag;
            // The last url shown is kept in the picture's tag, so binding the same url again
            // leaves the picture and the video button as they were; a second call with the same
            // url but a different mvPage keeps the earlier video target.
            if (!TextUtils.equals(url, oldUrl)) {
                singerImage.setImageBitmap(bitmap);
                singerImage.setTag(R.id.tag_data, url);

                if (!TextUtils.isEmpty(mvPage)) {
                    mvIcon.setTag(R.id.tag_data, mvPage);
                    mvIcon.setTag(R.id.tag_name, mvTitle);
                    mvIcon.setOnClickListener(this);
                    mvIcon.setVisibility(View.VISIBLE);
                } else {
                    // The tags are cleared as well as the button hidden, so a click that still
                    // arrives finds empty values and onClick does nothing.
                    mvIcon.setTag(R.id.tag_data, null);
                    mvIcon.setTag(R.id.tag_name, null);
                    mvIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_mv_iv:
                String mvPage = (String) v.getTag(R.id.tag_data);
                String mvTitle = (String) v.getTag(R.id.tag_name);
                // Both the page and the title must be non-empty; otherwise the click is ignored,
                // and any exception from starting the activity is swallowed.
                if (!TextUtils.isEmpty(mvPage) && !TextUtils.isEmpty(mvTitle)) {
                    try {
                        Intent intent = new Intent(activity, YoutubeWebViewActivity.class);
                        intent.putExtra("intent_title", mvTitle);
                        intent.putExtra("intent_url", mvPage);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.music_share_iv:
                if (music != null) {
                    // The track name, the singer name and the icon path become the title,
                    // description and image of the share, with a fixed page as the link.
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentTitle(music.getName())
                            .setContentDescription(music.getSingerName())
                            .setImageUrl(Uri.parse(music.getIconPath()))
                            .setContentUrl(Uri.parse("http://m.musicstore.example/music.html"))
                            .build();
                    Intent intent = new Intent(activity, FacebookShareActivity.class);
                    // Besides the built content, the intent carries share type 2 and the track id
                    // under their own keys.
                    intent.putExtra("intent_share_type", 2);
                    intent.putExtra("intent_share_res", music.getId());
                    intent.putExtra("intent_share_content", content);

                    activity.startActivity(intent);
                }
                break;
        }
    }
}
