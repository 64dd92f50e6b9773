/*
 * Builds a bottom-sheet dialog offering camera capture, gallery pick or cancel, and launches the
 * chosen Intent through the host Activity's startActivityForResult. createDialog stores the
 * context, which must be an Activity for the cast to succeed. It inflates the layout and calls
 * initView, which wires the three buttons and docks the window full-width at the bottom. The
 * dialog is returned unshown. Camera launches use xiangji or xiangji2 depending on the static
 * type, and gallery launches use tuku, so the Activity's result handling must match these codes.
 */
package com.dorsator.smartstudents.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorsator.smartstudents.R;

import java.io.File;

public class PhotoUpLoad {
    /**
     * Request codes handed to startActivityForResult: 3 for camera with type 0, 4 for camera with
     * type 1, and 2 for gallery. They are static and mutable, so every instance shares them.
     */
    public static int xiangji = 3, xiangji2 = 4, tuku = 2;
    Dialog bottomDialog;
    View contentView;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Static, so one value is shared by all instances and is read when the camera button is
     * clicked. A dialog created with type 1 launches with code 4 only if no later createDialog
     * call has reset it to 0. Values other than 0 or 1 make the camera button launch nothing.
     */
    public static int type = 0;

    public Dialog createDialog(Context context) {
        this.context = context;
        PhotoUpLoad.type = 0;
        this.activity = ((Activity) context);
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_bottom, null);
        initView();
        return bottomDialog;
    }

    public Dialog createDialog(Context context, int type) {
        this.context = context;
        PhotoUpLoad.type = type;
        this.activity = ((Activity) context);
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.dialog_bottom, null);
        initView();
        return bottomDialog;

    }

    Context context;

    /**
     * A fixed file at the external storage root that the camera is asked to write its full-size
     * photo to through EXTRA_OUTPUT, so each capture overwrites the same file.
     */
    private File sdcardTempFile = new File(Environment.getExternalStorageDirectory(), "user_icon.jpg");

    private void initView() {
        bottomDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        TextView photo = (TextView) contentView.findViewById(R.id.dialog_photo);
        TextView wall = (TextView) contentView.findViewById(R.id.dialog_wall);
        TextView cancel = (TextView) contentView.findViewById(R.id.dialog_cancel);
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    //判断是否已经赋予权限
                    int checkCameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                    // Without the permission, the request goes out with code 222 and the method
                    // returns without opening the camera. Nothing here retries, so the user must
                    // tap again after granting.
                    if(checkCameraPermission != PackageManager.PERMISSION_GRANTED){
                        //弹出对话框动态申请权限
                        ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.CAMERA}, 222);
                    }else{
                        //已经获取到了权限
                        // 用来打开相机的Intent
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(context, context.getPackageName()+".provider", sdcardTempFile);
                        } else {
                            imageUri = Uri.fromFile(sdcardTempFile);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        if (type == 0) {
                            activity.startActivityForResult(intent, xiangji);
                        } else if (type == 1) {
                            activity.startActivityForResult(intent, xiangji2);
                        }
                    }
                }else{
                    // 用来打开相机的Intent
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(sdcardTempFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    if (type == 0) {
                        activity.startActivityForResult(intent, xiangji);
                    } else if (type == 1) {
                        activity.startActivityForResult(intent, xiangji2);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        wall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, tuku);

            }
        });
        bottomDialog.setContentView(contentView);
        // contentView was inflated with no parent, so it only has layout params once
        // setContentView attaches it, and reading them before that call would return null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        window.setAttributes(lp);
    }
}
