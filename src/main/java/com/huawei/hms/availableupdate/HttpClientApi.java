package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/** Fetches a URL (from byte {@code start} to {@code end} when resuming) into a stream; returns the HTTP status. */
public interface HttpClientApi {
    int download(String url, OutputStream out, int start, int end, Context context) throws IOException, DownloadException;

    void close();

    void cancel();
}
