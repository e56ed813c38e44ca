package com.sellelia.call.rceiving.block.contacts.manager.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.sellelia.call.rceiving.block.contacts.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class to pick image from gallery or camera.
 * <p>
 * <ul><li>
 * Picked images are rotated according to their stored orientation.
 * </li><li>
 * Large images are decoded with a sample size to avoid OOM.
 * </li></ul>
 */
public final class ImagePicker {
    private static final String TEMP_IMAGE_NAME = "tempImage";
    private static final int DEFAULT_MIN_WIDTH_QUALITY = 400;        // min pixels
    private static final int DEFAULT_MIN_HEIGHT_QUALITY = 400;
    private static final String TAG = "ImagePicker";
    private static final int DEFAULT_REQUEST_CODE = 234;
    /**
     * Static, so setMinQuality affects every later decode in the process.
     */
    private static int minWidthQuality = DEFAULT_MIN_WIDTH_QUALITY;
    private static int minHeightQuality = DEFAULT_MIN_HEIGHT_QUALITY;

    /**
     * Static state shared by every caller. Each pickImage call overwrites it, and the result
     * handlers accept only the code from the latest call.
     */
    private static int mPickImageRequestCode = DEFAULT_REQUEST_CODE;
    private static String mChooserTitle;
    private static boolean mGalleryOnly;

    /**
     * Prevents instantiation
     */
    private ImagePicker() {
    }

    /**
     * Creates and adds specific {@code intentType} of Intents to given {@code intentList}
     *
     * @param ctx        Context
     * @param intentList List of Intents where to add resolved intents
     * @param intentType Intent to resolve,
     *                   i.e. with Intent.ACTION_PICK, MediaStore.ACTION_IMAGE_CAPTURE, etc
     * @return intentList provided via parameters
     */
    private static List<Intent> addIntentsToList(Context ctx, List<Intent> intentList, Intent intentType) {

        Log.i(TAG, "Adding intents of type: " + intentType.getAction());
        // Adds one copy per resolving app, pinned with setPackage, so each app appears as its own
        // chooser entry.
        for (ResolveInfo resInfo : ctx.getPackageManager().queryIntentActivities(intentType, 0)) {
            String packageName = resInfo.activityInfo.packageName;
            Intent intent = new Intent(intentType);
            intent.setPackage(packageName);
            intentList.add(intent);
            Log.i(TAG, "App package: " + packageName);
        }
        return intentList;
    }

    /**
     * Returns false when the package lookup fails or no permissions are requested, as well as when
     * the permission is absent.
     */
    private static boolean appManifestContainsPermission(Context ctx, String permission) {
        PackageManager pm = ctx.getPackageManager();
        String[] requestedPermissions = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo != null) {
                requestedPermissions = packageInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        if (requestedPermissions == null) {
            return false;
        }
        if (requestedPermissions.length > 0) {
            List<String> requestedPermissionsList = Arrays.asList(requestedPermissions);
            return requestedPermissionsList.contains(permission);
        }

        return false;
    }

