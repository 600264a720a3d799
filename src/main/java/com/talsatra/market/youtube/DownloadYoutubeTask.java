/*
 * AsyncTask that fetches the player library jar for a YoutubeLoader and reports the outcome.
 * downloadJar runs on a background thread, streams the body into youtube.tmp under appDataDir and
 * renames it to youtube.jar. Back on the UI thread, onPostExecute records the jar's version in
 * preferences, calls the callback and dismisses the owner's progress dialog. The task reads the
 * owner's context and progressDialog fields directly, and both cancel paths also dismiss that
 * dialog.
 */
package com.talsatra.market.youtube;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talsatra.market.util.AppSettings;
import com.talsatra.market.util.SharedPrefs;
import com.talsatra.market.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadYoutubeTask extends AsyncTask<String, Integer, Boolean> {
	
    final YoutubeLoader owner;
	
	/**
	 * May be null, in which case both callbacks are skipped.
	 */
	final DownloadCallback callback;
	
	DownloadYoutubeTask(YoutubeLoader loader, DownloadCallback cb) {
    	owner = loader;
		callback = cb;
	}
	
    /**
     * Downloads youtubelib
     */
    @Override
    protected Boolean doInBackground(String... params) {
        return downloadJar();
    }

    @Override
    protected void onCancelled(Boolean result) {
        // AsyncTask's default onCancelled(Result) calls onCancelled(), so the dismissal can run
        // twice; each attempt ignores any exception.
        super.onCancelled(result);
        // Remove progress dialog forcibly
        try {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
    	
        if (result) {
            // Save version of youtube to preference xml
            // Get the version of youtubelib
            int version = YoutubeLoader.getYoutubeVersion(owner.context);
            // The version is read back from the renamed jar, and it is 0 if the jar cannot be
            // loaded.
            SharedPrefs.putInt(owner.context, "SETTING_PRE",
                    AppSettings.youtubeLibVersionCode.key, version);
            if (callback != null) {
            	callback.onSuccess();
            }
        } else {
            if (callback != null) {
            	callback.onFailure();
            }
        }
        // Remove progress dialog forcibly
        try {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Remove progress dialog forcibly
        try {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }

    /**
     * Download youtubelib from the URL stored in the settings, or from the default URL if none
     * is stored.
     */
    private Boolean downloadJar() {
        // An empty stored URL selects the built-in default.
        String downloadUrl = SharedPrefs.getString(owner.context, "SETTING_PRE",
                AppSettings.youtubeLibDownloadUrl.key, "");
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = "http://downloads.example/conf/android/release/playerLib/playerLib_8.jar";
        }
        boolean success = false;
        String jarPath = StoragePaths.appDataDir;
        // The old jar is removed before the request, so a failure later leaves no jar, and
        // getYoutubeVersion then reports 0.
        File oldFile = new File(jarPath, "youtube.jar");
        if (oldFile.exists()) {
            oldFile.delete();
        }
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(downloadUrl);
        try {
            HttpResponse response = client.execute(get);
            // 获取响应对象
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                long total = entity.getContentLength();
                // Only a positive Content-Length is accepted, since progress divides by it; an
                // unknown length of -1 or an empty body counts as failure.
                if (total > 0) {
                    InputStream stream = entity.getContent();
                    FileOutputStream myOutput = null;
                    if (stream != null) {
                        String tempPath = StoragePaths.appDataDir;
                        File tempFile = new File(tempPath, "youtube.tmp");
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        myOutput = new FileOutputStream(tempFile);
                        byte buf[] = new byte[1024];
                        int sum = 0;
                        do {
                            int numRead = stream.read(buf);
                            // The loop stops at the end of the stream or when the task is
                            // cancelled.
                            if (numRead == -1 || isCancelled()) {
                                break;
                            }
                            myOutput.write(buf, 0, numRead);
                            sum += numRead;
                            // 更新进度条
                            int pro = (int) (((float) sum / total) * 100);
                            // The percentage is the share of total bytes read so far, e.g. 512 of
                            // 2048 bytes gives 25; 100 is held back until the rename.
                            if (pro != 100) {
                                publishProgress(pro);
                            }
                        } while (true);
                    }

                    if (myOutput != null) {
                        myOutput.flush();
                        myOutput.close();
                    }
                    // Rename temp finish file as new file
                    String newPath = StoragePaths.appDataDir;
                    // The temp name keeps youtube.jar from appearing until the stream has ended.
                    File newFile = new File(newPath, "youtube.tmp");
                    File file2 = new File(StoragePaths.appDataDir, "youtube.jar");
                    newFile.renameTo(file2);
                    publishProgress(100);
                    success = true;
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
        } catch (Exception e) {
            // Any network or file exception, e.g. from execute, read or write, is reported as
            // failure.
            success = false;
        }
        return success;
    }

}
