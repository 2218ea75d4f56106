/*
 * Loads an image file as a Bitmap reduced by a power-of-two sample size, then rotated or mirrored
 * to match its EXIF orientation. decodeSampledBitmap reads only the dimensions first, picks the
 * sample size, decodes the file and passes the result to correctOrientation. correctOrientation
 * reads the orientation tag by reflection on ExifInterface and applies a Matrix. On failure,
 * decoding returns null and orientation correction returns the source bitmap unchanged.
 */
package com.quavonia.shamra.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapUtils {

    /**
     * Returns null when anything throws or memory runs out; otherwise it returns
     * correctOrientation's result.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {

        Bitmap bitmap = null;

        try {

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            bitmapOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(filePath, bitmapOptions);

            int imageScale = 1, imageWidth = bitmapOptions.outWidth, imageHeight = bitmapOptions.outHeight;
            int targetWidth = 1024, targetHeight = 1024;

            // Halves both sides until each is below 1024, doubling the sample size each time.
            // Example: 3000x2000 becomes 1500x1000 with scale 2, then 750x500 with scale 4.
            // Because the test is >=, a 1024-wide image is halved once. Non-positive sizes skip
            // the loop and leave the scale at 1.
            while (imageWidth >= targetWidth || imageHeight >= targetHeight) {
                imageWidth /= 2;
                imageHeight /= 2;
                imageScale *= 2;
            }

            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
            scaleOptions.inSampleSize = imageScale;
            // If decodeFile yields null, the result is still null: either it is returned as is, or
            // src.getWidth() throws and the catch below returns null.
            bitmap = BitmapFactory.decodeFile(filePath, scaleOptions);

            return correctOrientation(filePath, bitmap);

        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            return null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Returns src itself when no transform applies or when memory runs out. Otherwise it returns a
     * new bitmap and recycles src, so callers must stop using src once the result differs from it.
     */
    public static Bitmap correctOrientation(String filePath, Bitmap src) {
        try {
            int orientation = readExifOrientation(filePath);

            if (orientation == ExifInterface.ORIENTATION_NORMAL) {
                return src;
            }

            Matrix matrix = new Matrix();
            // Undefined or unknown orientation values fall to default and leave src untouched.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    return src;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // A -90 rotation equals a 270-degree clockwise turn.
                    matrix.setRotate(-90);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    // A vertical flip is built as a 180-degree turn followed by a horizontal
                    // mirror.
                    matrix.setRotate(180);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
            }

            try {
                Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
                        src.getHeight(), matrix, true);
                // src is recycled only after the copy succeeds, so the OutOfMemoryError path can
                // still return it intact.
                src.recycle();
                return result;
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                return src;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return src;
        }
    }

    /**
     * Reads TAG_ORIENTATION entirely by reflection and starts from ORIENTATION_NORMAL. An
     * IOException thrown by the ExifInterface constructor arrives wrapped in
     * InvocationTargetException and is printed below, so the default is returned.
     */
    private static int readExifOrientation(String filePath) throws IOException {

        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            Class<?> exifClass = Class.forName("android.media.ExifInterface");
            Constructor<?> exifConstructor = exifClass.getConstructor(new Class[]{String.class});
            Object exifInstance = exifConstructor.newInstance(new Object[]{filePath});
            Method getAttributeInt = exifClass.getMethod("getAttributeInt", new Class[]{String.class, int.class});
            Field tagOrientationField = exifClass.getField("TAG_ORIENTATION");
            String tagOrientation = (String) tagOrientationField.get(null);
            // getAttributeInt returns the supplied ORIENTATION_NORMAL when the file has no
            // orientation tag.
            orientation = (Integer) getAttributeInt.invoke(exifInstance, new Object[]{tagOrientation, ExifInterface.ORIENTATION_NORMAL});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return orientation;
    }
}
