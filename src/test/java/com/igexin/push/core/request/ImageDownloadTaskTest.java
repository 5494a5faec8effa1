/*
 * Checks what ImageDownloadTask does with downloaded bytes: on success it writes them under
 * PushConfig.cacheDir, records the path in the bean's locale field and hands the bean to the
 * callback; if the file can't be written, only onFailure runs. onSuccess is called directly with
 * PNG bytes made in memory, so the URL is never fetched.
 */
package com.igexin.push.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.igexin.push.core.AppContextHolder;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.PushTaskConfig;
import com.igexin.push.extension.mod.BaseActionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloadTaskTest {

    @Test
    public void downloadedImageIsSavedAndHandedToTheAction() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed to PNG gives real image bytes for the task to save.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PushTaskConfig bean = new PushTaskConfig();
        List<Object> results = new ArrayList<>();
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(BaseActionBean done) {
                results.add(done);
            }

            @Override
            public void onFailure() {
            }
        };

        new ImageDownloadTask("http://127.0.0.1:1/icon.png", "icon", "owner", bean, ImageDownloadTask.TARGET_W_TYPE, callback)
                .onSuccess(png.toByteArray());

        // The path is cacheDir joined straight to the name "icon", and the file written there is
        // not empty.
        assertEquals(PushConfig.cacheDir + "icon", bean.locale);
        assertTrue(new File(bean.locale).length() > 0);
        // With TARGET_W_TYPE, extraParams is expected to stay null.
        assertNull(bean.extraParams);
        assertEquals(1, results.size());
        // The callback receives the very bean instance that was passed in.
        assertSame(bean, results.get(0));
    }

    @Test
    public void imageThatCannotBeSavedIsReportedAsAFailure() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // a directory stands where the image file would go, so the file can't be opened
        assertTrue(new File(PushConfig.cacheDir + "taken").mkdirs());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<String> results = new ArrayList<>();
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(BaseActionBean done) {
                results.add("success");
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        };

        // The name "taken" points the save at the directory made above.
        new ImageDownloadTask("http://127.0.0.1:1/icon.png", "taken", "owner", new PushTaskConfig(),
                ImageDownloadTask.TARGET_W_TYPE, callback).onSuccess(png.toByteArray());

        // The list shows onFailure ran once and onSuccess never did.
        assertEquals("[failure]", results.toString());
    }
}
