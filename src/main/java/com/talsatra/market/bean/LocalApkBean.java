/*
 * Describes an APK file found on storage. It reads the package name, version and label from the
 * archive through PackageManager, checks whether that package is installed, and fills the file
 * fields inherited from MediaFileInfo. Identity is the absolute path, which both hashCode and
 * equals use.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talsatra.market.util.CommonUtils;

import java.io.File;

public class LocalApkBean extends MediaFileInfo {
	
	
	private static final long serialVersionUID = -568529028524614138L;
	
	public int versionCode;
	
	public String versionName = "";
	
	public String packageName;
	
	public boolean isBorken;
	
	/**
	 * The constructor never sets this, so every new bean starts as UNINSTALL.
	 */
	public ApkStatus apkStatus = ApkStatus.UNINSTALL;
	
	public boolean isInstalled;
	
	public String labelName = "";
	
	public String fileExtension = "";
	
	public boolean isDelete;
	
	public static enum ApkStatus{
		NEW,
		OLD,
		UNINSTALL,
		INSTALL
	}
	
	/**
	 * A null file leaves the bean almost empty; a null context skips package parsing but still
	 * fills the file fields.
	 */
	public LocalApkBean(Context context, File file){
		if(file != null){
			fileType = MediaFileInfo.FileCategory.Apk;
			if(context != null){
			  try {
				  
				PackageManager packageManager = context.getPackageManager();
				// This returns null for an archive that cannot be parsed, and that case marks the
				// bean broken.
				PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_META_DATA);
				if(packageInfo != null){
					versionCode = packageInfo.versionCode;
					versionName = packageInfo.versionName;
					packageName = packageInfo.packageName;
					isInstalled = CommonUtils.isPackageInstalled(context, packageName);
					if(packageInfo.applicationInfo != null){
						// Pointing both source paths at the archive lets getApplicationLabel load
						// the label from the uninstalled file's resources.
						packageInfo.applicationInfo.sourceDir = file.getAbsolutePath();
						packageInfo.applicationInfo.publicSourceDir = file.getAbsolutePath();
						CharSequence charSequence = packageManager.getApplicationLabel(packageInfo.applicationInfo);
						if(!TextUtils.isEmpty(charSequence)){
							labelName = charSequence.toString();
						} else {
							// Fallback order: package name, then file name.
							labelName = !TextUtils.isEmpty(packageName)?packageName:file.getName();
						}
				      }
				} else {
					// 文件被破坏了
					isBorken = true;
				    isInstalled = false;
				}
			  } catch (Exception e){
				  
			  }
			}
			// Also covers a null context or an exception thrown above, where labelName is still
			// its empty default.
			labelName = TextUtils.isEmpty(labelName)?file.getName():labelName;
			filePath = file.getAbsolutePath();
			fileName = file.getName();
			fileSize = file.length();
			fileExtension = CommonUtils.getFileExtension(file.getName());
			ModifiedDate= file.lastModified();
			// A file with no parent gives "/"; otherwise the parent gets a trailing separator,
			// e.g. "/sdcard/a.apk" gives "/sdcard/".
			folderPath = TextUtils.isEmpty(file.getParent())?"/":file.getParent() + File.separator;
		}
	}
    public String toString(){
    	return "labelName:" + labelName + ",packageName:" + packageName + ",versionCode:" + versionCode + ",versionName:" + versionName;
    }
    
    public int hashCode(){
    	// Two beans for the same absolute path hash alike whatever their package data.
    	return filePath!=null?filePath.hashCode():super.hashCode();
    }
    
    public boolean equals(Object o){
    	 if(o==null)
    		return false;
    	 // Equality is judged only by hash codes, so it follows filePath whenever filePath is set.
    	 return o.hashCode()==this.hashCode();
    }
	
}
