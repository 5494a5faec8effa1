package com.huawei.hms.scankit.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Array;

/** Index checks for arrays of any kind, and small helpers of the scan code. */
public final class ArrayBounds {
    private ArrayBounds() {
    }

    /** Whether {@code index} is a valid index of {@code array} (any array type; false for null or a non-array). */
    public static boolean isValidIndex(Object array, int index) {
        return array != null && array.getClass().isArray() && index >= 0 && index < Array.getLength(array);
    }

    /** Same check as {@link #isValidIndex}. */
    public static boolean inBounds(Object array, int index) {
        return isValidIndex(array, index);
    }

    /** The region check can't be made without a context, so it is skipped then. */
    public static boolean shouldSkipRegionCheck(Context context) {
        return context == null;
    }

    /** The bitmap scaled to the size (nearest neighbour, so a barcode's modules keep sharp edges). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
