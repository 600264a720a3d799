/*
 * Shows a song's lyric lines in a list, highlights the line for the current play position and
 * offers buttons to watch the song's video and to share the song. setLyrics replaces the lines,
 * optionally with a heading string at index 0. showNoLyric replaces them with one placeholder
 * spanning the whole time range, and highlightLyric moves the adapter's selectedPosition as
 * playback moves. All three change the same lyrics list passed to the LyricAdapter in onCreateView
 * and then call notifyDataSetChanged. showMusicVideo stores the video URL and title on the video
 * button, where onClick reads them back.
 */
package com.talsatra.market.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.share.model.ShareLinkContent;
import com.talsatra.market.activity.FacebookShareActivity;
import com.talsatra.market.activity.YoutubeWebViewActivity;
import com.talsatra.market.adapter.LyricAdapter;
import com.talsatra.market.bean.LyricObject;
import com.talsatra.market.bean.MusicBean;
import com.talsatra.market.lite.R;
import com.talsatra.market.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public final class LyricFragment extends BaseFragment
    implements android.view.View.OnClickListener
{

    private ListView lyricList;
    private LyricAdapter lyricAdapter;
    private List lyrics;
    private ImageView mvImage;
    private MusicBean music;
    private ImageView shareImage;
    /**
     * setLyrics skips an update whose id equals this value. It starts at -1, is not changed in
     * this class, and is also passed to the adapter's constructor.
     */
    public int currentLine;
    // The id of the song whose lyric is shown; -1 while none is.
    public int musicId = -1;

    public LyricFragment()
    {
        lyrics = new ArrayList();
        currentLine = -1;
    }

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.layout_lyric_fragment, null);
        lyricList = (ListView)view.findViewById(R.id.lyric_lv);
        mvImage = (ImageView)view.findViewById(R.id.music_mv_iv);
        shareImage = (ImageView)view.findViewById(R.id.music_share_iv);
        shareImage.setOnClickListener(this);
        lyricAdapter = new LyricAdapter(activity, lyrics, currentLine);
        lyricList.setAdapter(lyricAdapter);
        return view;
    }

    public final void showMusicVideo(String s, String s1, MusicBean musicbean)
    {
        // The song is saved even before the view exists, so sharing uses it once the view is
        // there.
        music = musicbean;
        // Before onCreateView mvImage is null, and only the song is saved.
        if (isAdded() && mvImage != null)
        {
            // The URL and title ride on the view tags and are read back in onClick. An empty URL
            // hides the button.
            if (!TextUtils.isEmpty(s))
            {
                mvImage.setTag(R.id.tag_data, s);
                mvImage.setTag(R.id.tag_name, s1);
                mvImage.setOnClickListener(this);
                mvImage.setVisibility(View.VISIBLE);
                return;
            } else
            {
                mvImage.setTag(R.id.tag_data, null);
                mvImage.setTag(R.id.tag_name, null);
                mvImage.setVisibility(View.GONE);
                return;
            }
        } else
        {
            return;
        }
    }

    public final void showNoLyric()
    {
        if (isAdded())
        {
            LyricObject lyricobject = new LyricObject();
            lyricobject.begintime = 0;
            // The placeholder spans 0 to Integer.MAX_VALUE, so every play position falls inside
            // it.
            lyricobject.endtime = 0x7fffffff;
            lyricobject.lrc = getActivity().getString(R.string.music_no_lyric);
            musicId = -1;
            lyrics.clear();
            lyrics.add(lyricobject);
            lyricAdapter.notifyDataSetChanged();
            // The top padding is 180dp, against 40dp in setLyrics, which pushes the single message
            // lower in the list.
            lyricList.setPadding(0, CommonUtils.dpToPx(180F), 0, CommonUtils.dpToPx(80F));
        }
    }

    public final void setLyrics(int i, List<LyricObject> list, String s)
    {
        // Ignored when i equals currentLine, before the fragment is added, or for a null or empty
        // list, in which case the current lines stay.
        if (currentLine != i && isAdded() && list != null && !list.isEmpty())
        {
            musicId = i;
            lyrics.clear();
            lyrics.addAll(list);
            if (!TextUtils.isEmpty(s))
            {
                // The heading is stored as a String, not a LyricObject, so highlightLyric never
                // selects index 0 in that case.
                lyrics.add(0, s);
            }
            // Clearing the selection lets the next highlightLyric call select and scroll again
            // even to the same index.
            lyricAdapter.selectedPosition = -1;
            lyricAdapter.notifyDataSetChanged();
            lyricList.setPadding(0, CommonUtils.dpToPx(40F), 0, CommonUtils.dpToPx(80F));
            lyricList.smoothScrollToPosition(0);
        }
    }

    // Highlights the lyric line whose time range contains the given play position.
    public final void highlightLyric(long l)
    {
        if (!lyrics.isEmpty() && lyricAdapter != null)
        {
            int size = lyrics.size();
            // A single line, such as the no-lyric placeholder, is never highlighted.
            if (size > 1)
            {
                for (int i = 0; i < size; i++)
                {
                    Object current = lyrics.get(i);
                    Object next;
                    if (i + 1 <= size - 1)
                    {
                        next = lyrics.get(i + 1);
                    } else
                    {
                        next = null;
                    }
                    if (current != null && current instanceof LyricObject && (next == null || next instanceof LyricObject))
                    {
                        LyricObject line = (LyricObject)current;
                        LyricObject nextLine;
                        if (i == size - 1)
                        {
                            nextLine = null;
                        } else
                        {
                            nextLine = (LyricObject)next;
                        }
                        // Line i matches when begintime <= l <= the next line's begintime, and the
                        // last line matches any l at or past its start. For example, with
                        // begintimes 0, 5000 and 9000, l = 6000 selects index 1, while l = 5000
                        // selects index 0 because the first match wins.
                        if (l >= line.begintime && (nextLine == null || l <= nextLine.begintime))
                        {
                            // Only a change of line refreshes and scrolls the list, so repeated
                            // calls within the same line do nothing.
                            if (lyricAdapter.selectedPosition != i)
                            {
                                lyricAdapter.selectedPosition = i;
                                lyricAdapter.notifyDataSetChanged();
                                // The offset puts the line's top 50dp above the list's vertical
                                // middle.
                                lyricList.smoothScrollToPositionFromTop(i, lyricList.getHeight() / 2 - CommonUtils.dpToPx(50F));
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    public final void onDestroyView()
    {
        super.onDestroyView();
    }

    public final void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case R.id.music_mv_iv: 
            String url = (String)view.getTag(R.id.tag_data);
            String title = (String)view.getTag(R.id.tag_name);
            // Both tags must be non-empty, and showMusicVideo clears them when it hides the
            // button.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title))
            {
                try
                {
                    Intent videoIntent = new Intent(activity, YoutubeWebViewActivity.class);
                    videoIntent.putExtra("intent_title", title);
                    videoIntent.putExtra("intent_url", url);
                    activity.startActivity(videoIntent);
                    return;
                }
                catch (Exception exception) { }
            }
            break;

        case R.id.music_share_iv: 
            // Without a song from showMusicVideo, the click does nothing.
            if (music != null)
            {
                ShareLinkContent content = (new ShareLinkContent.Builder()).setContentTitle(music.getName()).setContentDescription(music.getSingerName()).setImageUrl(Uri.parse(music.getIconPath())).setContentUrl(Uri.parse("http://m.musicshare.example/music.html")).build();
                Intent intent = new Intent(activity, FacebookShareActivity.class);
                intent.putExtra("intent_share_type", 2);
                intent.putExtra("intent_share_res", music.getId());
                intent.putExtra("intent_share_content", content);
                activity.startActivity(intent);
                return;
            }
            break;
        }
    }
}
