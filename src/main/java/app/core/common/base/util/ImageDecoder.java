/*
 * Returns BitmapFactory options whose out fields hold the image's width, height and MIME type.
 * Only the header is read, so no pixel memory is allocated.
 */
package app.core.common.base.util;

import android.graphics.BitmapFactory;

/** Reads an image file's size without decoding its pixels. */
public final class ImageDecoder {

    public static BitmapFactory.Options decodeBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
