/*
 * Describes one app in the market. As a DownloadTask it carries listing data (screenshots, icons,
 * version, ad and price fields) along with the name, URL, id and save path used to download it.
 * Instances come from a server JSON object, from a Parcel, or as copies made by getCopy and
 * copyTo. The JSON constructor adapts image URLs to the device: it appends ".webp" on newer
 * platforms and picks an icon size, then derives the download fields from id and isbiggame.
 * writeToParcel and the Parcel constructor list fields in the same order, each after the
 * superclass part.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.util.StoragePaths;
import com.talsatra.market.util.TraceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 應用信息
 * 
 */
public class AppBean extends DownloadTask {
	
	private int id;
	
	/**
	 * Holds the full-size screenshot URLs; picsSmall holds the matching small variant at the same
	 * index.
	 */
	private List<String> pics;
	
	private List<String> picsSmall;
	
	private String vers;
	
	private String updateTime;
	
	private String webfrom;
	
	private int mtcode;
	
	private int tcode;
	
	private String tname;
	
	private String apkid;
	
	private String apksize;
	
	private String apkpath;
	
	private String iconpath;
	
	private String videoPath;
	
	private String videoPic;
	
	private int versCode;
	
	private String md5Cert;
	
	/**
	 * A value of 1 marks a big game, which selects the second file extension for the save path;
	 * any other value uses the first.
	 */
	private int isbiggame;
	
	private String detail;
	
	private String tag;
	
	private String name;
	
	private String downloadTotalNum;
	
	private String iconpathBig;
	
	private String iconpathBanner;

	private String updateDetail;
	
	private String campid;

	private String tgurl;
	
	private String orderId;

	private double price;

	private int adprotol;
	
	/**
	 * Starts at 0.0, but the JSON constructor overwrites it with optDouble, which yields NaN when
	 * the key is missing.
	 */
	private double downloadNum = 0.0;
	
	private int adType;
	
	/**
	 * Built from recmdSpanStr with Html.fromHtml. It stays null when that string is empty or when
	 * parsing throws.
	 */
	private Spanned recmdSpan;
	
	private String recmdSpanStr;
	
	private String thirdPrice;
	
	private Spannable thirdPriceSpan;
	
	/**
	 * Public, and carried through copyTo and the Parcel round trip, but never set from JSON in
	 * this class.
	 */
	public int pushId;

	/**
	 * Parcelable requires this public static field named CREATOR, since Parcel reads AppBean
	 * objects back through it.
	 */
	public static final Parcelable.Creator<AppBean> CREATOR = new AppBeanCreator();
	
	/**
	 * AdBean.toAppBean sets this to true for beans built from ads. It travels through the Parcel
	 * as 1 or 0.
	 */
	public boolean isAdPos = false;
	
	protected int inMerIntegral;
	
	protected int isActivate;
	
	private int isAd; // 0 非广告; 1 广告
	
	/**
	 * Used by getCopy and AdBean.toAppBean. It only sets the app media type, leaving every other
	 * field at its default until filled.
	 */
	public AppBean() {
		setFileType(MediaType.APP.code);
	}
	
	 /**
	  * Superclass fields are read first, matching writeToParcel calling super first. pics and
	  * picsSmall have no initializer, so they are null here; fresh lists are always created before
	  * readStringList fills them.
	  */
	 AppBean(Parcel in) {
		super(in);
		id = in.readInt();
		if(pics == null){
			pics = new ArrayList<String>();
		}
		in.readStringList(pics);
		if(picsSmall == null){
			picsSmall = new ArrayList<String>();
		}
		in.readStringList(picsSmall);
		vers = in.readString();
		updateTime = in.readString();
		webfrom = in.readString();
		mtcode = in.readInt();
		tcode = in.readInt();
		tname = in.readString();
		apkid = in.readString();
		apksize = in.readString();
		apkpath = in.readString();
		iconpath = in.readString();
		videoPath = in.readString();
		videoPic = in.readString();
		versCode = in.readInt();
		md5Cert = in.readString();
		isbiggame = in.readInt();
		detail = in.readString();
		tag = in.readString();
		name = in.readString();
		downloadTotalNum = in.readString();
		iconpathBig = in.readString();
		iconpathBanner = in.readString();
		updateDetail = in.readString();
		campid = in.readString();
		tgurl = in.readString();
		orderId = in.readString();
		price = in.readDouble();
		adprotol = in.readInt();
		downloadNum = in.readDouble();
		recmdSpan = (Spanned) in.readValue(Spanned.class.getClassLoader());
		thirdPrice = in.readString();
		thirdPriceSpan = (Spannable) in.readValue(Spannable.class.getClassLoader());
		pushId = in.readInt();
		isAdPos = in.readInt() == 1;
		inMerIntegral = in.readInt();
		isAd = in.readInt();
		recmdSpanStr = in.readString();
		isActivate = in.readInt();
		adType = in.readInt();
	}

