/*
 * Holds an ad entry parsed from a JSON object, carries it across Parcels, and turns it into an
 * AppBean so the ad can be listed and downloaded like an ordinary app. Both constructors fill the
 * same fields. writeToParcel must write them in exactly the order the Parcel constructor reads
 * them.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talsatra.market.download.MediaType;
import com.talsatra.market.util.StoragePaths;

import org.json.JSONObject;

public class AdBean implements Parcelable{
	private String campid;
	private String tgurl;
	private String orderId;
	private double price;
	private int adprotol;
	private boolean permitNotWifi;

	private String downloadUrl;

	private String description;
	
	/**
	 * 广告名称
	 */
	private String notifyTitle;
	
	/** 包名 */
	private String packageName;

	private String appName;
	
	private String iconUrl;

	/** 版本号 */
	private int versioncode;

	private int key;
	private int downloadWay; 

	/**
	 * Parcelable requires a public static field named CREATOR, and the framework looks it up by
	 * that name when reading AdBean objects back from a Parcel.
	 */
	public static final Creator<AdBean> CREATOR = new AdBeanCreator();

	public AdBean(Context context, JSONObject object) {
		campid = object.optString("campid");
		tgurl = object.optString("tgurl");
		orderId = object.optString("orderId");
		// optDouble with no fallback yields NaN when "price" is missing or not numeric, so price
		// can be NaN.
		price = object.optDouble("price");
		adprotol = object.optInt("adprotol");
		permitNotWifi = object.optBoolean("permitNotWifi");
		downloadUrl = object.optString("downloadUrl");
		description = object.optString("description");
		notifyTitle = object.optString("notifyTitle");
		packageName = object.optString("packageName");
		appName = object.optString("appName");
		iconUrl = object.optString("iconUrl");
		try{
		// The version arrives as a string. A missing value, or one such as "1.2", makes parseInt
		// throw, and versioncode then becomes 0.
		versioncode = Integer.parseInt(object.optString("versioncode"));
		}catch(Exception e){
			versioncode = 0;
		}
		key = object.optInt("key");
		downloadWay = object.optInt("downloadWay");
	}
	
	/**
	 * Builds an AppBean flagged with isAdPos. notifyTitle becomes the app name, description
	 * becomes the detail and packageName becomes apkid. The download-task fields are filled as
	 * well, so the result can be downloaded directly.
	 */
	public AppBean toAppBean(){
		AppBean bean = new AppBean();
		bean.isAdPos = true;
		
		// The id is the hash of orderId, so two ads with the same orderId share one id, one
		// download id and one save path. orderId must be non-null here.
		bean.setId(this.orderId.hashCode());
		bean.setCampid(this.campid);
		bean.setTgurl(this.tgurl);
		bean.setOrderId(this.orderId);
		bean.setPrice(this.price);
		bean.setAdprotol(this.adprotol);
		bean.setIconpath(this.iconUrl);
		bean.setDetail(this.description);
		bean.setName(this.notifyTitle);
		bean.setApkid(this.packageName);
		bean.setVersCode(this.versioncode);
		bean.setMtcode(1);
		// A download URL ending in "mpk" marks the app as a big game, which later selects
		// extensions[1] for the save file instead of extensions[0].
		bean.setIsbiggame(downloadUrl.endsWith("mpk") ? 1 : 0);
		bean.setIconpathBig(this.iconUrl);
		
		//downloadTask
		bean.setDownloadName(this.notifyTitle);
		bean.setDownloadUrl(this.downloadUrl);
		bean.setDownloadId(String.valueOf(bean.getId()));
		// The save path is appDir + id + extension; for example id 42 with a URL ending in "mpk"
		// gives appDir + "42" + extensions[1]. It reads getIsbiggame, so it must run after
		// setIsbiggame.
		bean.setDownloadSavePath(StoragePaths.appDir + String.valueOf(bean.getId()) + (bean.getIsbiggame() == 1 ? MediaType.APP.extensions[1] : MediaType.APP.extensions[0]));
		
		return bean;
	}
	
	 /**
	  * Reads the fields in the exact order writeToParcel writes them. Changing one side without
	  * the other shifts every later value.
	  */
	 protected AdBean(Parcel in) {
		campid = in.readString();
		tgurl = in.readString();
		orderId = in.readString();
		price = in.readDouble();
		adprotol = in.readInt();
		// The boolean travels as an int, with 1 meaning true, matching writeToParcel.
		permitNotWifi = in.readInt() == 1;
		downloadUrl = in.readString();
		description = in.readString();
		notifyTitle = in.readString();
		packageName = in.readString();
		appName = in.readString();
		iconUrl = in.readString();
		versioncode = in.readInt();
		key = in.readInt();
		downloadWay = in.readInt();
	 }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(campid);
		dest.writeString(tgurl);
		dest.writeString(orderId);
		dest.writeDouble(price);
		dest.writeInt(adprotol);
		dest.writeInt(permitNotWifi?1:0);
		dest.writeString(downloadUrl);
		dest.writeString(description);
		dest.writeString(notifyTitle);
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeString(iconUrl);
		dest.writeInt(versioncode);
		dest.writeInt(key);
		dest.writeInt(downloadWay);
	}
}
