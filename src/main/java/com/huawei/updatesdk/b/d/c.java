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

public class c extends AsyncTask<Void, Void, Void> {
    private boolean c_3 = false;
    private com.huawei.updatesdk.b.d.b d_3;
    private HttpsURLConnection b_3;
    private String a_3;
    private Handler e_3 = new b();
    private static class b extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Object obj = message.obj;
            if (!(obj instanceof com.huawei.updatesdk.b.d.b)) {
                return;
            }
            com.huawei.updatesdk.b.d.b downloadinfo = (com.huawei.updatesdk.b.d.b) obj;
            Intent intent = new Intent();
            com.huawei.updatesdk.core.intent.IntentWrapper intentWrapper = com.huawei.updatesdk.core.intent.IntentWrapper.wrap(intent);
            switch (message.what) {
                case 2:
                    long size = downloadinfo.e();
                    intent.putExtra(StringDecoder._se_v1("").intern(), size);
                    long progress = downloadinfo.a();
                    intent.putExtra(StringDecoder._se_v1("").intern(), progress);
                    com.huawei.updatesdk.event.EventDispatcher.getInstance().notifyAdded(intentWrapper);
                    return;
                case 4:
                    e.a(com.huawei.updatesdk.framework.runtime.context.AppContextHolder.getInstance().getContext(), e() + StringDecoder._se_v1("").intern(), downloadinfo.c());
                    // the status is reported as for 3 and 5
                case 3:
                case 5:
                    break;
                default:
                    return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt(StringDecoder._se_v1("").intern(), message.what);
            intent.putExtras(bundle);
            com.huawei.updatesdk.event.EventDispatcher.getInstance().notifyRemoved(intentWrapper);
        }
    }
    public c(com.huawei.updatesdk.b.d.b downloadinfo) {
        this.d_3 = downloadinfo;
        if (!TextUtils.isEmpty(downloadinfo.c())) {
            this.a_3 = downloadinfo.c();
        }
    }
    private void a(int i, long j, String str, int what) {
        com.huawei.updatesdk.b.d.b downloadinfo = new com.huawei.updatesdk.b.d.b();
        downloadinfo.a(i);
        downloadinfo.a(j);
        downloadinfo.a(str);
        Handler handler = this.e_3;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, downloadinfo));
        }
    }
    private void a(com.huawei.updatesdk.b.d.b downloadinfo, String str) {
        String decode2 = StringDecoder._se_v1("").intern();
        String decode = StringDecoder._se_v1("").intern();
        if (downloadinfo != null && !TextUtils.isEmpty(downloadinfo.b())) {
            String apkPath = str + StringDecoder._se_v1("").intern();
            File file = new File(apkPath);
            FileOutputStream fileoutputstream = null;
            try {
                fileoutputstream = new FileOutputStream(file);
                if (!this.a(downloadinfo, fileoutputstream, apkPath)) {
                    com.huawei.updatesdk.stringtable.FileUtils.deleteRecursively(new File(c.e()));
                }
            } catch (FileNotFoundException ex) {
                com.huawei.updatesdk.log.UpdateLog.error(decode, StringDecoder._se_v1("").intern() + ex.toString());
            } catch (Exception ex) {
                com.huawei.updatesdk.log.UpdateLog.error(decode, StringDecoder._se_v1("").intern() + ex.toString());
            } finally {
                if (fileoutputstream != null) {
                    try {
                        fileoutputstream.close();
                    } catch (IOException ex) {
                        com.huawei.updatesdk.log.UpdateLog.error(decode, decode2);
                    }
                }
            }
        }
    }
    private void a(InputStream inputstream, OutputStream outputstream) {
        String decode = StringDecoder._se_v1("").intern();
        String decode2 = StringDecoder._se_v1("").intern();
        if (inputstream != null) {
            try {
                inputstream.close();
            } catch (IOException ex) {
                com.huawei.updatesdk.log.UpdateLog.error(decode, decode2 + ex.toString());
            }
        }
        if (outputstream != null) {
            try {
                outputstream.close();
            } catch (IOException ex) {
                com.huawei.updatesdk.log.UpdateLog.error(decode, decode2 + ex.toString());
            }
        }
    }
    private boolean a(com.huawei.updatesdk.b.d.b downloadinfo, OutputStream outputstream, String str) {
        boolean z = false;
        long total = -1L;
        int downloaded = 0;
        BufferedInputStream bufferedinputstream = null;
        BufferedOutputStream bufferedoutputstream = null;
        try {
            HttpsURLConnection connection = d.a().a(downloadinfo.b());
            this.b_3 = connection;
            if (connection == null) {
                return false;
            }
            connection.connect();
            int responseCode = this.b_3.getResponseCode();
            if (200 != responseCode && 206 != responseCode) {
                return false;
            }
            total = downloadinfo.e();
            try {
                bufferedinputstream = new BufferedInputStream(this.b_3.getInputStream(), 8192);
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
                        if (downloaded != total) {
                            a(downloaded, total, this.a_3, 2);
                        }
                    }
                }
            } finally {
                this.a(bufferedinputstream, bufferedoutputstream);
                bufferedinputstream = null;
                bufferedoutputstream = null;
            }
            // the download counts only when the size and the digest match
            z = downloaded == total && total > 0L && !TextUtils.isEmpty(downloadinfo.d())
                    && downloadinfo.d().equalsIgnoreCase(com.huawei.updatesdk.stringtable.FileUtils.computeFileDigest(str, StringDecoder._se_v1("").intern()));
            if (z) {
                a(downloaded, total, this.a_3, 4);
            }
            return z;
        } catch (Exception ex) {
            String str3 = StringDecoder._se_v1("").intern();
            com.huawei.updatesdk.log.UpdateLog.error(str3, StringDecoder._se_v1("").intern() + ex.toString());
            return false;
        } finally {
            if (!z) {
                int what = this.c_3 ? 3 : 5;
                a(downloaded, total, this.a_3, what);
            }
            this.a(bufferedinputstream, bufferedoutputstream);
            com.huawei.updatesdk.task.TaskManager.getTasks().remove(this);
            this.d();
        }
    }
    private void d() {
        HttpsURLConnection connection = this.b_3;
        if (connection != null) {
            connection.disconnect();
        }
    }
    // download directory, created when missing; empty when it is not available
    private static String e() {
        String cacheDir = com.huawei.updatesdk.framework.runtime.context.AppContextHolder.getInstance().getCacheDir();
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String path = cacheDir + StringDecoder._se_v1("").intern();
        File file = new File(path);
        return file.exists() || file.mkdirs() ? path : "";
    }
    @Override protected Void doInBackground(Void... voidArr) {
        com.huawei.updatesdk.task.TaskManager.addTask(this);
        a(this.d_3, e());
        return null;
    }
    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (b_3 != null) {
                    c_3 = true;
                    b_3.disconnect();
                }
                com.huawei.updatesdk.stringtable.FileUtils.deleteRecursively(new File(e()));
            }
        }).start();
    }
    public void b() {
        this.e_3 = null;
    }
    @Override
    protected void onCancelled() {
        super.onCancelled();
        a();
    }
}