	/**
	 * Parses a server JSON object. Missing keys leave strings empty and numbers zero, except where
	 * a fallback is passed.
	 */
	public AppBean(Context context, JSONObject object) {
		setFileType(MediaType.APP.code);
		id = object.optInt("id");
		JSONArray arr = object.optJSONArray("pics");
		// Screenshots are built only when "pics" is a non-empty array; otherwise both lists stay
		// null.
		if(arr != null && arr.length() > 0){
			pics = new ArrayList<String>();
			picsSmall = new ArrayList<String>();
			try{
				String str = null;
				String str0 = null;
				for(int i=0; i<arr.length(); i++){
					str = arr.getString(i);
					// The small variant replaces ".png" with "_small.png", so "a/1.png" becomes
					// "a/1_small.png". A URL without ".png" is used unchanged for both lists.
					str0 = str.replace(".png", "_small.png");
					// On newer platforms ".webp" is appended to each URL, so "a/1.png" becomes
					// "a/1.png.webp" and its small variant becomes "a/1_small.png.webp".
					if(StoragePaths.hasJellyBeanOrLater){
						pics.add(str + ".webp");
						picsSmall.add(str0 + ".webp");
					}else{
						pics.add(str);
						picsSmall.add(str0);
					}
				}
			}catch(JSONException e){
				// A JSONException stops the loop, and the screenshots added before it are kept.
				TraceUtil.logFallback();
			}
		}
		vers = object.optString("vers");
		updateTime = object.optString("updateTime");
		webfrom = object.optString("webfrom");
		mtcode = object.optInt("mtcode");
		tcode = object.optInt("tcode");
		tname = object.optString("tname");
		apkid = object.optString("apkid");
		apksize = object.optString("apksize");
		String baseIcon = object.optString("iconpath");
		// The icon file name depends on StoragePaths.cacheRoot: "L" picks icon_l, "XL" picks
		// icon_xl and anything else picks icon_xxl. Each gets ".webp" appended on newer platforms,
		// and the name is appended directly to the "iconpath" base.
		if(StoragePaths.cacheRoot == "L"){
			iconpath = baseIcon + (StoragePaths.hasJellyBeanOrLater ? "icon_l.png.webp" : "icon_l.png");
		} else if(StoragePaths.cacheRoot == "XL"){
			iconpath = baseIcon + (StoragePaths.hasJellyBeanOrLater ? "icon_xl.png.webp" : "icon_xl.png");
		} else{
			iconpath = baseIcon + (StoragePaths.hasJellyBeanOrLater ? "icon_xxl.png.webp" : "icon_xxl.png");
		}
		// The big icon and the banner ignore cacheRoot and always use the fixed icon_o and banner
		// names.
		iconpathBig = baseIcon + (StoragePaths.hasJellyBeanOrLater ? "icon_o.png.webp" : "icon_o.png");
		iconpathBanner = object.optString("bannerpath") + (StoragePaths.hasJellyBeanOrLater ? "banner.png.webp" : "banner.png");
		videoPath = object.optString("videoPath");
		videoPic = object.optString("videoPic");
		// Only a non-empty video picture gets the ".webp" suffix, so an absent picture stays empty
		// rather than becoming ".webp".
		if(!TextUtils.isEmpty(videoPic) && StoragePaths.hasJellyBeanOrLater){
			videoPic = videoPic + ".webp";
		}
		versCode = object.optInt("versCode");
		md5Cert = object.optString("md5Cert");
		isbiggame = object.optInt("isbiggame", 0);
		detail = object.optString("detail");
		tag = object.optString("tag");
		name = object.optString("name");
		downloadTotalNum = object.optString("downloadTotalNum");
		downloadNum = object.optDouble("downloadNum");
		updateDetail = object.optString("updateDetail");
		// The raw HTML is kept next to the parsed span, so the text is still available when
		// parsing fails.
		recmdSpanStr = object.optString("recmd");
		if(!TextUtils.isEmpty(recmdSpanStr)){
			try{
				// Any parse exception is swallowed, leaving recmdSpan null.
				recmdSpan = Html.fromHtml(recmdSpanStr);
			}catch(Exception e){}
		}
		
		isAd = object.optInt("isAd");
		adType = object.optInt("adType", 0);
		inMerIntegral = object.optInt("inMerIntegral");
		// deMerIntegral, merPrice and currency are not declared in this class; they are inherited
		// fields filled from the same JSON.
		deMerIntegral = object.optInt("deMerIntegral");
		merPrice = object.optDouble("merPrice", 0);
		currency = object.optString("currency");
		
		// The download fields come last because they depend on name, id and isbiggame parsed
		// above. For example, id 1001 with isbiggame 1 gives the save path appDir + "1001" +
		// extensions[1].
		setDownloadName(name);
		setDownloadUrl(apkpath);
		setDownloadId(String.valueOf(id));
		setDownloadSavePath(StoragePaths.appDir + String.valueOf(id) + (isBiggame() ? MediaType.APP.extensions[1] : MediaType.APP.extensions[0]));
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass writes first, so its data comes before this class's, matching the Parcel
		// constructor. Each write below must keep the read order exactly.
		super.writeToParcel(dest, flags);
		dest.writeInt(id);
		dest.writeStringList(pics);
		dest.writeStringList(picsSmall);
		dest.writeString(vers);
		dest.writeString(updateTime);
		dest.writeString(webfrom);
		dest.writeInt(mtcode);
		dest.writeInt(tcode);
		dest.writeString(tname);
		dest.writeString(apkid);
		dest.writeString(apksize);
		dest.writeString(apkpath);
		dest.writeString(iconpath);
		dest.writeString(videoPath);
		dest.writeString(videoPic);
		dest.writeInt(versCode);
		dest.writeString(md5Cert);
		dest.writeInt(isbiggame);
		dest.writeString(detail);
		dest.writeString(tag);
		dest.writeString(name);
		dest.writeString(downloadTotalNum);
		dest.writeString(iconpathBig);
		dest.writeString(iconpathBanner);
		dest.writeString(updateDetail);
		dest.writeString(campid);
		dest.writeString(tgurl);
		dest.writeString(orderId);
		dest.writeDouble(price);
		dest.writeInt(adprotol);
		dest.writeDouble(downloadNum);
		// writeValue stores each span together with its type, so the Parcel constructor reads it
		// back with readValue and a cast.
		dest.writeValue(recmdSpan);
		dest.writeString(thirdPrice);
		dest.writeValue(thirdPriceSpan);
		dest.writeInt(pushId);
		dest.writeInt(isAdPos ? 1 : 0);
		dest.writeInt(inMerIntegral);
		dest.writeInt(isAd);
		dest.writeString(recmdSpanStr);
		dest.writeInt(isActivate);
		dest.writeInt(adType);
	}
	
