// Stand-in for the video plug-in (com.talsatra.market.youtubelib.YoutubeMaker in the player-lib jar
// the app downloads and loads with a DexClassLoader), whose video service cannot be had here.
// It asks the service the jar came from (the host of SETTING_PRE youtubelib_downloadurl, or of the
// app's default jar URL; the market stand-in server) for the video's page /watch?v=<id>: a video
// the catalog knows answers 200 with its title. Such a video is offered in FORMATS, each a file
// <host>/files/video/<id>.<ext>?itag=<itag>; the chosen one goes back to the app as
// IDownloadProxy.downloadYoutube(url, key, "", file name, ...), the argument order YoutubeFragment reads.
package com.talsatra.market.youtubelib;

import android.app.Activity;
import android.net.Uri;

import com.talsatra.market.interfaces.FmtStreamMap;
import com.talsatra.market.interfaces.IDownloadProxy;
import com.talsatra.market.interfaces.IYoutubeMaker;
import com.talsatra.market.interfaces.Resolution;
import com.talsatra.market.interfaces.VideoPlayBean;
import com.talsatra.market.interfaces.YoutubeUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeMaker implements IYoutubeMaker {
    /** itag, container, resolution. */
    static final String[][] FORMATS = {{"18", "mp4", "360p"}, {"22", "mp4", "720p"}};
    static final String DEFAULT_JAR_URL = "http://downloads.example/conf/android/release/playerLib/playerLib_8.jar";

    final Activity activity;
    final IDownloadProxy proxy;

    public YoutubeMaker(Activity activity, Object placeholder, IDownloadProxy proxy) {
        this.activity = activity;
        this.proxy = proxy;
    }

    @Override
    public void startParse(final String videoId, int start, int count, String page, String module, String key, Object extra,
            String type, String from, String pageName, String source, String moduleName) {
        new Thread() {
            @Override
            public void run() {
                final VideoPlayBean video = parse(videoId);
                if (video != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            proxy.showVideoTypeDialog(video, null);
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void videoItemParse(VideoPlayBean video, FmtStreamMap stream, Object extra) {
        String name = (video.title + "-" + stream.resolution.resolution).replaceAll("[\\\\/:*?\"<>|]", "_") + "." + stream.resolution.format;
        proxy.downloadYoutube(stream.url, video.videoId + "-" + stream.itag, "", name, "", "", video.title, "", "");
    }

    /** The video's formats, or null when the service does not know it or cannot be reached. */
    VideoPlayBean parse(String videoId) {
        try {
            String jarUrl = activity.getSharedPreferences("SETTING_PRE", 0).getString("youtubelib_downloadurl", "");
            Uri u = Uri.parse(jarUrl.isEmpty() ? DEFAULT_JAR_URL : jarUrl);
            String base = u.getScheme() + "://" + u.getEncodedAuthority();
            HttpURLConnection c = (HttpURLConnection) new URL(base + "/watch?v=" + Uri.encode(videoId)).openConnection();
            if (c.getResponseCode() != 200)
                return null;
            InputStream in = c.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                page.write(buf, 0, n);
            in.close();
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page.toString("UTF-8"));
            VideoPlayBean video = new VideoPlayBean();
            video.videoId = videoId;
            video.title = title.find() ? title.group(1) : videoId;
            video.currentMaps = new ArrayList<FmtStreamMap>();
            for (String[] f : FORMATS) {
                FmtStreamMap s = new FmtStreamMap();
                s.itag = f[0];
                s.url = base + "/files/video/" + Uri.encode(videoId) + "." + f[1] + "?itag=" + f[0];
                s.resolution = new Resolution(f[0], f[2], f[1], "video/" + f[1],
                        "720p".equals(f[2]) ? YoutubeUtils.ResolutionNote.HD : YoutubeUtils.ResolutionNote.SD);
                video.currentMaps.add(s);
            }
            return video;
        } catch (Exception e) {
            return null;
        }
    }
}
