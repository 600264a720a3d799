/*
 * Models one song as a download task. It is built either from a JSON catalog entry or from a
 * Parcel, and it also holds the player's position, duration and play state. The JSON constructor
 * derives icon URLs, the duration and the local save path, and it registers the name, id and save
 * path with DownloadTask. writeToParcel, the Parcel constructor and copyTo each handle the same
 * fields in the same order after the superclass's share.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.util.CommonUtils;
import com.talsatra.market.util.StoragePaths;

import java.io.File;

import org.json.JSONObject;

public class MusicBean extends DownloadTask {

	public static final Parcelable.Creator<MusicBean> CREATOR = new MusicBeanCreator();

	private int id;

	private String path; // 在线播放地址

	private String format;

	private String name;

	private String size;

	private int mtcode;

	private int tcode;

	private String tag;

	private String description;
	
	private String iconPath; // 歌曲图片路径

	private String playTime; // 歌曲时长 format : m: ss 如 4:22, 3:06
	
	private String iconPathBig; // 大图片
	
	private String iconPathO;
	
	
	private String source; // 版权信息
	
	private String writeWords; // 作词
	
	private String copposer; // 作曲
	
	private String singerName; // 演唱者
	
	private String MD5;
	
	private String videoPath;
	
	private String lyricPath; // 在线歌词路径
	
	private String downloadTotalNum;
	
	public enum PLAYSTATE {
		INIT_STATE, // 初始化状态
		PLAY_STATE, // 正在播放
		PAUSE_STATE, // 暂停状态
		LOADING_STATE // 正在装载
	}
	
	/**
	 * Playback position, carried through Parcel and copyTo alongside duration and playState.
	 */
	public int currentPosition;
	
	public int pushId;
	
	/**
	 * Integer.MAX_VALUE until a real length is known.
	 */
	public int duration; // 持续时间ms
	
	private PLAYSTATE playState ;
	
	/**
	 * Used by getCopy; it sets the player defaults and the music file type, and leaves every
	 * catalog field null or zero.
	 */
	public MusicBean(){
		playState = PLAYSTATE.INIT_STATE;
		currentPosition = 0;
		duration = Integer.MAX_VALUE;
		setFileType(MediaType.MUSIC.code);
	}
	
	/**
	 * Player defaults are set first, so the duration placeholder exists before it is overwritten
	 * from playTime below.
	 */
	public MusicBean(Context context, JSONObject jsonObject){
		playState = PLAYSTATE.INIT_STATE;
		currentPosition = 0;
		duration = Integer.MAX_VALUE;
		setFileType(MediaType.MUSIC.code);
		id = jsonObject.optInt("id");
		format = jsonObject.optString("format");
		name = jsonObject.optString("name");
		size = jsonObject.optString("size");
		mtcode = jsonObject.optInt("mtcode");
		tcode = jsonObject.optInt("tcode");
		tag = jsonObject.optString("tag");
		description = jsonObject.optString("description");
		playTime = jsonObject.optString("playTime");
		String iconUrl = jsonObject.optString("iconPath");
		if(!TextUtils.isEmpty(iconUrl)){
			// Each icon URL is the server base plus a size suffix, with ".webp" appended on Jelly
			// Bean or later, e.g. base "img/9_" gives "img/9_72_72.png.webp". An empty base leaves
			// all three icon fields null.
			iconPath = iconUrl + "72_72.png" +(StoragePaths.hasJellyBeanOrLater?".webp":"");
			iconPathBig = iconUrl + "128_128.png" + (StoragePaths.hasJellyBeanOrLater?".webp":"");
			iconPathO = iconUrl + "o.png" + (StoragePaths.hasJellyBeanOrLater?".webp":"");
		}
		source = jsonObject.optString("source");
		writeWords = jsonObject.optString("writeWords");
		copposer = jsonObject.optString("copposer");
		singerName = jsonObject.optString("singerName");
		MD5 = jsonObject.optString("MD5");
		videoPath = jsonObject.optString("videoPath");
		lyricPath = jsonObject.optString("lyricPath");
		// The literal text "null" from the server is treated as no lyric, so getLyricFilePath
		// later returns null.
		if(TextUtils.equals(lyricPath, "null")){
			lyricPath = null;
		}
		downloadTotalNum = jsonObject.optString("downloadTotalNum");
		// These three values fill fields inherited from DownloadTask.
		deMerIntegral = jsonObject.optInt("deMerIntegral");
		merPrice = jsonObject.optDouble("merPrice", 0);
		currency = jsonObject.optString("currency");
		// The MAX_VALUE placeholder is replaced with the value CommonUtils.parseDuration derives
		// from a text such as "4:22".
		duration = CommonUtils.parseDuration(playTime); // 毫秒
		
		setDownloadName(name);
		// path has not been assigned in this constructor, so the download URL is set from a null
		// field; a later setPath changes only path.
		setDownloadUrl(path);
		setDownloadId(String.valueOf(id));
		// For example, name "A/B", id 7 and format "mp3" give musicDir + "A_B-7.mp3".
		setDownloadSavePath(StoragePaths.musicDir + toFileNamePart(name) + "-" + String.valueOf(id) + "." + toFileNamePart(format));
	}

	/**
	 * Turns forward and back slashes into underscores so a song name cannot add directory levels
	 * to the save path. Null comes back as null, which the string concatenation above renders as
	 * "null".
	 */
	private static String toFileNamePart(String value) {
		if (value == null) {
			return null;
		}
		return value.replace('/', '_').replace('\\', '_');
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes, after the DownloadTask part; adding a field
	 * means changing both methods at the same position.
	 */
	MusicBean(Parcel src) {
		super(src);
		id = src.readInt();
		path = src.readString();
		format = src.readString();
		name = src.readString();
		size = src.readString();
		mtcode = src.readInt();
		tcode = src.readInt();
		tag = src.readString();
		description = src.readString();
		playTime = src.readString();
		iconPath = src.readString();
		iconPathBig = src.readString();
		iconPathO = src.readString();
		source = src.readString();
		writeWords = src.readString();
		copposer = src.readString();
		singerName  = src.readString();
		MD5 = src.readString();
		videoPath = src.readString();
		lyricPath = src.readString();
		downloadTotalNum = src.readString();
		currentPosition = src.readInt();
		duration = src.readInt();
		// Restores the enum from the name written by toString in writeToParcel.
		playState = PLAYSTATE.valueOf(src.readString());
		pushId = src.readInt();
	}


	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(id);
		dest.writeString(path);
		dest.writeString(format);
		dest.writeString(name);
		dest.writeString(size);
		dest.writeInt(mtcode);
		dest.writeInt(tcode);
		dest.writeString(tag);
		dest.writeString(description);
		dest.writeString(playTime);
		dest.writeString(iconPath);
		dest.writeString(iconPathBig);
		dest.writeString(iconPathO);
		dest.writeString(source);
		dest.writeString(writeWords);
		dest.writeString(copposer);
		dest.writeString(singerName);
		dest.writeString(MD5);
		dest.writeString(videoPath);
		dest.writeString(lyricPath);
		dest.writeString(downloadTotalNum);
		dest.writeInt(currentPosition);
		dest.writeInt(duration);
		// Every constructor sets playState, so toString has a value here unless setPlayState(null)
		// was called.
		dest.writeString(playState.toString());
		dest.writeInt(pushId);
	}
	
	/**
	 * The copy starts from the no-argument defaults, and copyTo then overwrites every field.
	 */
	public DownloadTask getCopy() {
		MusicBean copy = new MusicBean();
		copyTo(copy);
		return copy;
	}

	/**
	 * Copies the DownloadTask state first and then each song and player field by reference, so
	 * strings are shared, not duplicated.
	 */
	public void copyTo(MusicBean newItem) {
		super.copyTo(newItem);
		newItem.id = id;
		newItem.path = path;
		newItem.format = format;
		newItem.name = name;
		newItem.size = size;
		newItem.mtcode = mtcode;
		newItem.tcode = tcode;
		newItem.tag = tag;
		newItem.description = description;
		newItem.playTime = playTime;
		newItem.iconPath = iconPath;
		newItem.iconPathBig = iconPathBig;
		newItem.iconPathO = iconPathO;
		newItem.source = source;
		newItem.writeWords = writeWords;
		newItem.copposer = copposer;
		newItem.singerName = singerName;
		newItem.MD5 = MD5;
		newItem.videoPath = videoPath;
		newItem.lyricPath = lyricPath;
		newItem.downloadTotalNum = downloadTotalNum;
		newItem.currentPosition = currentPosition;
		newItem.duration = duration;
		newItem.playState = playState;
		newItem.pushId = pushId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public int getMtcode() {
		return mtcode;
	}

	public void setMtcode(int mtcode) {
		this.mtcode = mtcode;
	}

	public int getTcode() {
		return tcode;
	}

	public void setTcode(int tcode) {
		this.tcode = tcode;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getIconPathBig() {
		return iconPathBig;
	}

	public void setIconPathBig(String iconPathBig) {
		this.iconPathBig = iconPathBig;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getWriteWords() {
		return writeWords;
	}

	public void setWriteWords(String writeWords) {
		this.writeWords = writeWords;
	}

	public String getCopposer() {
		return copposer;
	}

	public void setCopposer(String copposer) {
		this.copposer = copposer;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String md5) {
		MD5 = md5;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getLyricPath() {
		return lyricPath;
	}

	public void setLyricPath(String lyricPath) {
		this.lyricPath = lyricPath;
	}

	public String getDownloadTotalNum() {
		return downloadTotalNum;
	}

	public void setDownloadTotalNum(String downloadTotalNum) {
		this.downloadTotalNum = downloadTotalNum;
	}
	
	public int getCurrentPosition(){
		return currentPosition;
	}
	
	public void setCurrentPosition(int currentPosition){
		this.currentPosition = currentPosition;
	}
	
	public int getDuration(){
		return duration;
	}
	
	public void setDuration(int duration){
		this.duration = duration;
	}
	
	public void setPlayState(PLAYSTATE playState){
		this.playState = playState;
	}
	
	public PLAYSTATE getPlayState(){
		return this.playState;
	}

	/**
	 * The cache file is named by the lyric URL's hashCode plus its own extension, e.g. a ".lrc"
	 * URL whose hash is 123 maps to lyricCacheDir + "123.lrc". URLs ending in anything other than
	 * .lrc, .match or .txt, and empty or null URLs, give null.
	 */
	public String getLyricFilePath() {
        String filePath = null;
		String lyricUrl = getLyricPath();
        if (!TextUtils.isEmpty(lyricUrl)) {
            if(lyricUrl.endsWith(".lrc")) {
                filePath = StoragePaths.lyricCacheDir + lyricUrl.hashCode() + ".lrc";
            } else if(lyricUrl.endsWith(".match")) {
                filePath = StoragePaths.lyricCacheDir + lyricUrl.hashCode() + ".match";
            } else if(lyricUrl.endsWith(".txt")) {
                filePath = StoragePaths.lyricCacheDir + lyricUrl.hashCode() + ".txt";
            }
        }
        return filePath;
	}
	
	/**
	 * True only when the task is marked finished and the saved file still exists, so a deleted
	 * file counts as not local even after a finished download.
	 */
	public boolean isLocal(){
		File file = new File(getDownloadSavePath());
		return (getDownloadStatus() == STATUS_FINISHED && file.exists());
	}

	public String getIconPathO() {
		return iconPathO;
	}


	public void setIconPathO(String iconPathO) {
		this.iconPathO = iconPathO;
	}
}
