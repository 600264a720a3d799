/*
 * Describes one download and carries it through the module. It holds the identity (id, name, URL,
 * save path, file type), progress counters, a status code and pricing fields. It is written to and
 * rebuilt from a Parcel through DownloadTaskCreator. DownloadWorker changes progress and status on
 * a shared instance, and the copy methods take snapshots or merge progress into another instance.
 * The display helpers turn byte counts into text and a 0–100 percentage.
 */
package com.talsatra.market.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talsatra.market.download.util.FormatUtils;

public class DownloadTask implements Parcelable {

    /**
     * The status codes are distinct powers of two, but all shown code compares them with == and
     * never combines them.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_FINISHED = 16;
    public static final int STATUS_ERROR = 32;
    public static final int STATUS_INIT = 8;
    private String downloadId; // 下载Id
    private String downloadName;
    private String downloadUrl;
    private String mimeType;
    private String downloadSavePath;
    private long downloadFinishedSize = 0; // 下载长度
    private long downloadTotalSize = 0; // 下载总长度
    private long downloadSpeed; // 下载速度
    /**
     * A new task starts in STATUS_INIT, not STATUS_PENDING. reset puts it back there.
     */
    private int downloadStatus = STATUS_INIT;
    private int fileType;
    private long lineId = 0;
    private long completedTime = 0;// 下载完成时间
    protected int deMerIntegral;
    protected double merPrice;
    protected String currency;

    public DownloadTask()
    {
    }

