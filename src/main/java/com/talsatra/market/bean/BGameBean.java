/*
 * Plain holder for one archive's details. It has no logic of its own; other code sets and reads
 * every field through the accessors.
 */
package com.talsatra.market.bean;

/**
 * A "big game" archive (.mpk): the zip, what its manifest.xml names, and its row in the bgame table.
 */
public class BGameBean {

    private String fileUID;
    private String moboPackage;
    private String pkg;
    private String name;
    private String zipPath;
    private String apkPath;
    private String dataPath;
    private String sdDataPath;
    private String iconPath;
    private String versionName;
    private int versionCode;
    /** Unpacked size of all entries. */
    private long size;
    /**
     * Unlike size, this is an int, so a value above Integer.MAX_VALUE (about 2 GiB) does not fit.
     */
    private int apkSize;
    private long updateTime;

    public String getFileUID() { return fileUID; }
    public void setFileUID(String fileUID) { this.fileUID = fileUID; }
    public String getMoboPackage() { return moboPackage; }
    public void setMoboPackage(String moboPackage) { this.moboPackage = moboPackage; }
    public String getPkg() { return pkg; }
    public void setPkg(String pkg) { this.pkg = pkg; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public String getApkPath() { return apkPath; }
    public void setApkPath(String apkPath) { this.apkPath = apkPath; }
    public String getDataPath() { return dataPath; }
    public void setDataPath(String dataPath) { this.dataPath = dataPath; }
    public String getSdDataPath() { return sdDataPath; }
    public void setSdDataPath(String sdDataPath) { this.sdDataPath = sdDataPath; }
    public String getIconPath() { return iconPath; }
    public void setIconPath(String iconPath) { this.iconPath = iconPath; }
    public String getVersionName() { return versionName; }
    public void setVersionName(String versionName) { this.versionName = versionName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public int getApkSize() { return apkSize; }
    public void setApkSize(int apkSize) { this.apkSize = apkSize; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
}
