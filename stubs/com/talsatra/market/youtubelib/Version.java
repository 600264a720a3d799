// Stand-in for the video plug-in's version class (com.talsatra.market.youtubelib.Version in the
// player-lib jar the app downloads); see YoutubeMaker.
package com.talsatra.market.youtubelib;

public class Version {
    public static int VERSION = 8;
}