    /**
     * Clears only progress and status. The total size, save path and identity are kept, so a later
     * run starts from byte 0 against the same target.
     */
    public void reset() {
        this.downloadFinishedSize = 0;
        this.downloadSpeed = 0;
        this.downloadStatus = STATUS_INIT;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together.
     */
    protected DownloadTask(Parcel in) {
        downloadId = in.readString();
        downloadName = in.readString();
        downloadUrl = in.readString();
        mimeType = in.readString();
        downloadSavePath = in.readString();
        downloadFinishedSize = in.readLong();
        downloadTotalSize = in.readLong();
        downloadSpeed = in.readLong();
        downloadStatus = in.readInt();
        fileType = in.readInt();
        lineId = in.readLong();
        completedTime = in.readLong();
        deMerIntegral = in.readInt();
        merPrice = in.readDouble();
        currency = in.readString();
    }

    /**
     * The Android Parcelable contract requires this static field to be named CREATOR.
     */
    public static final Creator<DownloadTask> CREATOR = new DownloadTaskCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadId);
        dest.writeString(downloadName);
        dest.writeString(downloadUrl);
        dest.writeString(mimeType);
        dest.writeString(downloadSavePath);
        dest.writeLong(downloadFinishedSize);
        dest.writeLong(downloadTotalSize);
        dest.writeLong(downloadSpeed);
        dest.writeInt(downloadStatus);
        dest.writeInt(fileType);
        dest.writeLong(lineId);
        dest.writeLong(completedTime);
        dest.writeInt(deMerIntegral);
        dest.writeDouble(merPrice);
        dest.writeString(currency);
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null && o instanceof DownloadTask) {
            DownloadTask dm = (DownloadTask) o;
            if (this.downloadName == null || this.downloadSavePath == null) {
                result = TextUtils.equals(downloadId, dm.downloadId);
            } else {
                result = TextUtils.equals(this.downloadName, dm.downloadName)
                        && TextUtils.equals(downloadId, dm.downloadId)
                        && TextUtils.equals(downloadSavePath, dm.downloadSavePath)
                        && this.fileType == dm.fileType;
            }
        }
        return result;
    }

    /**
     * Builds a new task whose every field equals this one, by going through copyTo.
     */
    public DownloadTask getCopy() {
        DownloadTask task = new DownloadTask();
        copyTo(task);
        return task;
    }

    /**
     * Copies every field, including the pricing ones. Strings are shared references, which is
     * harmless because strings are immutable.
     */
    public void copyTo(DownloadTask desTask) {
        desTask.downloadId = this.downloadId;
        desTask.downloadName = this.downloadName;
        desTask.downloadUrl = this.downloadUrl;
        desTask.mimeType = this.mimeType;
        desTask.downloadSavePath = this.downloadSavePath;
        desTask.downloadFinishedSize = this.downloadFinishedSize;
        desTask.downloadTotalSize = this.downloadTotalSize;
        desTask.downloadSpeed = this.downloadSpeed;
        desTask.downloadStatus = this.downloadStatus;
        desTask.fileType = this.fileType;
        desTask.lineId = this.lineId;
        desTask.completedTime = this.completedTime;
        desTask.deMerIntegral = this.deMerIntegral;
        desTask.merPrice = this.merPrice;
        desTask.currency = this.currency;
    }

    /**
     * 只把下载的过程中改变的属性复制给目标对象
     *
     * @param desTask
     */
    public void copyDownloadDataTo(DownloadTask desTask) {
        // Leaves the id, name, mime type, file type and pricing fields of the target untouched.
        // Only state that a download run changes is merged in.
        desTask.downloadUrl = this.downloadUrl;
        desTask.downloadFinishedSize = this.downloadFinishedSize;
        desTask.downloadTotalSize = this.downloadTotalSize;
        desTask.downloadSpeed = this.downloadSpeed;
        desTask.downloadStatus = this.downloadStatus;
        desTask.lineId = this.lineId;
        desTask.downloadSavePath = this.downloadSavePath;
        desTask.completedTime = this.completedTime;
    }

    @Override
    public int hashCode() {
        int downloadNameCode = downloadName == null ? 0 : downloadName.hashCode();
        return downloadId.hashCode() + downloadNameCode;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadName() {
        return downloadName;
    }

    public void setDownloadName(String downloadName) {
        this.downloadName = downloadName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    /**
     * Adds ".temp" to the save path. For example, "/sdcard/a.apk" becomes "/sdcard/a.apk.temp".
     * DownloadWorker writes here and renames to the save path when the download ends.
     */
    public String getDownloadSavePathTemp() {
        return downloadSavePath + ".temp";
    }

    public void setDownloadSavePath(String downloadSavePath) {
        this.downloadSavePath = downloadSavePath;
    }

    public long getDownloadFinishedSize() {
        return downloadFinishedSize;
    }

    public void setDownloadFinishedSize(long downloadFinishedSize) {
        this.downloadFinishedSize = downloadFinishedSize;
    }

    public long getDownloadTotalSize() {
        return downloadTotalSize;
    }

    public void setDownloadTotalSize(long downloadTotalSize) {
        this.downloadTotalSize = downloadTotalSize;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(long downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Shows a speed only while running. In every other status it returns a fixed zero string,
     * whatever value downloadSpeed still holds.
     */
    public String getDownloadSpeedStr() {
        if (downloadStatus == STATUS_RUNNING) {
            return FormatUtils.formatSize(downloadSpeed) + "/s";
        } else {
            return "0KB/s";
        }
    }

    public String getDownloadProgressStr() {
        return FormatUtils.formatSize(downloadFinishedSize) + "/"
                + FormatUtils.formatSize(downloadTotalSize);
    }

    /**
     * Multiplies before dividing so integer division keeps precision. For example, 512 finished of
     * 2048 total gives 51200 / 2048 = 25. A total of 0 or less, such as -1 when the length is
     * unknown, gives 0.
     */
    public int getDownloadProgress() {
        return (int) (downloadTotalSize > 0 ? (downloadFinishedSize * 100 / downloadTotalSize) : 0);
    }

    public String getDownloadTotalSizeStr() {
        return FormatUtils.formatSize(downloadTotalSize);
    }

    public long getLineId() {
        return lineId;
    }

    public void setLineId(long lineId) {
        this.lineId = lineId;
    }

    public long getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(long completedTime) {
        this.completedTime = completedTime;
    }

    public double getMerPrice() {
        return merPrice;
    }

    public void setMerPrice(double merPrice) {
        this.merPrice = merPrice;
    }

    public int getDeMerIntegral() {
        return deMerIntegral;
    }

    public void setDeMerIntegral(int deMerIntegral) {
        this.deMerIntegral = deMerIntegral;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
