/*
 * Downloads one package over HTTPS on an AsyncTask worker and reports to a Handler. doInBackground
 * registers the task with TaskManager and calls download, which opens the target file. writeToFile
 * streams the response into that file in 8 KB chunks and posts progress as message 2, at most
 * about once a second. After reading, it checks the byte count and SHA-256 and posts 4 on success,
 * which starts the install, or 3 after a cancel and 5 for any other failure. cancel disconnects
 * from a separate thread and deletes the download dir.
 */
package com.huawei.updatesdk.b.d;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask extends AsyncTask<Void, Void, Void> {
    /**
     * Set by cancel just before it disconnects, so a transfer broken off by cancel reports 3
     * rather than 5.
     */
    private boolean cancelled = false;
    private DownloadInfo downloadInfo;
    /**
     * Kept in a field so cancel and disconnect can close the connection while the read loop is
     * blocked.
     */
    private HttpsURLConnection connection;
    /**
     * Stays null when the info has no package name; it goes into every posted message.
     */
    private String pkgName;
    /**
     * Created with the task, so messages are delivered on the looper of the thread that constructs
     * the task.
     */
    private Handler handler = new ProgressHandler();
    private static class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Object obj = message.obj;
            // Messages not built by postProgress carry no DownloadInfo and are dropped.
            if (!(obj instanceof DownloadInfo)) {
                return;
            }
            DownloadInfo downloadinfo = (DownloadInfo) obj;
            Intent intent = new Intent();
            com.huawei.updatesdk.core.intent.IntentWrapper intentWrapper = com.huawei.updatesdk.core.intent.IntentWrapper.wrap(intent);
            switch (message.what) {
                case 2:
                    long size = downloadinfo.getSize();
                    intent.putExtra(StringDecoder._se_v1("").intern(), size);
                    long progress = downloadinfo.getProgress();
                    intent.putExtra(StringDecoder._se_v1("").intern(), progress);
                    com.huawei.updatesdk.event.EventDispatcher.getInstance().notifyAdded(intentWrapper);
                    return;
                case 4:
                    InstallLauncher.install(com.huawei.updatesdk.framework.runtime.context.AppContextHolder.getInstance().getContext(), getDownloadDir() + StringDecoder._se_v1("").intern(), downloadinfo.getPkgName());
                    // the status is reported as for 3 and 5
                case 3:
                case 5:
                    break;
                default:
                    return;
            }
            Bundle bundle = new Bundle();
            // The bundle carries the status code itself: 3, 4 or 5.
            bundle.putInt(StringDecoder._se_v1("").intern(), message.what);
            intent.putExtras(bundle);
            com.huawei.updatesdk.event.EventDispatcher.getInstance().notifyRemoved(intentWrapper);
        }
    }
    public DownloadTask(DownloadInfo downloadinfo) {
        this.downloadInfo = downloadinfo;
        // An empty package name leaves pkgName null rather than empty.
        if (!TextUtils.isEmpty(downloadinfo.getPkgName())) {
            this.pkgName = downloadinfo.getPkgName();
        }
    }
    private void postProgress(int progress, long size, String pkgName, int what) {
        // A fresh DownloadInfo per message, so a message still in the queue is not changed by
        // later reports.
        DownloadInfo downloadinfo = new DownloadInfo();
        downloadinfo.setProgress(progress);
        downloadinfo.setSize(size);
        downloadinfo.setPkgName(pkgName);
        // The handler is read once into a local, so a concurrent detachHandler cannot null it
        // between the check and the send.
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, downloadinfo));
        }
    }
    private void download(DownloadInfo downloadinfo, String dir) {
        String closeError = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // With a null info or an empty URL nothing happens: no file is created and no status
        // message is posted.
        if (downloadinfo != null && !TextUtils.isEmpty(downloadinfo.getUrl())) {
            String apkPath = dir + StringDecoder._se_v1("").intern();
            File file = new File(apkPath);
            FileOutputStream fileoutputstream = null;
            try {
                // Opening without append truncates any earlier file at this path.
                fileoutputstream = new FileOutputStream(file);
                if (!this.writeToFile(downloadinfo, fileoutputstream, apkPath)) {
                    // On failure the whole download dir is deleted, partial file included.
                    com.huawei.updatesdk.stringtable.FileUtils.deleteRecursively(new File(DownloadTask.getDownloadDir()));
                }
            } catch (FileNotFoundException ex) {
                com.huawei.updatesdk.log.UpdateLog.error(tag, StringDecoder._se_v1("").intern() + ex.toString());
            } catch (Exception ex) {
                com.huawei.updatesdk.log.UpdateLog.error(tag, StringDecoder._se_v1("").intern() + ex.toString());
            } finally {
                // Closing again is harmless once writeToFile's buffered stream has closed this
                // underlying stream.
                if (fileoutputstream != null) {
                    try {
                        fileoutputstream.close();
                    } catch (IOException ex) {
                        com.huawei.updatesdk.log.UpdateLog.error(tag, closeError);
                    }
                }
            }
        }
    }
    /**
     * Closes each stream in its own try, so a failure on the first still lets the second close;
     * errors are only logged.
     */
    private void closeStreams(InputStream inputstream, OutputStream outputstream) {
        String tag = StringDecoder._se_v1("").intern();
        String closeError = StringDecoder._se_v1("").intern();
        if (inputstream != null) {
            try {
                inputstream.close();
            } catch (IOException ex) {
                com.huawei.updatesdk.log.UpdateLog.error(tag, closeError + ex.toString());
            }
        }
        if (outputstream != null) {
            try {
                outputstream.close();
            } catch (IOException ex) {
                com.huawei.updatesdk.log.UpdateLog.error(tag, closeError + ex.toString());
            }
        }
    }
    private boolean writeToFile(DownloadInfo downloadinfo, OutputStream outputstream, String apkPath) {
        boolean success = false;
        // Stays -1 until the response is accepted, so a failure before that, such as a 404, posts
        // size -1.
        long total = -1L;
        int downloaded = 0;
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        try {
            HttpsURLConnection connection = DownloadHelper.getInstance().openConnection(downloadinfo.getUrl());
            this.connection = connection;
            if (connection == null) {
                return false;
            }
            connection.connect();
            int responseCode = this.connection.getResponseCode();
            // Only 200 and 206 are accepted; any other code returns false, and the finally block
            // then posts 5, or 3 after a cancel.
            if (200 != responseCode && 206 != responseCode) {
                return false;
            }
            // The expected size comes from the DownloadInfo, not from the response headers.
            total = downloadinfo.getSize();
            try {
                bufferedinputstream = new BufferedInputStream(this.connection.getInputStream(), 8192);
                bufferedoutputstream = new BufferedOutputStream(outputstream, 8192);
                byte[] buffer = new byte[8192];
                long lastReport = 0L;
                int read;
                while ((read = bufferedinputstream.read(buffer)) != -1) {
                    bufferedoutputstream.write(buffer, 0, read);
                    downloaded += read;
                    // progress is reported at most once a second
                    if (Math.abs(System.currentTimeMillis() - lastReport) > 1000L) {
                        lastReport = System.currentTimeMillis();
                        // No progress is posted when the count equals the expected size;
                        // completion is reported by code 4 instead.
                        if (downloaded != total) {
                            postProgress(downloaded, total, this.pkgName, 2);
                        }
                    }
                }
            } finally {
                // Closing here flushes the buffered bytes to the file before its digest is
                // computed. Nulling the variables keeps the outer finally from closing them a
                // second time.
                this.closeStreams(bufferedinputstream, bufferedoutputstream);
                bufferedinputstream = null;
                bufferedoutputstream = null;
            }
            // the download counts only when the size and the digest match
            success = downloaded == total && total > 0L && !TextUtils.isEmpty(downloadinfo.getSha256())
                    && downloadinfo.getSha256().equalsIgnoreCase(com.huawei.updatesdk.stringtable.FileUtils.computeFileDigest(apkPath, StringDecoder._se_v1("").intern()));
            // Example: with expected size 1000, reading 1000 bytes with a matching digest gives
            // success and message 4. Reading 999 bytes, an expected size of 0, or an empty
            // expected digest gives failure.
            if (success) {
                postProgress(downloaded, total, this.pkgName, 4);
            }
            return success;
        } catch (Exception ex) {
            String tag = StringDecoder._se_v1("").intern();
            // Any exception, including one from opening the connection, is logged and counts as a
            // failure.
            com.huawei.updatesdk.log.UpdateLog.error(tag, StringDecoder._se_v1("").intern() + ex.toString());
            return false;
        } finally {
            if (!success) {
                // A cancel sets cancelled before it disconnects, so a read cut short that way
                // reports 3 and any other failure reports 5.
                int what = this.cancelled ? 3 : 5;
                postProgress(downloaded, total, this.pkgName, what);
            }
            this.closeStreams(bufferedinputstream, bufferedoutputstream);
            // Runs on every outcome, including the early returns for a null connection or a
            // rejected response code, and pairs with the addTask in doInBackground.
            com.huawei.updatesdk.task.TaskManager.getTasks().remove(this);
            this.disconnect();
        }
    }
    private void disconnect() {
        HttpsURLConnection connection = this.connection;
        if (connection != null) {
            connection.disconnect();
        }
    }
    // download directory, created when missing; empty when it is not available
    private static String getDownloadDir() {
        String cacheDir = com.huawei.updatesdk.framework.runtime.context.AppContextHolder.getInstance().getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String path = cacheDir + StringDecoder._se_v1("").intern();
        File file = new File(path);
        return file.exists() || file.mkdirs() ? path : "";
    }
    @Override protected Void doInBackground(Void... voidArr) {
        // Registered before the transfer starts; writeToFile's finally block removes it.
        com.huawei.updatesdk.task.TaskManager.addTask(this);
        download(this.downloadInfo, getDownloadDir());
        return null;
    }
    public void cancel() {
        // The disconnect and the deletion run on a new thread, so the caller does not wait for
        // either.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    cancelled = true;
                    connection.disconnect();
                }
                // The download dir is deleted whether or not a connection had been opened.
                com.huawei.updatesdk.stringtable.FileUtils.deleteRecursively(new File(getDownloadDir()));
            }
        }).start();
    }
    public void detachHandler() {
        // After this, postProgress drops every message, so no progress, install or status event
        // follows.
        this.handler = null;
    }
    @Override
    protected void onCancelled() {
        // AsyncTask calls this on its main thread once doInBackground has returned after
        // cancellation; it then runs the same teardown as cancel.
        super.onCancelled();
        cancel();
    }
}