    /**
     * this method decodes bitmap from given file Uri, without causing OOM
     * even if a very large image was taken with Android's Camera, by
     * first decoding with inSampledSize option of BitmapFactory.Options
     * and finally decoding with a scale.
     *
     * @param ctx  Context
     * @param file Uri of file to be decoded
     * @return bitmap decoded from Uri
     */
    private static Bitmap decodeBitmap(Context ctx, Uri file) {
        Bitmap scaledBitmap = null;
        AssetFileDescriptor fileDescriptor = null;
        BitmapFactory.Options bmpFactoryOptions = null;
        int inSampleSize = 1;

        try {
            fileDescriptor = ctx.getContentResolver().openAssetFileDescriptor(file, "r");

            bmpFactoryOptions = new BitmapFactory.Options();
            // The first pass reads only outWidth and outHeight, without allocating pixels.
            bmpFactoryOptions.inJustDecodeBounds = true;

            BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bmpFactoryOptions);

            int heightRatio;
            int widthRatio;

            // Tries the coarsest sample size first and keeps the first one that still leaves both
            // sides at or above the minimum. Example with the 400 defaults: a 4000x3000 image
            // gives 500x375 at 8, which fails on height, then 1000x750 at 4, so 4 is used. If even
            // 1 falls short, the loop ends at 1 and the image is decoded at full size.
            for (int size : new int[]{8, 4, 2, 1}) {
                inSampleSize = size;
                widthRatio = (int) (bmpFactoryOptions.outWidth / ((float) inSampleSize));
                heightRatio = (int) (bmpFactoryOptions.outHeight / ((float) inSampleSize));
                if (widthRatio >= minWidthQuality && heightRatio >= minHeightQuality) {
                    break;
                }
            }
            bmpFactoryOptions.inSampleSize = inSampleSize;
            bmpFactoryOptions.inJustDecodeBounds = false;
            scaledBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, bmpFactoryOptions);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return scaledBitmap;

        } catch (IOException e) {
            e.printStackTrace();
            return scaledBitmap;
        }

        if (scaledBitmap != null) {
            Log.i(TAG, "Loaded image with sample size " + bmpFactoryOptions.inSampleSize + "\t\tBitmap width: " + scaledBitmap.getWidth() + "\theight: " + scaledBitmap.getHeight());
        }

        try {
            fileDescriptor.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return scaledBitmap;
    }

    /**
     * Parses a {@code Uri} and returns a file path from a {@code ContentResolver}
     *
     * @param ctx Context
     * @param uri Uri to be parsed
     * @return the file path
     */
    private static String getFilePathFromUri(Context ctx, Uri uri) {

        // Uris without an authority give null. Otherwise the image is decoded and saved again
        // through ImageUtils, not copied byte for byte. The file name is the hash of the Uri path,
        // so the same path always gives the same name.
        if (uri.getAuthority() != null) {
            InputStream in = null;
            try {
                in = ctx.getContentResolver().openInputStream(uri);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                String fileName = String.valueOf(uri.getPath().hashCode());
                return ImageUtils.savePicture(ctx, bmp, fileName);

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;

    }

    /**
     * Bitmap from Result from Intent.ACTION_PICK or taken with camera.
     *
     * @param ctx         Context
     * @param requestCode int passed to startActivityForResult()
     * @param resultCode  int obtained in onActivityResult()
     * @param imageReturnedIntent Intent passed in onActivityResult()
     * @return Bitmap from Activity Result.
     */
    @Nullable
    public static Bitmap getImageFromResult(Context ctx, int requestCode, int resultCode, Intent imageReturnedIntent) {
        Log.i(TAG, "getImageFromResult() called with: resultCode = [" + resultCode + "]");
        Bitmap decodedBmp = null;
        Uri selectedImage = null;

        // Anything other than RESULT_OK with the latest request code returns null.
        if (resultCode == Activity.RESULT_OK && requestCode == mPickImageRequestCode) {

            // The temp file name comes from the request code. It matches the EXTRA_OUTPUT file set
            // in getPickImageIntent only when the same code is still stored.
            File imageFile = ImageUtils.getTemporalFile(ctx, String.valueOf(mPickImageRequestCode));

            // A result with no intent or no data counts as a camera capture, because the camera
            // writes to EXTRA_OUTPUT instead of returning a Uri. Data that points at the temp file
            // counts as camera too.
            boolean isCamera = (imageReturnedIntent == null ||
                    imageReturnedIntent.getData() == null ||
                    imageReturnedIntent.getData().toString().contains(imageFile.toString()));

            if (isCamera) {     // CAMERA
                // This authority must match the FileProvider declared in the manifest and the one
                // used in getPickImageIntent.
                selectedImage = FileProvider.getUriForFile(ctx,
                        "com.sellelia.call.rceiving.block.contacts.manager.provider",
                        imageFile);
            } else {           // ALBUM GALLERY
                selectedImage = imageReturnedIntent.getData();
            }

            Log.i(TAG, "selectedImage: " + selectedImage);

            decodedBmp = decodeBitmap(ctx, selectedImage);

            // Rotation is applied after decoding, so the sample size is chosen on the stored,
            // unrotated width and height.
            decodedBmp = ImageRotator.rotate(decodedBmp,
                    ImageRotator.getRotation(ctx, selectedImage, isCamera));
        }
        return decodedBmp;
    }

    /**
     * Absolute path of the selected picture.
     *
     * @param ctx         Context
     * @param requestCode int passed to startActivityForResult()
     * @param resultCode  int obtained in onActivityResult()
     * @param imageReturnedIntent Intent passed in onActivityResult()
     * @return path to selected picture.
     */
    @Nullable
    public static String getImagePathFromResult(Context ctx, int requestCode, int resultCode, Intent imageReturnedIntent) {
        Log.i(TAG, "getImagePathFromResult() called with: resultCode = [" + resultCode + "]");
        Uri selectedImage = null;

        if (resultCode == Activity.RESULT_OK && requestCode == mPickImageRequestCode) {

            File imageFile = ImageUtils.getTemporalFile(ctx, String.valueOf(mPickImageRequestCode));

            boolean isCamera = (imageReturnedIntent == null ||
                    imageReturnedIntent.getData() == null ||
                    imageReturnedIntent.getData().toString().contains(imageFile.toString()));

            if (isCamera) {     // CAMERA
                // Camera results return the temp file path directly. Gallery picks are re-saved to
                // a new file by getFilePathFromUri.
                return imageFile.getAbsolutePath();
            } else {           // ALBUM GALLERY
                selectedImage = imageReturnedIntent.getData();
            }

            Log.i(TAG, "selectedImage: " + selectedImage);

        }

        if (selectedImage != null) {
            return getFilePathFromUri(ctx, selectedImage);
        }

        return null;
    }

    /**
     * An {@link InputStream} of the selected picture.
     *
     * @param ctx         Context
     * @param requestCode int passed to startActivityForResult()
     * @param resultCode  int obtained in onActivityResult()
     * @param imageReturnedIntent Intent passed in onActivityResult()
     * @return An {@link InputStream} of the selected picture.
     */
    public static InputStream getInputStreamFromResult(Context ctx, int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The caller owns the returned stream and must close it. Returns null on a mismatched
        // result or when the stream cannot be opened.
        Log.i(TAG, "getFileFromResult() called with: resultCode = [" + resultCode + "]");
        Uri selectedImage = null;

        if (resultCode == Activity.RESULT_OK && requestCode == mPickImageRequestCode) {

            File imageFile = ImageUtils.getTemporalFile(ctx, String.valueOf(mPickImageRequestCode));

            boolean isCamera = (imageReturnedIntent == null ||
                    imageReturnedIntent.getData() == null ||
                    imageReturnedIntent.getData().toString().contains(imageFile.toString()));

            if (isCamera) {     // CAMERA
                selectedImage = FileProvider.getUriForFile(ctx,
                        "com.sellelia.call.rceiving.block.contacts.manager.provider",
                        imageFile);
            } else {           // ALBUM GALLERY
                selectedImage = imageReturnedIntent.getData();
            }

            Log.i(TAG, "selectedImage: " + selectedImage);

            try {
                InputStream inputStream;
                if (isCamera) {
                    inputStream = new FileInputStream(imageFile);
                } else {
                    inputStream = ctx.getContentResolver().openInputStream(selectedImage);
                }

                return inputStream;

            } catch (FileNotFoundException e) {
                Log.e(TAG, "Could not open input stream for: " + selectedImage);
            }
        }
        return null;
    }

    public static Intent getPickImageIntent(Context context, String title) {
        Intent chooserIntent = null;


        List<Intent> intentList = new ArrayList<>();
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intentList = addIntentsToList(context, intentList, pickImageIntent);

        // Camera intents are added unless the pick is gallery-only. Even then, they are added only
        // when the app does not declare CAMERA or holds it. On Android, an app that declares
        // CAMERA without the grant cannot launch ACTION_IMAGE_CAPTURE.
        if (!mGalleryOnly && (!appManifestContainsPermission(context, "android.permission.CAMERA")
                || hasCameraAccess(context))) {


            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra("return-data", true);
            // The capture is written to the temp file named after the request code, which the
            // result handlers read back.
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(context,
                            "com.sellelia.call.rceiving.block.contacts.manager.provider",
                            ImageUtils.getTemporalFile(context, String.valueOf(mPickImageRequestCode))));

            intentList = addIntentsToList(context, intentList, takePhotoIntent);
        }

        // The last intent becomes the chooser's main target. It is removed first so it is not
        // listed again among the initial intents. If no app handles either intent, null is
        // returned.
        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), title);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }
        return chooserIntent;
    }

    private static boolean hasCameraAccess(Context ctx) {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Open Image chooser with default chooser title.
     *
     * @param activity started activity
     */
    public static void pickImage(Activity activity) {
        pickImage(activity, activity.getString(R.string.pick_image_intent_text));
    }

    /**
     * Open Image chooser with default chooser title and custom request code.
     *
     * @param activity started activity
     * @param requestCode custom request code for startActivityForREsult()
     */
    public static void pickImage(Activity activity, int requestCode) {
        pickImage(activity, activity.getString(R.string.pick_image_intent_text), requestCode, false);
    }

    /**
     * Open Image chooser with custom chooser title.
     *
     * @param activity        started activity
     * @param chooserTitle Title for image chooser intent.
     */
    public static void pickImage(Activity activity, String chooserTitle) {
        pickImage(activity, chooserTitle, DEFAULT_REQUEST_CODE, false);
    }

    /**
     * Open Image chooser with custom chooser title and custom request code.
     *
     * @param activity        started activity
     * @param chooserTitle Title for image chooser intent.
     * @param requestCode     custom request code for startActivityForREsult()
     */
    public static void pickImage(Activity activity, String chooserTitle, int requestCode, boolean galleryOnly) {

        // Stored statically so startChooser and the result handlers can read them. A second pick
        // before the first result replaces them.
        mGalleryOnly = galleryOnly;
        mPickImageRequestCode = requestCode;
        mChooserTitle = chooserTitle;

        startChooser(activity);
    }

    /**
     * Open Image chooser with default chooser title.
     *
     * @param fragment started by Fragment
     */
    public static void pickImage(Fragment fragment) {
        pickImage(fragment, fragment.getString(R.string.pick_image_intent_text));
    }

    /**
     * Open Image chooser with default chooser title
     * and custom request code.
     *
     * @param fragment        started by Fragment
     * @param requestCode custom request code for startActivityForREsult()
     */
    public static void pickImage(Fragment fragment, int requestCode) {
        pickImage(fragment, fragment.getString(R.string.pick_image_intent_text), requestCode, false);
    }

    /**
     * Open Image chooser with custom chooser title.
     *
     * @param fragment        started by Fragment
     * @param chooserTitle Title for image chooser intent.
     */
    public static void pickImage(Fragment fragment, String chooserTitle) {
        pickImage(fragment, chooserTitle, DEFAULT_REQUEST_CODE, false);
    }

    /**
     * Open Image chooser with custom chooser title  and custom request code.
     *
     * @param fragment        started by Fragment
     * @param chooserTitle Title for image chooser intent.
     * @param requestCode     custom request code for startActivityForResult()
     */
    public static void pickImage(Fragment fragment, String chooserTitle, int requestCode, boolean galleryOnly) {

        mGalleryOnly = galleryOnly;
        mPickImageRequestCode = requestCode;
        mChooserTitle = chooserTitle;

        startChooser(fragment);
    }


    /**
     * Open strictly gallery.
     *
     * @param activity Activity where to send activity result.
     * @param requestCode  code of the opening request, to be used in
     *                     onActivityResult()
     */
    public static void pickImageGalleryOnly(Activity activity, int requestCode) {
        pickImage(activity, activity.getString(R.string.pick_image_intent_text), requestCode, true);
    }

    /**
     * Open strictly gallery.
     *
     * @param fragment Fragment where to send activity result.
     * @param requestCode  code of the opening request, to be used in onActivityResult().
     */
    public static void pickImageGalleryOnly(Fragment fragment, int requestCode) {
        pickImage(fragment, fragment.getString(R.string.pick_image_intent_text), requestCode, true);
    }

    /**
     * Sets minimal quality for decoding pictures
     *
     * @param widthQuality  Min width in pixels to decode picture at.
     * @param heightQuality Min height in pixels to decode picture at.
     */
    public static void setMinQuality(int widthQuality, int heightQuality) {
        // Non-positive values make the first sample size, 8, always pass the check in
        // decodeBitmap.
        minWidthQuality = widthQuality;
        minHeightQuality = heightQuality;
    }

    private static void startChooser(Activity activity) {
        Intent chooser = getPickImageIntent(activity, mChooserTitle);
        // No chooser when no installed app can pick or capture an image.
        if (chooser != null) {
            activity.startActivityForResult(chooser, mPickImageRequestCode);
        }
    }

    private static void startChooser(Fragment fragment) {
        // The fragment must be attached, since its context resolves the intents.
        Intent chooser = getPickImageIntent(fragment.getContext(), mChooserTitle);
        if (chooser != null) {
            fragment.startActivityForResult(chooser, mPickImageRequestCode);
        }
    }
}
