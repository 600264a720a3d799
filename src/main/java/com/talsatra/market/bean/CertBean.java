/*
 * Carries a string-to-string map across process boundaries as a Parcelable. writeToParcel writes
 * the whole map, and the Parcel constructor reads it back into the field's fresh HashMap, so both
 * sides must stay in step.
 */
package com.talsatra.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CertBean implements Parcelable {
	public Map<String, String> certMap = new HashMap<String, String>();
	
	public CertBean(Map<String, String> certMap) {
		this.certMap = certMap;
	}
	
	public CertBean(Parcel src) {
		src.readMap(certMap, HashMap.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeMap(certMap);
		} catch (Exception e) {
		}
	}
	
	public static final Parcelable.Creator<CertBean> CREATOR = new CertBeanCreator(); 
	

}
