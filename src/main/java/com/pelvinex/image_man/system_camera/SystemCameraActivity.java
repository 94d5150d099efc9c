/*
 * Runs one system camera or gallery flow, chosen by the "type" extra, and reports its outcome as a
 * broadcast that only this app's package receives. onCreate reads the type and a JSON options
 * string, then checks the one runtime permission the flow needs. It either starts the flow at once
 * or leaves it to onRequestPermissionsResult. The camera and crop steps write into tempFile, which
 * onActivityResult reads back and which survives recreation through onSaveInstanceState.
 * OperationResultReceiver unpacks the broadcast and hands the path, or the list of image records,
 * to its single OperationResultListener according to the type.
 */
package com.pelvinex.image_man.system_camera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemCameraActivity extends Activity {

    private static final String TAG = SystemCameraActivity.class.getName();
    /**
     * Action of every result broadcast sent here; OperationResultReceiver must be registered for
     * this action to get any result.
     */
    public static final String OPTION_RESULT_FILTER_ACTION = "com.pelvinex.image_man.system_camera.result";
    /**
     * Request codes that onActivityResult uses to tell the picker, camera and crop results apart;
     * permission requests use 100 instead.
     */
    public static final int ALBUM_REQUEST_CODE = 12137;
    public static final int CAMERA_REQUEST_CODE = 12138;
    public static final int CROP_REQUEST_CODE = 12139;
    /**
     * File written by the latest camera or crop launch, or the copy made from a picked image below
     * R. Each launch replaces it, so after cropping it points at the cropped image, not the
     * original photo.
     */
    private File tempFile;
    /**
     * Parsed "options" extras; onActivityResult reads only the "needCrop" boolean, and getBoolean
     * throws JSONException if that key is missing or not a boolean.
     */
    private JSONObject takePhotoOptions;
    private JSONObject albumOptions;
    /**
     * Set once from the intent and echoed in every broadcast, so the receiver can pick which
     * listener method to call.
     */
    private Type type;
    /**
     * Holds exactly one permission, set per type in onCreate; permission() checks it and requests
     * it again after a denial.
     */
    String[] permissions;

    /**
     * Both photo types need CAMERA and an options string; K_ALBUM_SINGLE needs storage access and
     * options; K_ALBUM_ALL needs storage access only.
     */
    public enum Type {
        K_TAKE_PHOTO,
        K_TAKE_PHOTO_FRONT,
        K_ALBUM_SINGLE,
        K_ALBUM_ALL

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Recreated after the process was killed: the flow already runs, so tempFile comes back and
        // no new flow starts; the options are read again from the intent.
        if (savedInstanceState != null) {
            // File is Serializable, so the same path the camera or crop app is writing to comes
            // back here.
            tempFile = (File) savedInstanceState.getSerializable("tempFile");
        }

        Intent intent = getIntent();
        type = (Type) intent.getSerializableExtra("type");
        if (type == Type.K_TAKE_PHOTO) {
            String options = intent.getStringExtra("options");

            try {
                takePhotoOptions = new JSONObject(options);
                permissions = new String[1];
                permissions[0] = Manifest.permission.CAMERA;
                // permission() both checks and requests; when it returns false the flow is started
                // later by onRequestPermissionsResult. The null check keeps a recreated activity
                // from launching a second camera over the first.
                if (savedInstanceState == null && permission()) {
                    takePhoto();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == Type.K_TAKE_PHOTO_FRONT) {
            String options = intent.getStringExtra("options");

            try {
                takePhotoOptions = new JSONObject(options);
                permissions = new String[1];
                permissions[0] = Manifest.permission.CAMERA;
                if (savedInstanceState == null && permission()) {
                    takePhotoFront();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == Type.K_ALBUM_SINGLE) {
            String options = intent.getStringExtra("options");

            try {
                albumOptions = new JSONObject(options);
                permissions = new String[1];
                permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                if (savedInstanceState == null && permission()) {
                    getPicFromAlbum();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == Type.K_ALBUM_ALL) {
            // This type reads no options, so albumOptions stays null for it.
            permissions = new String[1];
            permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
            if (savedInstanceState == null && permission()) {
                getAlbumAll();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Needed because the camera app can run long enough for this activity to be destroyed;
        // onActivityResult then finds tempFile only through this bundle.
        outState.putSerializable("tempFile", tempFile);
    }

    private void takePhoto() {
        File photoDir;
        // From R the photo goes to the shared public Pictures directory; below R it goes to the
        // app-specific external Pictures directory.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            photoDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        // mkdir creates only the last directory level; its result only decides whether to log.
        if (!photoDir.exists()) {
            if (photoDir.mkdir()) {
                Log.e(TAG, "");

            }
        }
        // Named by the current millisecond, e.g. 1234 gives "1234.jpg", so each launch gets a
        // fresh file.
        tempFile = new File(photoDir, System.currentTimeMillis() + ".jpg");

        Log.e(TAG, "\u7167\u7247\u8def\u5f84:" + tempFile.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE);

    }

    /**
     * Same steps as takePhoto, plus extra hints asking the camera app to open the front lens; a
     * camera app that ignores them may still use the back lens.
     */
    private void takePhotoFront() {
        File photoDir;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            photoDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        if (!photoDir.exists()) {
            if (photoDir.mkdir()) {
                Log.e(TAG, "");

            }
        }
        tempFile = new File(photoDir, System.currentTimeMillis() + ".jpg");

        Log.e(TAG, "\u7167\u7247\u8def\u5f84:" + tempFile.getPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // extras used by various camera apps to open the front camera
        intent.putExtra("android.intent.extras.CAMERA_FACING", android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("camerasensortype", 2);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            intent.putExtra("camerasensortype", 2);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE);

    }

    /**
     * The picker returns the chosen image as a URI in the result's data, which the
     * ALBUM_REQUEST_CODE branch of onActivityResult reads.
     */
    private void getPicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }


    /**
     * Returns true when every permission in the array is granted, or below M, where permissions
     * are granted at install time. Otherwise it requests them with code 100 and returns false, and
     * the answer arrives in onRequestPermissionsResult.
     */
    private boolean permission() {
        boolean permission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                if (this.checkSelfPermission(p) == PackageManager.PERMISSION_DENIED) {
                    permission = false;

                    // shouldShowRequestPermissionRationale is false for a denied permission the
                    // user won't be asked about again; here it only adds a log line.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, p)) {
                        Log.e(TAG, "\u52fe\u9009\u4e0d\u518d\u63d0\u793a\u7684\u6743\u9650: " + p);
                    }

                }

            }

            if (!permission) {
                requestPermissions(permissions, 100);
            }


        }

        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denial stops the flow. An empty grantResults array leaves isGranted true, so
        // the flow for the current type starts.
        if (requestCode == 100) {
            boolean isGranted = true;
            for (int res : grantResults) {
                if (res == PackageManager.PERMISSION_DENIED) {
                    isGranted = false;
                    break;
                }

            }
            if (isGranted) {
                if (type == Type.K_TAKE_PHOTO) {
                    takePhoto();
                } else if (type == Type.K_TAKE_PHOTO_FRONT) {
                    takePhotoFront();
                } else if (type == Type.K_ALBUM_ALL) {
                    getAlbumAll();
                } else if (type == Type.K_ALBUM_SINGLE) {
                    getPicFromAlbum();
                }

            } else {

                // Ends without sending a broadcast, so no listener method is called for this
                // request.
                Toast.makeText(this, "\u65e0\u6cd5\u83b7\u53d6\u76f8\u5173\u6743\u9650\uff0c\u8bf7\u5c1d\u8bd5\u6253\u5f00\u5e94\u7528\u8bbe\u7f6e\u9875\u7ed9\u4e88\u6743\u9650", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }


    /**
     * Crops the given image into a new tempFile, replacing the earlier path; the crop app reads
     * the source URI and writes the output URI, hence both grants.
     */
    private void cropPhoto(Uri uri) {
        File photoDir;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            photoDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            photoDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }

        if (!photoDir.exists()) {
            if (photoDir.mkdir()) {
                Log.e(TAG, "");

            }
        }
        // New timestamped name, so the crop output never overwrites its own source photo.
        tempFile = new File(photoDir, System.currentTimeMillis() + ".jpg");

        Log.e(TAG, "\u7167\u7247\u8def\u5f84:" + tempFile.getPath());

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        intent.putExtra("scale", true);
        // the cropped image is written to tempFile instead of being returned as a Bitmap
        intent.putExtra("return-data", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From N the output is a FileProvider URI; the grants cover it once it is in the clip
            // data.
            Uri outputUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            // Putting the output URI in the clip data makes the read/write grant flags apply to it
            // as well as to the data URI.
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, outputUri));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Passes the enum name "JPEG" as the requested output format.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, CROP_REQUEST_CODE);

    }


    /**
     * Lists every image in external storage as a map with "path" (the DATA column), "id" and
     * "album", in the order the query returns them, then broadcasts the whole list once.
     */
    private void getAlbumAll() {
        List<Object> res = new ArrayList<Object>();
        // Null projection and selection return all columns of all rows, unsorted.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // With no rows the activity finishes without a broadcast, so onAlbumAll is not called for
        // an empty library.
        if (cursor != null && cursor.getCount() > 0) {

            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                int photoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("path", path);
                data.put("id", photoId);
                data.put("album", album);
                res.add(data);
            }
            cursor.close();
            Intent intent = new Intent(OPTION_RESULT_FILTER_ACTION);

            intent.putExtra("type", type);
            // The ArrayList of HashMaps is Serializable, which is what this putExtra overload
            // needs.
            intent.putExtra("res", (Serializable) res);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            finish();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled camera fails the RESULT_OK test here and falls through to the last else,
        // which just finishes.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                if (takePhotoOptions.getBoolean("needCrop")) {
                    // The photo just taken becomes the crop source; cropPhoto then points tempFile
                    // at a new file for the crop output.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        Uri photoUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempFile);
                        cropPhoto(photoUri);
                    } else {
                        cropPhoto(Uri.fromFile(tempFile));
                    }
                } else {
                    Intent intent = new Intent(OPTION_RESULT_FILTER_ACTION);
                    // Without cropping, the reported path is the file the camera app wrote.
                    intent.putExtra("path", tempFile.getAbsolutePath());
                    intent.putExtra("type", type);
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CROP_REQUEST_CODE) {
            // A crop is reported only when it succeeds and returns data; the activity finishes
            // either way.
            if (data != null && resultCode == Activity.RESULT_OK) {

                Intent intent = new Intent(OPTION_RESULT_FILTER_ACTION);
                intent.putExtra("path", tempFile.getAbsolutePath());
                intent.putExtra("type", type);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);

            }
            finish();
        } else if (requestCode == ALBUM_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                try {
                    // Cropping needs a file path, so the picked URI is resolved through its DATA
                    // column. If the query returns no cursor, no row or no such column, the URI's
                    // own path is used.
                    if (albumOptions.getBoolean("needCrop")) {
                        // resolve the picked content uri to a file path
                        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        String picturePath;
                        if (cursor != null) {
                            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            // When moveToFirst fails or the DATA column is absent (idx is -1), the
                            // URI's own path is used instead.
                            picturePath = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : uri.getPath();
                            cursor.close();
                        } else {
                            picturePath = uri.getPath();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The resolved path must fall under a root the provider is configured
                            // for, since getUriForFile wraps a File, not the original content URI.
                            Uri pictureUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(picturePath));
                            cropPhoto(pictureUri);
                        } else {
                            cropPhoto(Uri.fromFile(new File(picturePath)));
                        }
                    } else {
                        // Without cropping, from R the resolved DATA path is reported directly;
                        // below R the image is copied into app storage and the copy's path is
                        // reported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            String picturePath;
                            if (cursor != null) {

                                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                picturePath = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : uri.getPath();


                                cursor.close();
                            } else {
                                picturePath = uri.getPath();
                            }
                            Log.e(TAG, "\u7167\u7247\u8def\u5f84:" + picturePath);

                            Intent intent = new Intent(OPTION_RESULT_FILTER_ACTION);
                            intent.putExtra("path", picturePath);
                            intent.putExtra("type", type);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        } else {
                            // copy the picked image into the app's pictures directory
                            File photoDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);


                            if (!photoDir.exists()) {
                                if (photoDir.mkdir()) {
                                    Log.e(TAG, "");

                                }
                            }
                            tempFile = new File(photoDir, System.currentTimeMillis() + ".jpg");

                            Log.e(TAG, "\u7167\u7247\u8def\u5f84:" + tempFile.getPath());

                            // try-with-resources closes both streams whether the copy ends
                            // normally or throws.
                            try (InputStream inputStream = getContentResolver().openInputStream(uri);
                                 FileOutputStream fileOutputStream = new FileOutputStream(tempFile)) {
                                // Copies in 1024-byte chunks until read returns -1. A failed copy
                                // is printed, and the activity finishes with no broadcast.
                                int len = 0;
                                byte[] buffer = new byte[1024];
                                while ((len = inputStream.read(buffer)) != -1) {
                                    fileOutputStream.write(buffer, 0, len);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                                return;
                            }

                            Log.e(TAG, "\u7167\u7247\u8def\u5f84:" + tempFile.getPath());

                            Intent intent = new Intent(OPTION_RESULT_FILTER_ACTION);
                            intent.putExtra("path", tempFile.getAbsolutePath());
                            intent.putExtra("type", type);
                            intent.setPackage(getPackageName());
                            sendBroadcast(intent);
                        }

                        // Reached after either branch; the failed-copy case has already finished
                        // and returned.
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                finish();
            }
        } else {
            // Covers a cancelled camera and any unknown request code.
            finish();
        }
    }


    /**
     * Register it for OPTION_RESULT_FILTER_ACTION and call addListener before any result arrives;
     * it keeps one listener, and each call replaces the last.
     */
    public static class OperationResultReceiver extends BroadcastReceiver {

        public void addListener(OperationResultListener listener) {
            this.listener = listener;
        }

        OperationResultListener listener;

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String path = intent.getStringExtra("path");

                // Both photo types go to onTakePhotoResult; a single pick goes to onAlbumResult
                // with its path.
                if (intent.getSerializableExtra("type") == Type.K_TAKE_PHOTO) {
                    listener.onTakePhotoResult(path);
                } else if (intent.getSerializableExtra("type") == Type.K_TAKE_PHOTO_FRONT) {
                    listener.onTakePhotoResult(path);
                } else if (intent.getSerializableExtra("type") == Type.K_ALBUM_SINGLE) {
                    listener.onAlbumResult(path);
                } else if (intent.getSerializableExtra("type") == Type.K_ALBUM_ALL) {
                    // The list holds HashMaps with "path", "id" and "album"; the unchecked cast
                    // assumes the broadcast came from getAlbumAll.
                    Object results = intent.getSerializableExtra("res");
                    listener.onAlbumAll((List<Map>) results);

                }
            }catch (Exception e){
                // Any failure while dispatching, such as a bad cast or a listener exception, is
                // printed here and not rethrown.
                e.printStackTrace();
            }
        }

    }


    /**
     * Callbacks the receiver calls on the thread that runs onReceive; one method per kind of
     * result, and the photo and single-album methods get the absolute or resolved file path.
     */
    public interface OperationResultListener {

        void onTakePhotoResult(String path);

        void onAlbumAll(List<Map> results);

        void onAlbumResult(String path);
    }
}
