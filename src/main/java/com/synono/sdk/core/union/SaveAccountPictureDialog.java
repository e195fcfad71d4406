/*
 * Shows a dialog with the player's account and password, renders its content view to a JPEG and
 * stores it in the DCIM/Camera folder. The Builder creates the dialog and fills the texts;
 * setAccount also sets the file name that both save paths use. When storage permission is already
 * held, the save button writes through MediaStore. Otherwise a confirmation dialog requests the
 * permission, and on a grant the image is written as a plain file and announced to the media
 * scanner. Each save attempt toasts the resulting path or a reason and then dismisses the dialog.
 */
package com.synono.sdk.core.union;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.listener.PermissionListener;
import com.synono.sdk.openapi.base.open.permission.PermissionCheckUtils;
import com.synono.sdk.openapi.base.open.utils.LogUtils;
import com.synono.sdk.openapi.base.open.utils.ResourcesUtils;
import com.synono.sdk.openapi.base.open.utils.TimeUtils;
import com.synono.sdk.openapi.base.open.utils.ToastUtils;
import com.synono.sdk.openapi.base.open.view.dialog.ConfirmDialog;
import com.synono.sdk.openapi.base.open.view.dialog.XBaseDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 保存账号密码到相册弹框
 */
public class SaveAccountPictureDialog extends XBaseDialog {

    /**
     * External storage root; the camera folder and the paths reported to the user are built from
     * it.
     */
    public final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * For example, a storage root of /storage/emulated/0 gives /storage/emulated/0/DCIM/Camera.
     * This folder is used below Android Q and by the direct file save; on every version the
     * reported location is built from it.
     */
    public final String cameraDirectory = storageRoot + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera";
    /**
     * 要保存的内容视图
     */
    public View contentView;
    /**
     * Stays empty until showAccountText gets a non-empty account; it is the image's display name
     * on the MediaStore path and its file name on the direct path.
     */
    public String fileName = "";
    /**
     * The permission prompt currently open; set back to null when it is dismissed, so
     * showPermissionConfirmDialog can open a new one.
     */
    public ConfirmDialog confirmDialog;

    public SaveAccountPictureDialog(Context context) {
        super(context);
        // Must run before bindClickListeners, because the buttons are looked up in the layout set
        // here.
        initViews(context);
        bindClickListeners(context);
        setCancelable(true);
    }

    /**
     * 绑定view
     */
    private void initViews(Context context) {
        setContentView(ResourcesUtils.getLayoutId(context, "jy_sdk_save_account_picture_layout"));
        contentView = findViewById(ResourcesUtils.getViewID(context, "jy_sdk_save_account_picture_contentLl"));
        // Measuring with UNSPECIFIED and laying out at the measured size gives the view a non-zero
        // width and height before it is shown, and captureView builds its bitmap from that size.
        contentView.setDrawingCacheEnabled(true);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        contentView.layout(0, 0,
                contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight());
    }

    /**
     * 绑定监听
     */
    private void bindClickListeners(Context context) {
        findViewById(ResourcesUtils.getViewID(context, "jy_sdk_save_account_picture_saveToCameraBtn"))
                .setOnClickListener(view -> onSaveToCameraClick(context, view));
        findViewById(ResourcesUtils.getViewID(context, "jy_sdk_save_account_picture_iKnownBtn"))
                .setOnClickListener(this::onKnownClick);
    }

