package com.brabevel.yychosesdk.SDK;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.brabevel.yychosesdk.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Transparent proxy: starts the system picker or camera, turns the answer into file paths and
 * reports them to {@link YYChoseSDK#sListener}, then finishes.
 */
public class ChoseActivity extends Activity {

    static final String EXTRA_CAMERA = "camera";
    static final String EXTRA_COUNT = "count";
    private static final int REQUEST = 7301;
    private static final String KEY_PHOTO = "photoPath";
    /** The file the camera writes into. */
    private String mPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString(KEY_PHOTO);
            return;
        }
        try {
            Intent intent;
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (dir == null) {
                    dir = getCacheDir();
                }
                dir.mkdirs();
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                mPhotoPath = file.getAbsolutePath();
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                if (getIntent().getIntExtra(EXTRA_COUNT, 1) > 1) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
            }
            startActivityForResult(intent, REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
            answer(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PHOTO, mPhotoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST) {
            return;
        }
        ArrayList<Photo> list = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (getIntent().getBooleanExtra(EXTRA_CAMERA, false)) {
                if (mPhotoPath != null) {
                    list.add(new Photo(mPhotoPath));
                }
            } else if (data != null) {
                int count = Math.max(1, getIntent().getIntExtra(EXTRA_COUNT, 1));
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && list.size() < count; i++) {
                        copyToCache(clip.getItemAt(i).getUri(), i, list);
                    }
                } else if (data.getData() != null) {
                    copyToCache(data.getData(), 0, list);
                }
            }
        }
        answer(list.isEmpty() ? null : list);
    }

    /** Copies the picked image into getCacheDir()/chose and adds the copy's path. */
    private void copyToCache(Uri uri, int index, ArrayList<Photo> list) {
        if (uri == null) {
            return;
        }
        String type = getContentResolver().getType(uri);
        String ext = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File dir = new File(getCacheDir(), "chose");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            list.add(new Photo(file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /** Reports the photos (null: cancelled) once, and finishes. */
    private void answer(ArrayList<Photo> list) {
        YYChoseSDK.OnSelectListener listener = YYChoseSDK.sListener;
        YYChoseSDK.sListener = null;
        if (listener != null) {
            if (list != null) {
                listener.onResult(list, false);
            } else {
                listener.onCancel();
            }
        }
        finish();
    }
}