	@Override
	public DownloadTask getCopy() {
		AppBean copy = new AppBean();
		copyTo(copy);
		return copy;
	}
	
	@Override
	public void copyDownloadDataTo(DownloadTask d) {
		super.copyDownloadDataTo(d);
		if (d instanceof AppBean) {
			((AppBean) d).isActivate = isActivate;
		}
	}
	
	/**
	 * Copies the superclass state, then each field, into d. The screenshot lists are cleared and
	 * refilled rather than shared, so later changes to one bean's list do not reach the other. A
	 * null source list leaves d with an empty list.
	 */
	public void copyTo(AppBean d){
		super.copyTo(d);
		d.id = id;
		if(d.pics == null){
			d.pics = new ArrayList<String>();
		}
		d.pics.clear();
		if(pics != null){
			d.pics.addAll(pics);
		}
		if(d.picsSmall == null){
			d.picsSmall = new ArrayList<String>();
		}
		d.picsSmall.clear();
		if(picsSmall != null){
			d.picsSmall.addAll(picsSmall);
		}
		d.vers = vers;
		d.updateTime = updateTime;
		d.webfrom = webfrom;
		d.mtcode = mtcode;
		d.tcode = tcode;
		d.tname = tname;
		d.apkid = apkid;
		d.apksize = apksize;
		d.apkpath = apkpath;
		d.iconpath = iconpath;
		d.videoPath = videoPath;
		d.videoPic = videoPic;
		d.versCode = versCode;
		d.md5Cert = md5Cert;
		d.isbiggame = isbiggame;
		d.detail = detail;
		d.tag = tag;
		d.name = name;
		d.downloadTotalNum = downloadTotalNum;
		d.iconpathBig = iconpathBig;
		d.iconpathBanner = iconpathBanner;
		d.updateDetail = updateDetail;
		d.campid = campid;
		d.tgurl = tgurl;
		d.orderId = orderId;
		d.price = price;
		d.adprotol = adprotol;
		d.downloadNum = downloadNum;
		// The spans are shared by reference between source and copy, not duplicated.
		d.recmdSpan = recmdSpan;
		d.thirdPrice = thirdPrice;
		d.thirdPriceSpan = thirdPriceSpan;
		d.pushId = pushId;
		d.inMerIntegral = inMerIntegral;
		d.isAd = isAd;
		d.recmdSpanStr = recmdSpanStr;
		d.isActivate = isActivate;
		d.adType = adType;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<String> getPics() {
		return pics;
	}

	public void setPics(List<String> pics) {
		this.pics = pics;
	}

	public String getVers() {
		return vers;
	}

	public void setVers(String vers) {
		this.vers = vers;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getWebfrom() {
		return webfrom;
	}

	public void setWebfrom(String webfrom) {
		this.webfrom = webfrom;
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

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getApkid() {
		return apkid;
	}

	public void setApkid(String apkid) {
		this.apkid = apkid;
	}

	public String getApksize() {
		return apksize;
	}

	public void setApksize(String apksize) {
		this.apksize = apksize;
	}

	@Deprecated
	public String getApkpath() {
		return apkpath;
	}

	@Deprecated
	public void setApkpath(String apkpath) {
		this.apkpath = apkpath;
	}

	public String getIconpath() {
		return iconpath;
	}

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public int getVersCode() {
		return versCode;
	}

	public void setVersCode(int versCode) {
		this.versCode = versCode;
	}

	public String getMd5Cert() {
		return md5Cert;
	}

	public void setMd5Cert(String md5Cert) {
		this.md5Cert = md5Cert;
	}

	public int getIsbiggame() {
		return isbiggame;
	}

	public void setIsbiggame(int isbiggame) {
		this.isbiggame = isbiggame;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDownloadTotalNum() {
		return downloadTotalNum;
	}

	public void setDownloadTotalNum(String downloadTotalNum) {
		this.downloadTotalNum = downloadTotalNum;
	}

	public String getIconpathBig() {
		return iconpathBig;
	}

	public void setIconpathBig(String iconpathBig) {
		this.iconpathBig = iconpathBig;
	}

	public List<String> getPicsSmall() {
		return picsSmall;
	}

	public void setPicsSmall(List<String> picsSmall) {
		this.picsSmall = picsSmall;
	}

	public String getIconpathBanner() {
		return iconpathBanner;
	}

	public void setIconpathBanner(String iconpathBanner) {
		this.iconpathBanner = iconpathBanner;
	}

	public String getUpdateDetail() {
		return updateDetail;
	}

	public void setUpdateDetail(String updateDetail) {
		this.updateDetail = updateDetail;
	}

	public String getCampid() {
		return campid;
	}

	public void setCampid(String campid) {
		this.campid = campid;
	}

	public String getTgurl() {
		return tgurl;
	}

	public void setTgurl(String tgurl) {
		this.tgurl = tgurl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getAdprotol() {
		return adprotol;
	}

	public void setAdprotol(int adprotol) {
		this.adprotol = adprotol;
	}

	/**
	 * Only an isAd value of 1 counts as an ad; 0 or any other value does not.
	 */
	public boolean isAdApp() {
		return isAd == 1;
	}
	
	/**
	 * Only 1 counts as a big game; the JSON constructor defaults to 0.
	 */
	public boolean isBiggame() {
		return isbiggame == 1;
	}

	public double getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(double downloadNum) {
		this.downloadNum = downloadNum;
	}

	public Spanned getRecmdSpan() {
		return recmdSpan;
	}

	public void setRecmdSpan(Spanned recmdSpan) {
		this.recmdSpan = recmdSpan;
	}
	
	/**
	 * The app counts as paid when thirdPrice is non-empty and not the literal text "null"; a null
	 * value and the text "null" both count as free.
	 */
	public boolean isCharge() {
		return !TextUtils.isEmpty(thirdPrice) && !TextUtils.equals("null", thirdPrice); 
	}

	public String getThirdPrice() {
		return thirdPrice;
	}

	public void setThirdPrice(String thirdPrice) {
		this.thirdPrice = thirdPrice;
	}

	public Spannable getThirdPriceSpan() {
		return thirdPriceSpan;
	}

	public void setThirdPriceSpan(Spannable thirdPriceSpan) {
		this.thirdPriceSpan = thirdPriceSpan;
	}

	public int getInMerIntegral() {
		return inMerIntegral;
	}

	public void setInMerIntegral(int inMerIntegral) {
		this.inMerIntegral = inMerIntegral;
	}

	public int getIsActivate() {
		return isActivate;
	}

	public void setIsActivate(int isActivate) {
		this.isActivate = isActivate;
	}

	public int getIsAd() {
		return isAd;
	}

	public void setIsAd(int isAd) {
		this.isAd = isAd;
	}

	public String getRecmdSpanStr() {
		return recmdSpanStr;
	}

	public void setRecmdSpanStr(String recmdSpanStr) {
		this.recmdSpanStr = recmdSpanStr;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}
}
