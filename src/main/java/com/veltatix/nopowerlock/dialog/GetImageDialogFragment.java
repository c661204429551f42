/*
 * Bottom dialog with album, camera, optional clear and cancel rows, each of which dismisses it.
 * Both pickers are started from the host activity, so results reach the activity's
 * onActivityResult, not this fragment's. For the camera, the picture is written through a
 * FileProvider Uri to a new file under the app's pictures directory, and that file is kept for the
 * caller to read after REQUEST_CAMERA returns. Clear only calls the registered listener.
 */
package com.veltatix.nopowerlock.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.veltatix.nopowerlock.R;

import java.io.File;

/**
 * Bottom dialog to get a picture: the album (request code 100, the Uri comes back in the
 * activity's onActivityResult), the camera (request code 200, the picture is written to
 * getFileCamera()) and, when asked for, clearing the current head image.
 */
public class GetImageDialogFragment extends BaseDialogFragment {
    public static final int REQUEST_ALBUM = 100;
    public static final int REQUEST_CAMERA = 200;
    private static final String SHOW_CLEAR = "showClear";

    private File fileCamera;
    private GetImageClearInterface getImageClearInterface;

    /**
     * The framework uses this no-argument constructor to recreate the fragment.
     */
    public GetImageDialogFragment() {
    }

    /**
     * The flag goes into the arguments, not a field, so a recreated instance still reads it.
     */
    public GetImageDialogFragment(boolean showClear) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_CLEAR, showClear);
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.get_image_dialog_fragment, container, false);
        TextView tv_album = fd(R.id.tv_album);
        TextView tv_camera = fd(R.id.tv_camera);
        TextView tv_clear = fd(R.id.tv_clear);
        TextView tv_cancel = fd(R.id.tv_cancel);
        // With no arguments the clear row stays hidden.
        boolean showClear = getArguments() != null && getArguments().getBoolean(SHOW_CLEAR);
        tv_clear.setVisibility(showClear ? View.VISIBLE : View.GONE);
        tv_album.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            requireActivity().startActivityForResult(intent, REQUEST_ALBUM);
            dismiss();
        });
        tv_camera.setOnClickListener(v -> {
            FragmentActivity activity = requireActivity();
            // getExternalFilesDir returns null when external storage is unavailable; internal
            // storage is used then.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
            }
            // The result is ignored; mkdirs returns false both on failure and when the directory
            // already exists.
            dir.mkdirs();
            // Named by millisecond timestamp. The file is held only in this instance's field, not
            // in the arguments or the saved state.
            fileCamera = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            // The authority must match the provider declared as the package name plus
            // ".fileprovider", and the directory must be one that provider shares, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", fileCamera);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These grants let the camera app write to, and read, the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, REQUEST_CAMERA);
            dismiss();
        });
        tv_clear.setOnClickListener(v -> {
            // Without a listener, the clear row only closes the dialog.
            if (getImageClearInterface != null) {
                getImageClearInterface.clearHeaderImage();
            }
            dismiss();
        });
        tv_cancel.setOnClickListener(v -> dismiss());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so the window is
        // adjusted only when one exists.
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the layout's own background visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.BOTTOM;
            // Full screen width, pinned to the bottom edge.
            attr.width = getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(attr);
        }
    }

    /**
     * The file the camera was asked to write; null before the camera was chosen.
     */
    public File getFileCamera() {
        return fileCamera;
    }

    public void setGetImageClearInterface(GetImageClearInterface getImageClearInterface) {
        this.getImageClearInterface = getImageClearInterface;
    }

    public interface GetImageClearInterface {
        void clearHeaderImage();
    }
}
