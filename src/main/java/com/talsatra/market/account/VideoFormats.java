/*
 * Holds a fixed list of seven video formats and extracts the v parameter from a watch-page URL.
 * The constructor fills formats with the MP4 entries first, then FLV, then 3GP, from the 720p MP4
 * down to the 144p 3GP, and links each entry back to this object. The other collections start
 * empty and videoId starts null. getVideoId runs three regex searches through findMatch and
 * chooses among their results.
 */
package com.talsatra.market.account;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class VideoFormats {


    public ArrayList<VideoFormat> formats;
    public ArrayList<VideoFormat> otherFormats;
    public ArrayList<String> extensions;
    public Map<Integer, String> itagLabels;
    public String videoId;
    private Activity activity;

    public VideoFormats(Activity activity) {
        formats = new ArrayList<VideoFormat>();
        otherFormats = new ArrayList<VideoFormat>();
        extensions = new ArrayList<String>();
        itagLabels = new HashMap<Integer, String>();
        videoId = null;

        this.activity = activity;

        {
            VideoFormat format = new VideoFormat(this);
            format.itag = 22;
            format.label = "MP4 (H.264 720p HD)";
            format.extension = "mp4";
            formats.add(format);
            
            
            format = new VideoFormat(this);
            format.itag = 18;
            format.label = "MP4 (H.264 360p)";
            format.extension = "mp4";
            formats.add(format);

            format = new VideoFormat(this);
            format.itag = 35;
            format.label = "FLV (H.264 480p)";
            format.extension = "flv";
            formats.add(format);

            format = new VideoFormat(this);
            format.itag = 34;
            format.label = "FLV (H.264 360p)";
            format.extension = "flv";
            formats.add(format);

            format = new VideoFormat(this);
            format.itag = 5;
            format.label = "FLV (H.263 240p)";
            format.extension = "flv";
            formats.add(format);

            format = new VideoFormat(this);
            format.itag = 36;
            format.label = "3GP (MPEG-4 240p)";
            format.extension = "3gp";
            formats.add(format);

            format = new VideoFormat(this);
            format.itag = 17;
            format.label = "3GP (MPEG-4 144p)";
            format.extension = "3gp";
            formats.add(format);
        }
    }

    /**
     * Compiles the pattern on each call and records whether find() succeeded anywhere in the
     * string, which leaves the matcher positioned on that first match.
     */
    private RegexMatch findMatch(String pattern, String string) {
        final RegexMatch value = new RegexMatch(this);
        Pattern regex = Pattern.compile(pattern);
        value.matcher = regex.matcher(string);
        value.found = value.matcher.find();
        return value;
    }

    public final String getVideoId(String url) {
    	   final RegexMatch idQuery = findMatch("/watch\\?", url );
           final RegexMatch idAndOther = findMatch("&v=([^&]+)", url );
           final RegexMatch idOnly = findMatch("\\?v=([^&]+)", url );
    	 // Requires /watch? in the URL, and &v= is tried before ?v=. group() returns the whole
    	 // match with its prefix, so /watch?v=abc&t=1 gives ?v=abc, /watch?x=1&v=abc gives &v=abc,
    	 // and no match returns an empty string.
    	 if(idQuery.found) {
              if(idAndOther.found) {
                 return  idAndOther.matcher.group();
    				} else if(idOnly.found) {
                 return  idOnly.matcher.group();
              }
    	 }
    	return "";
    }
 
}