    /**
     * 显示账号信息
     *
     * @param account 游戏账号
     */
    private void showAccountText(String account) {
        // On a null context or empty account nothing changes, so fileName keeps its earlier value.
        if (mContext == null || TextUtils.isEmpty(account)) {
            return;
        }
        // 文件名称：账号-当前日期.jpg
        fileName = String.format("%s-%s.jpg", account, TimeUtils.timeMillisTransformDateByDay(System.currentTimeMillis()));
        String tip = String.format(ResourcesUtils.getStringFromResources(mContext, "jy_sdk_account"), account);
        SpannableString tipTxt = new SpannableString(tip);
        // Colours the text from the first occurrence of the account to the end of the tip and
        // removes the underline; the empty onClick means the span only styles the text.
        tipTxt.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourcesUtils.getColorId(mContext, "jy_sdk_color_da8000")));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {

            }
        }, tip.indexOf(account), tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The styled tip goes to one view and the bare account to another.
        setText("jy_sdk_save_account_picture_accountTv", tipTxt);
        setText("jy_sdk_save_account_picture_yourAccountTv", account);
    }

    /**
     * 显示密码信息
     *
     * @param password 游戏密码
     */
    private void showPasswordText(String password) {
        // Same styling as the account text, but only one view is filled and fileName is not
        // touched.
        if (mContext == null || TextUtils.isEmpty(password)) {
            return;
        }
        String tip = String.format(ResourcesUtils.getStringFromResources(mContext, "jy_sdk_password"), password);
        SpannableString tipTxt = new SpannableString(tip);
        tipTxt.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(ResourcesUtils.getColorId(mContext, "jy_sdk_color_da8000")));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View view) {

            }
        }, tip.indexOf(password), tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText("jy_sdk_save_account_picture_passwordTv", tipTxt);
    }

    /**
     * 保存到相册按钮
     */
    private void onSaveToCameraClick(Context context, View view) {
        // Both storage permissions must be held; if either is missing, the prompt path is taken
        // and this dialog stays open until the permission result.
        if (!PermissionCheckUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialogOnUi();
        } else {
            if (contentView != null) {
                Bitmap bitmap = captureView(contentView);
                if (bitmap != null) {
                    // An empty child path saves directly in the Camera folder, with fileName as
                    // the display name.
                    String filePath = saveBitmapToGallery(context, bitmap, "", fileName, "image/jpeg", Bitmap.CompressFormat.JPEG);
                    if (!TextUtils.isEmpty(filePath)) {
                        LogUtils.d("保存账号密码到相册成功");
                        ToastUtils.showToast(context, String.format(ResourcesUtils.getStringFromResources(context, "jy_sdk_save_account_picture_to_camera_success"), filePath));
                    } else {
                        LogUtils.e("保存账号密码到相册失败：存储图片失败");
                        ToastUtils.showToast(context, String.format(ResourcesUtils.getStringFromResources(context, "jy_sdk_save_account_picture_to_camera_failure"), "存储图片失败"));
                    }
                } else {
                    LogUtils.e("保存账号密码到相册失败：获取图片内容为空");
                    ToastUtils.showToast(context, String.format(ResourcesUtils.getStringFromResources(context, "jy_sdk_save_account_picture_to_camera_failure"), "获取图片内容为空"));
                }
            }
            // Dismisses after any attempt, including when contentView is null and nothing was
            // saved.
            dismiss();
        }
    }

    private void showPermissionDialogOnUi() {
        if (mActivity != null) {
            // Posts the prompt to the UI thread; with no activity, no prompt appears.
            mActivity.runOnUiThread(this::showPermissionConfirmDialog);
        }
    }

    /**
     * 我知道了按钮
     */
    private void onKnownClick(View view) {
        dismiss();
    }

    private Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        // The bitmap takes the view's laid-out size; translating by the negative scroll offsets
        // draws the scrolled content at the bitmap's origin.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return screenshot;
    }

    /**
     * 保存到相册
     */
    private String saveBitmapToFile(Context context, Bitmap bitmap, String childPath, String fileName) {
        BufferedOutputStream bos = null;
        try {
            String saveDir = cameraDirectory;
            if (!TextUtils.isEmpty(childPath)) {
                saveDir += File.separator + childPath;
            }
            File directoryFile = new File(saveDir);
            if (!directoryFile.exists()) {
                directoryFile.mkdirs();
            }
            File file = new File(saveDir, fileName);
            // Creates the parent folders and an empty file if they are missing; an existing file
            // of the same name is truncated when FileOutputStream opens it.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            // Runs after the stream is flushed and closed, so the scanner sees the finished file.
            scanMediaFile(context, file);
            if (file.exists()) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * 更新相册
     */
    private void scanMediaFile(Context context, File file) {
        // Broadcasts the file's Uri so the gallery can pick up the new image.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    /**
     * 保存bitmap图片文件到系统相册
     *
     * @param context       上下文
     * @param bitmap        图片
     * @param childPath     子包路径
     * @param displayName   图片名称
     * @param mimeType      文件类型
     * @param compressFormat 压缩格式
     * @return 保存成功时返回图片的路径和名称,失败则返回空字符串
     */
    public String saveBitmapToGallery(Context context, Bitmap bitmap, String childPath, String displayName, String mimeType, Bitmap.CompressFormat compressFormat) {
        // Inserts an image row into MediaStore, then writes the compressed bitmap through the
        // stream opened for that row.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
            String directory = cameraDirectory;
            if (!TextUtils.isEmpty(childPath)) {
                directory += File.separator + childPath;
            }
            // From Q on, the location goes in RELATIVE_PATH (under the same storage root, so the
            // returned path is still built from the full directory). Below Q, the full file path
            // goes in the DATA column.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativePath = Environment.DIRECTORY_DCIM + File.separator + "Camera";
                if (!TextUtils.isEmpty(childPath)) {
                    relativePath += File.separator + childPath;
                }
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath);
            } else {
                contentValues.put(MediaStore.Images.ImageColumns.DATA, directory + File.separator + displayName);
            }
            // Creates the camera folder on disk on both the Q-and-later and the earlier path.
            File directoryFile = new File(directory);
            if (!directoryFile.exists()) {
                if (!directoryFile.getParentFile().exists()) {
                    directoryFile.getParentFile().mkdirs();
                }
                directoryFile.mkdirs();
            }
            ContentResolver contentResolver = context.getContentResolver();
            // A null Uri skips the write and ends with "".
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri != null) {
                OutputStream outputStream = null;
                try {
                    outputStream = contentResolver.openOutputStream(uri);
                    // Quality 100 is passed whatever format the caller chooses; this dialog always
                    // passes JPEG.
                    bitmap.compress(compressFormat, 100, outputStream);
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
                // Reached only when the write and close did not throw (a null stream makes them
                // throw). The compress result is not checked.
                return new File(directory, displayName).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void showPermissionConfirmDialog() {
        // Prevents a second prompt while one is already showing.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        String dialogTitle = ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_tip");
        String dialogMsg = ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_request_external_storage_permission_tip");
        String dialogCancel = ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_cancel");
        String dialogConfirm = ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_authorization");
        confirmDialog = new ConfirmDialog.Builder(mActivity,
                ResourcesUtils.getStyleId(mActivity, "jy_sdk_isfloating_dialog"))
                .setTitle(dialogTitle)
                .setMsg(dialogMsg)
                .setCancelText(dialogCancel)
                .setConfirmText(dialogConfirm)
                .setCancelClick(view -> {
                })
                .setConfirmClick(this::requestStoragePermissionAndSave).build();
        // Clears the confirmDialog field when the prompt closes, whether by cancel, confirm or
        // touch outside.
        confirmDialog.setOnDismissListener(this::onConfirmDismiss);
        confirmDialog.show();
        // Set after show, so back and outside touches close the prompt, and onConfirmDismiss then
        // runs.
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Requests both storage permissions through the SDK's context activity. Denial toasts a
     * failure and dismisses; a grant saves through saveBitmapToFile instead of the MediaStore
     * path. Both outcomes close this dialog.
     */
    private void requestStoragePermissionAndSave(View v) {
        JYSDK.getInstance().requestPermission(JYSDK.getInstance().getContextActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionListener() {
                    @Override
                    public void onFailure(String[] deniedArray) {
                        LogUtils.e("保存账号密码到相册失败：获取存储权限失败");
                        ToastUtils.showToast(mActivity, String.format(ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_save_account_picture_to_camera_failure"), "获取存储权限失败"));
                        SaveAccountPictureDialog.this.dismiss();
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.d("权限获取成功");
                        if (contentView != null) {
                            Bitmap bitmap = captureView(contentView);
                            if (bitmap != null) {
                                String filePath = saveBitmapToFile(mActivity, bitmap, "", fileName);
                                if (!TextUtils.isEmpty(filePath)) {
                                    LogUtils.d("保存账号密码到相册成功");
                                    ToastUtils.showToast(mActivity, String.format(ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_save_account_picture_to_camera_success"), filePath));
                                } else {
                                    LogUtils.e("保存账号密码到相册失败：存储图片失败");
                                    ToastUtils.showToast(mActivity, String.format(ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_save_account_picture_to_camera_failure"), "存储图片失败"));
                                }
                            } else {
                                LogUtils.e("保存账号密码到相册失败：获取图片内容为空");
                                ToastUtils.showToast(mActivity, String.format(ResourcesUtils.getStringFromResources(mActivity, "jy_sdk_save_account_picture_to_camera_failure"), "获取图片内容为空"));
                            }
                        }
                        SaveAccountPictureDialog.this.dismiss();
                    }
                });
    }

    private void onConfirmDismiss(DialogInterface dialogInterface) {
        // Lets the next showPermissionConfirmDialog call build a new prompt.
        confirmDialog = null;
    }

    /**
     * Creates the dialog at once and fills it through chained setters; setAccount must run for
     * fileName to be set. build returns the same instance without showing it.
     */
    public static class Builder {
        public SaveAccountPictureDialog dialog;

        public Builder(Activity activity) {
            dialog = new SaveAccountPictureDialog(activity);
        }

        public static Builder create(Activity activity) {
            return new Builder(activity);
        }

        public Builder setPassword(String password) {
            // The dialog is set in the constructor, so this check passes unless the field was
            // later set to null.
            if (dialog != null) {
                dialog.showPasswordText(password);
            }
            return this;
        }

        public Builder setAccount(String account) {
            if (dialog != null) {
                dialog.showAccountText(account);
            }
            return this;
        }

        public SaveAccountPictureDialog build() {
            return dialog;
        }
    }
}
