/*
 * Loads images from a file path or content Uri as bitmaps scaled to a requested size and turned
 * upright by their EXIF rotation, or as JPEG bytes with the longest side capped. Each Uri path
 * first decodes only the bounds and reads the rotation through CropUtil. It then works out a
 * target box, decodes at a coarse sample size in scaleAndCutBitmap and lets ThumbnailUtils scale
 * and center-crop to the exact box. Last, it rotates about the centre, recycling the unrotated
 * copy. The class is static-only, with a private constructor.
 */
package com.norrero.imageutil;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.soundcloud.android.crop.CropUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class PhotoCompressUtil {
    private PhotoCompressUtil() {
    }

    /**
     * Sentinel for a requested width or height. It is resolved from the other side and the source
     * aspect ratio, or from the screen size when both sides are AutoFit.
     */
    public static final int AutoFit = -1;

    /***
     * 从一个文件获取一张缩放过的Bitmap,解决内存过大 OOM问题。
     *
     * @param context
     * @param photo 文件路径
     * @param requestWidth 目标宽度, AutoFit 表示自适应
     * @param requestHeight 目标高度, AutoFit 表示自适应
     * @throws IOException
     */
    public static Bitmap getBitmapToMemory(Context context, String photo, int requestWidth, int requestHeight) throws IOException {
        // The path is wrapped as a file Uri and read through the context's resolver, so all
        // decoding goes through the Uri overload below.
        Uri imageUri = Uri.fromFile(new File(photo));
        ContentResolver cr = context.getContentResolver();
        return getBitmapToMemory(context, imageUri, cr, requestWidth, requestHeight);
    }


    /**
     * 从一个文件获取一张缩放过的Bitmap,解决内存过大 OOM问题。并根据旋转角度旋转
     *
     * @param context
     * @param imageUri
     * @param cr
     * @param requestWidth 目标宽度, AutoFit 表示自适应
     * @param requestHeight 目标高度, AutoFit 表示自适应
     * @throws IOException
     */
    public static Bitmap getBitmapToMemory(Context context, Uri imageUri, ContentResolver cr, int requestWidth, int requestHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the bounds, so outWidth and outHeight are filled without
        // allocating pixels. That stream is used up, so scaleAndCutBitmap opens a fresh one for
        // the real decode.
        options.inJustDecodeBounds = true;
        InputStream input = cr.openInputStream(imageUri);
        BitmapFactory.decodeStream(input, null, options);

        File targFile = CropUtil.getFromMediaUri(context, cr, imageUri);
        int degree = CropUtil.getExifRotation(targFile);
        // At 90 or 270 degrees the stored image lies sideways, so the requested box is swapped
        // before scaling. For example, a request of 800x600 decodes to 600x800 and rotates back to
        // 800x600.
        if (degree == 90 || degree == 270) {
            int temp = requestHeight;
            requestHeight = requestWidth;
            requestWidth = temp;
        }
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int height = options.outHeight;
        int width = options.outWidth;
        // When both sides are AutoFit the swap above changes nothing, so the screen width and
        // height are exchanged here instead for sideways images.
        if (requestWidth == AutoFit && requestHeight == AutoFit) {
            boolean swapped = degree == 90 || degree == 270;
            requestWidth = swapped ? Resources.getSystem().getDisplayMetrics().heightPixels : Resources.getSystem().getDisplayMetrics().widthPixels;
            requestHeight = swapped ? Resources.getSystem().getDisplayMetrics().widthPixels : Resources.getSystem().getDisplayMetrics().heightPixels;
        } else if (requestWidth == AutoFit) {// 宽度自适应
            // Uses the stored, unrotated dimensions. A 4000x3000 source with requestHeight 600
            // gives 4000/3000*600+0.5 = 800.5, truncated to 800.
            requestWidth = (int) ((double) width / height * requestHeight + 0.5);// 四舍五入
        } else if (requestHeight == AutoFit) {// 高度自适应
            requestHeight = (int) ((double) height / width * requestWidth + 0.5);// 四舍五入
        }

        Bitmap bitmap = scaleAndCutBitmap(imageUri, cr, requestWidth, requestHeight, height, width);
        if (degree != 0) {
            // 以下是文件旋转
            Matrix m = new Matrix();
            // createBitmap with this matrix returns a new bitmap whose bounds fit the rotated
            // content. The unrotated bitmap is recycled because nothing else references it.
            m.postRotate(degree, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
            Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            bitmap.recycle();
            bitmap = bitmap2;
        }
        return bitmap;
    }

    /**
     * 压缩
     *
     * @param imageUri
     * @param cr
     * @param requestWidth
     * @param requestHeight
     * @param height 原图高度
     * @param width 原图宽度
     * @throws FileNotFoundException
     */
    private static Bitmap scaleAndCutBitmap(Uri imageUri, ContentResolver cr, int requestWidth, int requestHeight, int height, int width) throws FileNotFoundException {
        // 目标尺寸不超过原图时按比例采样，否则不采样
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An upscaling request decodes at full size and leaves the enlargement to
        // extractThumbnail.
        if (requestWidth > width || requestHeight > height) {
            options.inSampleSize = 1;
        } else {
            int be_height = (height / requestHeight);
            int be_width = (width / requestWidth);
            // The smaller integer ratio keeps the decoded image at least as large as the box on
            // both sides. For 4000x3000 into 800x600 this gives 5; BitmapFactory rounds it down to
            // the power of two 4 and decodes 1000x750.
            options.inSampleSize = Math.max(1, Math.min(be_height, be_width));
        }
        InputStream input = cr.openInputStream(imageUri);

        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);

        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // extractThumbnail scales and center-crops to exactly requestWidth x requestHeight.
        // OPTIONS_RECYCLE_INPUT frees the intermediate decoded bitmap.
        return

                ThumbnailUtils.extractThumbnail(bitmap, requestWidth, requestHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 将 Bitmap 按最大边长缩放后压缩为 JPEG 字节
     */
    public static byte[] getBitmapUploadBytes(Context context, Bitmap bm, int scaleSizePixels, int canvasQuality) {
        Bitmap tempBitmap;
        int width = bm.getWidth();
        int height = bm.getHeight();
        // A bitmap already within the limit is compressed as is, with no copy.
        if (width <= scaleSizePixels && height <= scaleSizePixels) {
            tempBitmap = bm;
        } else {
            // The longer side becomes scaleSizePixels and the other side keeps the ratio, so the
            // crop removes nothing. For example, 3000x2000 with 1080 gives 1080x720; a square
            // takes the else branch with the same result.
            if (width > height) {
                // 以宽度为基准
                int newWidth = scaleSizePixels;
                int newHeight = (int) ((double) height / width * newWidth + 0.5);// 四舍五入
                // No recycle option is passed, so the caller's bitmap stays usable.
                tempBitmap = ThumbnailUtils.extractThumbnail(bm, newWidth, newHeight);
            } else {
                int newHeight = scaleSizePixels;
                int newWidth = (int) ((double) width / height * newHeight + 0.5);// 四舍五入
                tempBitmap = ThumbnailUtils.extractThumbnail(bm, newWidth, newHeight);
            }
        }
        // The 200 KB figure only presizes the buffer, which grows for larger output. canvasQuality
        // is the JPEG quality, from 0 to 100.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 200);
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, canvasQuality, baos);
        return baos.toByteArray();
    }

    /**
     * 压缩 Bitmap
     *
     * @param context
     * @param cropImageUri 原图地址
     * @param mContentResolver
     */
    public static byte[] getBitmapUploadBytes(Context context, Uri cropImageUri, ContentResolver mContentResolver, int scaleSizePixels, int canvasQuality) {

        /**
         * 判断是否需要旋转，是否需要根据Bitmap 压缩
         */
        Uri imageUri = cropImageUri;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        File targFile = CropUtil.getFromMediaUri(context, mContentResolver, imageUri);
        int orientation = CropUtil.getExifRotation(targFile);

        InputStream input;
        try {
            input = mContentResolver.openInputStream(imageUri);
            BitmapFactory.decodeStream(input, null, options);
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // If the Uri cannot be opened, the method returns null instead of throwing.
            return null;
        }
        int height = options.outHeight;
        int width = options.outWidth;
        int requestWidth = width;
        int requestHeight = height;
        // Unlike getBitmapToMemory, the box is not swapped for rotation. It keeps the source
        // ratio, so only its longer side matters, and rotating afterward keeps both sides within
        // scaleSizePixels. Images already within the limit keep their size and decode at sample
        // size 1.
        if (width > scaleSizePixels || height > scaleSizePixels) {
            if (width > height) {
                // 以宽度为基准
                requestWidth = scaleSizePixels;
                requestHeight = (int) ((double) height / width * requestWidth + 0.5);// 四舍五入
            } else {
                requestHeight = scaleSizePixels;
                requestWidth = (int) ((double) width / height * requestHeight + 0.5);// 四舍五入
            }
        }

        Bitmap bitmap;
        try {
            bitmap = scaleAndCutBitmap(imageUri, mContentResolver, requestWidth, requestHeight, height, width);

            if (orientation != 0) {
                Matrix m = new Matrix();
                m.postRotate(orientation, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
                Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
                bitmap.recycle();
                bitmap = bitmap2;
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 200);
            bitmap.compress(Bitmap.CompressFormat.JPEG, canvasQuality, baos);
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Also reached when the second open inside scaleAndCutBitmap fails.
        return null;
    }
}
