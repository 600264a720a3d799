/*
 * Copies a user's id, email, first name, gender, birthday and location from a Facebook JSON reply,
 * then takes a 200 by 200 picture address from the SDK's current profile. A null JSON object
 * leaves every field at its default.
 */
package com.talsatra.market.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.Profile;

import org.json.JSONObject;

public class FacebookUserInfo {
	
	public String id;
	
	public String email;
	
	public String name; // nick name
	
	public Uri imageUrl;
	
	public int gender;
	
	public String birthday;
	
	public String location;
	
	public FacebookUserInfo(JSONObject jsonObject){
		if(jsonObject != null){
			id = jsonObject.optString("id");
			email = jsonObject.optString("email");
			// The display name comes from the first_name key, not from a full name.
			name = jsonObject.optString("first_name");
			String reqGender = jsonObject.optString("gender");
			// Only the exact string "male" gives 1, so "female", any other value or a missing key
			// all give 0.
			gender = TextUtils.equals(reqGender, "male")?1:0;
			birthday  = jsonObject.optString("birthday");
		    location = jsonObject.optString("location");
		    // The picture comes from the logged-in profile, not from the JSON, and imageUrl stays
		    // null when there is no current profile.
		    Profile profile = Profile.getCurrentProfile();
		    if(profile != null){
		    	 imageUrl = profile.getProfilePictureUri(200, 200);
		    }
		}
	}

}
