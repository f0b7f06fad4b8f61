// Stand-in for the advanced-Luban library's Luban (me.shaohui.advancedluban): compresses an image file into a
// smaller JPEG in the app's cache dir (decoded with an inSampleSize that brings the long side down to the gear's
// limit, re-encoded at a lower quality). The work runs synchronously on the calling thread (the app calls it on the
// UI thread), so the listener is called back before launch() returns: onStart, then onSuccess or onError.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

    private static final int FIRST_GEAR = 1;
    private static final int THIRD_GEAR = 3;

    private final Context mContext;
    private final File mFile;
    private int mGear = THIRD_GEAR;

    private Luban(Context context, File file) {
        mContext = context;
        mFile = file;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, file);
    }

    // FIRST_GEAR (1): long side at most 1280 px, JPEG quality 60; any other gear: 1920 px, quality 75.
    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public void launch(OnCompressListener listener) {
        listener.onStart();
        File compressed;
        try {
            compressed = compressFile();
        } catch (IOException | RuntimeException | OutOfMemoryError e) {
            listener.onError(e);
            return;
        }
        listener.onSuccess(compressed);
    }

    private File compressFile() throws IOException {
        if (mFile == null || !mFile.isFile()) {
            throw new FileNotFoundException("No image file: " + mFile);
        }
        int maxSide = mGear == FIRST_GEAR ? 1280 : 1920;
        int quality = mGear == FIRST_GEAR ? 60 : 75;
        String path = mFile.getAbsolutePath();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not a readable image: " + path);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / sampleSize > maxSide) {
            sampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Could not decode image: " + path);
        }

        File out = File.createTempFile("luban_", ".jpg", mContext.getCacheDir());
        FileOutputStream fos = new FileOutputStream(out);
        boolean written;
        try {
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        if (!written) {
            out.delete();
            throw new IOException("Could not write JPEG for: " + path);
        }
        return out;
    }
}
