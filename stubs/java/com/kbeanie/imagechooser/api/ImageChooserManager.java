// Stand-in for the image chooser's com.kbeanie.imagechooser.api.ImageChooserManager (not served by any reachable registry): picks or captures through the platform's intents.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Images are kept under the external files directory, in the folder named at construction.
 * No thumbnails are made, whatever the constructor is told.
 */
public class ImageChooserManager {

    private final Activity activity;
    private final int type;
    private final String folderName;
    private ImageChooserListener listener;
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.folderName = folderName;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the picker or the camera. For a capture it returns the path the photo will be
     * written to; keep it for reinitialize if the activity may be recreated meanwhile.
     */
    public String choose() throws Exception {
        if (type == ChooserType.REQUEST_PICK_PICTURE) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, type);
            return null;
        }
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File file = newImageFile("capture_");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, type);
            filePathOriginal = file.getAbsolutePath();
            return filePathOriginal;
        }
        throw new IllegalArgumentException("Cannot choose an image with chooser type " + type);
    }

    /**
     * The path of a capture started before this manager was made.
     */
    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    /**
     * Hands the activity result to the listener: a picked image is first copied into the folder.
     */
    public void submit(int requestCode, Intent data) {
        if (requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
            if (filePathOriginal == null || !new File(filePathOriginal).isFile()) {
                listener.onError("No image was captured");
            } else {
                listener.onImageChosen(new ChosenImage(filePathOriginal));
            }
        } else if (requestCode == ChooserType.REQUEST_PICK_PICTURE) {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                listener.onError("Image Uri was null!");
                return;
            }
            try {
                File file = newImageFile("pick_");
                copy(uri, file);
                filePathOriginal = file.getAbsolutePath();
                listener.onImageChosen(new ChosenImage(filePathOriginal));
            } catch (IOException e) {
                listener.onError(e.getMessage());
            }
        }
    }

    private File newImageFile(String prefix) throws IOException {
        File baseDir = activity.getExternalFilesDir(null);
        if (baseDir == null) {
            throw new IOException("External storage is not available");
        }
        File folder = new File(baseDir, folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        return new File(folder, prefix + System.currentTimeMillis() + ".jpg");
    }

    private void copy(Uri uri, File target) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try (InputStream input = in; OutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        }
    }
}
