/*
 * A wallpaper picture as a download task: it is built from a server JSON object, from a Parcel, or
 * as an empty copy target. The JSON constructor stores the picture fields and derives three icon
 * URLs, then fills the DownloadTask base with name, URL, id and save path. writeToParcel and the
 * Parcel constructor both handle the base part first and then the same fields in the same order.
 * copyTo mirrors every field onto another bean.
 */
package com.talsatra.market.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talsatra.market.download.DownloadTask;
import com.talsatra.market.download.MediaType;
import com.talsatra.market.util.StoragePaths;

import org.json.JSONObject;

public class PictureBean extends DownloadTask {

  public static final Parcelable.Creator<PictureBean> CREATOR = new PictureBeanCreator();

  private int    id;
  private String iconpath;

  private String iconpathS;
  private String iconpathM;
  private String iconpathL;

  private int    wptype;
  private String defaulttag;
  private String defaultname;
  private String name;
  private String dloadtotnum;
  private String md5;
  private String path;
  private String wpname;
  private String format;

  public PictureBean() {
    // Only marks the task as a picture; getCopy relies on this and then fills everything through
    // copyTo.
    setFileType(MediaType.PICTURE.code);
  }

  public PictureBean(Context ctx, JSONObject jos) {
    setFileType(MediaType.PICTURE.code);
    // optInt gives 0 and optString gives an empty string when a key is missing, so no field here
    // is left null.
    id = jos.optInt("id");
    iconpath = jos.optString("iconpath");
    wptype = jos.optInt("wptype");
    defaulttag = jos.optString("defaulttag");
    defaultname = jos.optString("defaultname");
    name = jos.optString("name");
    dloadtotnum = jos.optString("dloadtotnum");
    md5 = jos.optString("md5");
    path = jos.optString("path");
    wpname = jos.optString("wpname");
    format = jos.optString("format");
    // Each size variant is iconpath followed by a fixed file name and the format, e.g. iconpath
    // "img/12/" and format "jpg" give "img/12/wallpaper_s.jpg".
    iconpathS = iconpath + "wallpaper_s." + format;
    iconpathM = iconpath + "wallpaper_m." + format;
    iconpathL = iconpath + "wallpaper_l." + format;
    setDownloadName(name);
    setDownloadUrl(path);
    setDownloadId(String.valueOf(id));
    // Save path is mediaDir plus the cleaned name, a dash, the id, a dot and the cleaned format,
    // e.g. name "Sea/Sky", id 7, format "png" give "Sea_Sky-7.png" under mediaDir.
    setDownloadSavePath(StoragePaths.mediaDir + fileNamePart(name) + "-" + String.valueOf(id) + "." + fileNamePart(format));
  }

  /**
   * Turns both kinds of slash into underscores so a name or format cannot add directory levels to
   * the save path. A null input is returned as null.
   */
  private static String fileNamePart(String part) {
    return part == null ? null : part.replace('/', '_').replace('\\', '_');
  }

  /**
   * The base class reads its part first. The fields then follow exactly the order of
   * writeToParcel, and a change in one order shifts every later read.
   */
  PictureBean(Parcel in) {
    super(in);
    id = in.readInt();
    iconpath = in.readString();
    iconpathS = in.readString();
    iconpathM = in.readString();
    iconpathL = in.readString();
    wptype = in.readInt();
    defaulttag = in.readString();
    defaultname = in.readString();
    name = in.readString();
    dloadtotnum = in.readString();
    md5 = in.readString();
    path = in.readString();
    wpname = in.readString();
    format = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The superclass data must come first to match the Parcel constructor, which calls super(in)
    // before reading these fields.
    super.writeToParcel(dest, flags);
    dest.writeInt(id);
    dest.writeString(iconpath);
    dest.writeString(iconpathS);
    dest.writeString(iconpathM);
    dest.writeString(iconpathL);

    dest.writeInt(wptype);
    dest.writeString(defaulttag);
    dest.writeString(defaultname);
    dest.writeString(name);
    dest.writeString(dloadtotnum);
    dest.writeString(md5);
    dest.writeString(path);
    dest.writeString(wpname);
    dest.writeString(format);
  }

  @Override
  public DownloadTask getCopy() {
    // The no-arg constructor sets the picture file type, then copyTo overwrites base and picture
    // fields with this bean's values.
    PictureBean bean = new PictureBean();
    this.copyTo(bean);
    return bean;
  }

  public void copyTo(PictureBean bean) {
    // super.copyTo carries over the download state. The lines below copy each picture field, and
    // the strings are shared since they are immutable.
    super.copyTo(bean);
    bean.id = this.id;
    bean.iconpath = this.iconpath;
    bean.iconpathS = this.iconpathS;
    bean.iconpathM = this.iconpathM;
    bean.iconpathL = this.iconpathL;

    bean.wptype = this.wptype;
    bean.defaulttag = this.defaulttag;
    bean.defaultname = this.defaultname;
    bean.name = this.name;
    bean.dloadtotnum = this.dloadtotnum;
    bean.md5 = this.md5;
    bean.path = this.path;
    bean.wpname = this.wpname;
    bean.format = this.format;
  }

  public String getDefaultname() {
    return defaultname;
  }

  public void setDefaultname(String defaultname) {
    this.defaultname = defaultname;
  }

  public String getDefaulttag() {
    return defaulttag;
  }

  public void setDefaulttag(String defaulttag) {
    this.defaulttag = defaulttag;
  }

  public String getDloadtotnum() {
    return dloadtotnum;
  }

  public void setDloadtotnum(String dloadtotnum) {
    this.dloadtotnum = dloadtotnum;
  }

  public String getFormat() {
    return format;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public String getIconpath() {
    return iconpath;
  }

  public void setIconpath(String iconpath) {
    this.iconpath = iconpath;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getWpname() {
    return wpname;
  }

  public void setWpname(String wpname) {
    this.wpname = wpname;
  }

  public int getWptype() {
    return wptype;
  }

  public void setWptype(int wptype) {
    this.wptype = wptype;
  }

  public String getIconpathL() {
    return iconpathL;
  }

  public void setIconpathL(String iconpathL) {
    this.iconpathL = iconpathL;
  }

  public String getIconpathM() {
    return iconpathM;
  }

  public void setIconpathM(String iconpathM) {
    this.iconpathM = iconpathM;
  }

  public String getIconpathS() {
    return iconpathS;
  }

  public void setIconpathS(String iconpathS) {
    this.iconpathS = iconpathS;
  }
}
