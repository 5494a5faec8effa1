/*
 * Downloads an update file to local storage with resume support, reporting numeric status codes to
 * a DownloadListener. download checks the parameters, storage state, target path and free space
 * before calling runDownload. runDownload loads the saved UpdateRecord, chooses to resume, restart
 * or accept a finished file, streams the body through HttpClientApi and verifies the hash. The
 * stream from createOutputStream saves progress and reports 2100 as bytes arrive.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.update.provider.UpdateProvider;
import com.huawei.hms.utils.Checker;
import com.huawei.hms.utils.FileUtil;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

public class UpdateDownloader implements DownloadController {
    // 下载的分辨(*3 buffer,reserve)
    private static final int RESERVE_FACTOR = 3;

    public final Context context;

    public final HttpClientApi httpClient;

    /**
     * Saved url, size, checksum and byte count, keyed by file name; it must be loaded or
     * initialised before a stream is created.
     */
    public final UpdateRecord progressStore;

    public DownloadListener listener;

    /**
     * Set by download; runDownload and every progress report read it, so download must resolve it
     * first.
     */
    public File targetFile;

    /**
     * 构造函数
     *
     * @param context context
     */
    public UpdateDownloader(Context context) {
        this.httpClient = new HttpDownloader();
        this.progressStore = new UpdateRecord();
        this.context = context.getApplicationContext();
    }

    /**
     * The byte counter starts from progressStore's saved count, so call this only after load or
     * init has run.
     */
    public final PreallocatedFileOutputStream createOutputStream(File targetFile, final int fileSize, final String fileName)
        throws IOException {
        return new PreallocatedFileOutputStream(targetFile, fileSize) {
            public long lastReportTime = 0;

            public int downloaded = progressStore.getDownloadedBytes();

            @Override
            public void write(byte[] buffer, int offset, int byteCount) throws IOException {
                super.write(buffer, offset, byteCount);
                downloaded += byteCount;
                // 超过上限后不再上报进度
                if (downloaded > 209715200) {
                    return;
                }
                long current = System.currentTimeMillis();
                // 内部节流防止沟通过繁
                if (Math.abs(current - lastReportTime) > 1000) {
                    lastReportTime = current;
                    publish(downloaded);
                }

                // Ensures the final byte count is saved and reported even inside the throttle
                // window, unless past the cap.
                if (downloaded == fileSize) {
                    publish(downloaded);
                }
            }

            public final void publish(int downloaded) {
                progressStore.saveProgress(getContext(), downloaded, fileName);
                reportProgress(2100, downloaded, fileSize);
            }
        };
    }

    @Override
    public void cancel() {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Clearing the listener first means progress still reported by the running download is
        // dropped.
        setListener(null);
        httpClient.cancel();
    }

    /**
     * Synchronized with setListener so a report cannot race with cancel clearing the listener;
     * with no listener nothing happens.
     */
    public final synchronized void reportProgress(int status, int downloaded, int totalSize) {
        if (listener != null) {
            listener.onProgress(status, downloaded, totalSize, targetFile);
        }
    }

    public final synchronized void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void download(DownloadListener listener, DownloadParams downloadParams) {
        Checker.checkNonNull(listener, StringDecoder._se_v1("").intern());
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        setListener(listener);
        if (downloadParams == null || !downloadParams.isValid()) {
            // 开发者传入参数不符合
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            reportProgress(2201, 0, 0);
            return;
        }

        final String state = Environment.getExternalStorageState();
        if (!StringDecoder._se_v1("").intern().equals(state)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            reportProgress(2204, 0, 0);
            return;
        }

        String name = downloadParams.fileName;
        if (TextUtils.isEmpty(name)) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            reportProgress(2201, 0, 0);
            return;
        }

        // The local name is the given name plus a fixed suffix; a null result is reported like
        // unusable storage (2204).
        final File downloadDir = UpdateProvider.getLocalFile(context, name + StringDecoder._se_v1("").intern());
        targetFile = downloadDir;
        if (targetFile == null) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            reportProgress(2204, 0, 0);
            return;
        }

        final File parent = targetFile.getParentFile();
        // mkdirs returns false when the directory already exists, so isDirectory separates that
        // case from a real failure.
        if (parent == null || (!parent.mkdirs() && !parent.isDirectory())) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            reportProgress(2201, 0, 0);
            return;
        }

        // buffer,reserve
        long usableSpac = parent.getUsableSpace();
        long minSpace = downloadParams.fileSize * RESERVE_FACTOR;
        if (usableSpac < minSpace) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern());
            reportProgress(2203, 0, 0);
            return;
        }

        try {
            runDownload(downloadParams);
        } catch (DownloadException ex) {
            HMSLog.w(tag, StringDecoder._se_v1("").intern());
            reportProgress(2101, 0, 0);
        }
    }

    public void runDownload(DownloadParams downloadParams) throws DownloadException {
        String tag = StringDecoder._se_v1("").intern();
        HMSLog.i(tag, StringDecoder._se_v1("").intern());
        PreallocatedFileOutputStream os = null;
        try {
            String name = downloadParams.fileName;
            if (TextUtils.isEmpty(name)) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern());
                reportProgress(2201, 0, 0);
                return;
            }

            // 从之前的进度获取断点续传
            progressStore.load(getContext(), name);
            // Resume only when the saved record has the same url, size and checksum; any mismatch
            // restarts from zero.
            if (progressStore.matches(downloadParams.url, downloadParams.fileSize, downloadParams.checksum)) {
                if (progressStore.getDownloadedBytes() == progressStore.getFileSize()) {
                    // 已经下载完成,校验文件
                    if (FileUtil.verifyHash(downloadParams.checksum, targetFile)) {
                        reportProgress(2000, 0, 0);
                        return;
                    }
                    // A complete record whose file fails the hash is reset so the whole file is
                    // fetched again.
                    progressStore.init(downloadParams.url, downloadParams.fileSize, downloadParams.checksum);
                    os = createOutputStream(targetFile, downloadParams.fileSize, name);
                } else {
                    os = createOutputStream(targetFile, downloadParams.fileSize, name);
                    // Writing continues at the saved offset: after 3000 of 10000 bytes the stream
                    // seeks to 3000.
                    os.seek(progressStore.getDownloadedBytes());
                }
            } else {
                progressStore.init(downloadParams.url, downloadParams.fileSize, downloadParams.checksum);
                os = createOutputStream(targetFile, downloadParams.fileSize, name);
            }

            // The saved byte count is passed as the start offset so only the remaining part is
            // requested.
            int status = httpClient.download(downloadParams.url, os, progressStore.getDownloadedBytes(),
                progressStore.getFileSize(), context);
            // Only 200 or 206 is accepted; any other status is reported as 2201 without checking
            // the file.
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                HMSLog.e(tag, StringDecoder._se_v1("").intern() + status);
                reportProgress(2201, 0, 0);
                return;
            }

            // The hash, not the byte count, decides between success (2000) and 2202.
            if (FileUtil.verifyHash(downloadParams.checksum, targetFile)) {
                reportProgress(2000, 0, 0);
            } else {
                reportProgress(2202, 0, 0);
            }
        } catch (IOException ex) {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + ex.getMessage());
            reportProgress(2201, 0, 0);
        } finally {
            // Runs on every path, including the early returns.
            httpClient.close();
            IOUtils.closeQuietly(os);
        }
    }

    public Context getContext() {
        return context;
    }
}
