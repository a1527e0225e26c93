package app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads text, bitmaps and descriptors from assets and resources. Invalid arguments give an empty,
 * zero or null result rather than an exception.
 */
public class ResourceUtils {
    /**
     * The method is used to read the contents of the file in the asset
     * directory.
     * 
     * @param context
     * the context is necessary
     * @param filename
     * file path
     * @return Returns the contents, or an empty string if nothing was read
     */
    public static String readAssetText(Context context, String filename) {
        // readLine strips line terminators and lines are appended with no separator, so "a\nb"
        // reads as "ab". Text is decoded with the platform default charset.
        StringBuilder sb = new StringBuilder();
        if (null != context && StringUtils.isNotEmpty(filename)) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(filename)));
                String str = null;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * The method is used to read the contents of the file in the raw
     * directory.
     * 
     * @param context
     *            the context is necessary
     * @param resid
     *            resource id
     * @return the text of the raw resource
     */
    public static String readRawText(Context context, int resid) {
        StringBuilder sb = new StringBuilder();
        // resid must be positive; 0 is never a valid resource id and returns an empty string.
        if (context != null && resid > 0) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(
                        context.getResources().openRawResource(resid)));
                String str = null;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Gets destination resource id by identifier name.
     * <pre>
     *   EX
     *   drawable, image_name, "R.drawable.image_name"
     *   layout, layout_name, "R.layout.layout_name"
     *   string, string_name, "R.string.string_name"
     *   ......
     * </pre>
     * 
     * @param context
     *            the context is necessary
     * @param elementType
     *            element type
     * @param elementName
     *            element name
     * @return resource id value
     */
    public static int getResourceId(Context context, String elementType, String elementName) {
        // 0 means not found, and invalid arguments also give 0. The bare name is enough because
        // type and package are passed separately.
        return context == null || !StringUtils.isNotEmpty(elementType)
                || !StringUtils.isNotEmpty(elementName) ? 0 : context
                        .getResources().getIdentifier(elementName, elementType, context.getPackageName());
    }
    
    /**
     * Load the image from the asset File.
     * 
     * @param context
     * the context is necessary
     * @param filepath
     * file path
     * @return Bitmap
     */
    public static Bitmap loadAssetBitmap(Context context, String filepath) {
        Bitmap bm = null;
        if (context != null && !StringUtils.isBlank(filepath)) {
            InputStream is = null;
            try {
                is = context.getResources().getAssets().open(filepath);
                // decodeStream returns null for data it cannot decode. The stream is closed in
                // finally on every path.
                bm = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bm;
    }

    /**
     * Load the image from the asset File, and translated into
     * a BitmapDrawable effect object.
     * 
     * @param context
     * the context is necessary
     * @param filepath
     * file path
     * @return Returns the BitmapDrawable object, or null if there is no
     * picture
     */
    public static BitmapDrawable loadAssetDrawable(Context context, String filepath) {
        Bitmap bm = loadAssetBitmap(context, filepath);
        return bm == null ? null : new BitmapDrawable(bm);
    }

    /**
     * Returns a StateListDrawable object.
     * <pre>
     * Sets different states of the object as different picture objects
     * </pre>
     * 
     * @param context
     * the context is necessary
     * @param onNormalPath
     * the picture file path presented from normal state
     * @param onPressedPath
     * the picture file path presented from pressed state
     * @return StateListDrawable
     */
    public static StateListDrawable createStateListDrawable(Context context, String onNormalPath, String onPressedPath) {
        // Either drawable may be null if its asset cannot be loaded.
        BitmapDrawable onNormal = loadAssetDrawable(context, onNormalPath);
        BitmapDrawable onPressed = loadAssetDrawable(context, onPressedPath);
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so the pressed state must be added first.
        sld.addState(new int[] { android.R.attr.state_pressed }, onPressed);
        sld.addState(new int[] {}, onNormal);
        return sld;
    }
    
    /**
     * Opens a raw file descriptor for the resource with the given name and type.
     * 
     * @param context
     * The {@link Context} to use to access resources.
     * @param filename
     * The name of the given resource.
     * @param subdir
     * The subdirectory (resource type) for the given resource.
     * @return AssetFileDescriptor, or null if the resource is not found
     */
    public static AssetFileDescriptor openResourceFd(Context context, String filename, String subdir) {
        if (context == null || StringUtils.isBlank(filename) || StringUtils.isBlank(subdir))
            return null;
        
        // subdir is the resource type, such as "raw". getIdentifier returns 0 when no such
        // resource exists.
        int resId = context.getResources().getIdentifier(filename, subdir, context.getPackageName());
        if (resId != 0) {
            // The caller owns the returned descriptor and must close it.
            return context.getResources().openRawResourceFd(resId);
        }
        return null;
    }
    
    /**
     * Copy an asset file to a destination file.
     * 
     * @param context
     * The {@link Context} to use to access resources.
     * @param assetPath
     * The path of the given asset file.
     * @param destination
     * the destination file
     * @return the result of the copy, false if the arguments are invalid or
     * the asset cannot be opened
     */
    public static boolean copyAssetToFile(Context context, String assetPath, String destination) {
        boolean result = false;
        if (context != null && !StringUtils.isBlank(assetPath) && !StringUtils.isBlank(destination)) {
            try {
                // Returns false for invalid arguments, a missing asset or a failed write. Any
                // exception is logged.
                InputStream in = context.getResources().getAssets().open(assetPath);
                result = FileUtils.writeStreamToFile(new BufferedInputStream(in), destination);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
}
