/*
 * Builds and immediately shows title-less Android dialogs from layout resources, and wires up a
 * few ready-made ones: an agreement tip, a confirm box, a paste-library panel and an image viewer.
 * The factory methods differ only in theme, gravity, size and whether the window becomes a system
 * overlay. They return the dialog after show(), so callers look up its views afterwards. The
 * ready-made dialogs keep what they show in static fields, so a new call first dismisses the
 * previous one. The panel lists stored paste entries through PasteBeanSqlUtil and TextAdapter,
 * whose row buttons copy, edit or delete entries and write changes back to the database.
 */
package com.drarovia.slpastetool.Util;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.example.yyfloatviewlibrary.YYFloatViewSDK;
import com.drarovia.slpastetool.AD.ADSDK;
import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.AD.OnBasicListener;
import com.drarovia.slpastetool.Activity.MainActivity;
import com.drarovia.slpastetool.Bean.SQL.FullBean;
import com.drarovia.slpastetool.Bean.SQL.FullBeanSqlUtil;
import com.drarovia.slpastetool.Bean.SQL.PasteBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.R;
import com.drarovia.slpastetool.wxapi.YYPaySDK;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.roundedimageview.RoundedImageView;

import java.io.File;
import java.util.List;

public class LayoutDialogUtil {

    /**
     * Shared by shwoTip and showSureDialog, so a call to either dismisses whatever the other left
     * showing; their button handlers read this field when clicked, so they close the most recently
     * created of the two.
     */
    private static Dialog dialog;
    /**
     * The paste-library panel from showPasteList; both adapters dismiss it through this field and
     * the edit callback shows it again, so it has to be set before any adapter row is clicked.
     */
    private static Dialog dialogCopy;
    /**
     * The image viewer from buttomImgDialog, dismissed and cleared before each new viewer is
     * created.
     */
    private static Dialog dialogButtom;
    /**
     * The intent last used by the panel's settings button to open MainActivity.
     */
    private static Intent intent;

    /**
     * Shows the agreement tip: an overlay window when given the MyApp application context, an
     * ordinary dialog otherwise. The listener may be null; it gets false from the cancel button
     * and true from the sure button. Any exception, such as a view missing from the layout, is
     * printed and swallowed, and no callback is made.
     */
    public static void shwoTip(Context context,OnResultClickListener onResultClickListener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if(context instanceof MyApp){
                dialog = createSysDailog(context,R.layout.dgg_tip_agreement);
            }else{
                dialog = createDailog(context,R.layout.dgg_tip_agreement);
            }
            // Back key and outside touch cannot close the tip, so only the two buttons end it and
            // report a choice.
            dialog.setCancelable(false);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = dialog.findViewById(R.id.tv_sure);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(false);
                    }
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In-app dialog, centred and sized to its content, with dialog_bg as the window background. It
     * is shown before it is returned. If setup throws, the exception is printed and the half-built
     * dialog is still returned, so callers never get null from here.
     */
    public static Dialog createDailog(Context context, int res) {
        Dialog dialog = new Dialog(context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            // Replaces the theme's default window frame with the app's drawable.
            window.setBackgroundDrawableResource(R.drawable.dialog_bg);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Same as createDailog, but the window becomes a system overlay so it can appear without an
     * activity. A failed permission check opens the overlay permission settings, but the dialog is
     * still built and shown.
     */
    public static Dialog createSysDailog(Context context, int res) {
        Dialog dialog = new Dialog(context);
        if (!CheckUtil.checkOp(context)) {
            CheckUtil.gotoFloatPermissionSetting(context);
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.dialog_bg);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // TYPE_APPLICATION_OVERLAY is required from Android O (API 26); earlier releases use
            // TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building or showing the overlay sends the user to the overlay
            // permission settings again.
            CheckUtil.gotoFloatPermissionSetting(context);
        }

        return dialog;
    }

    /**
     * Overlay variant that uses the ActionSheetDialogStyle theme and keeps that theme's window
     * background instead of setting dialog_bg.
     */
    public static Dialog createSysDailog01(Context context, int res) {
        Dialog dialog = new Dialog(context,R.style.ActionSheetDialogStyle);
        if (!CheckUtil.checkOp(context)) {
            CheckUtil.gotoFloatPermissionSetting(context);
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CheckUtil.gotoFloatPermissionSetting(context);
        }

        return dialog;
    }

    /**
     * Bottom-anchored sheet, screen-wide with content height. The permission check and overlay
     * window type apply only to the MyApp context, because an activity context can host a normal
     * dialog.
     */
    public static Dialog createBottomDailog(Context context, int res) {
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        if (context instanceof MyApp) {
            if (!CheckUtil.checkOp(context)) {
                CheckUtil.gotoFloatPermissionSetting(context);
            }
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            if (context instanceof MyApp) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            // MATCH_PARENT width stretches the sheet edge to edge; WRAP_CONTENT height lets the
            // layout decide how tall it is.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Centred counterpart of createBottomDailog, sized to its content in both directions, with the
     * same MyApp-only overlay handling.
     */
    public static Dialog createCenterDialog(Context context, int res) {
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        if (context instanceof MyApp) {
            if (!CheckUtil.checkOp(context)) {
                CheckUtil.gotoFloatPermissionSetting(context);
            }
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (context instanceof MyApp) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * The caller chooses overlay mode with isGlobal instead of the context type deciding it, so an
     * activity context with isGlobal true still gets an overlay window. The window fills the
     * screen in both directions.
     */
    public static Dialog createBottomDailogNew(Context context, int res, boolean isGlobal) {
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        if (isGlobal) {
            if (!CheckUtil.checkOp(context)) {
                CheckUtil.gotoFloatPermissionSetting(context);
            }
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            if (isGlobal) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Generic confirm dialog. isOutSide goes to setCancelable: when false, neither back key nor
     * outside touch closes it. If it is cancelled that way, the listener is not called, because
     * only the two buttons report. The title, content and button captions are set from the
     * arguments.
     */
    public static void showSureDialog(Context context, boolean isOutSide, String title, String content,
                                      boolean isRed, boolean isCenter,
                                      String cancel, String sure, OnResultClickListener onResultClickListener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if(context instanceof MyApp){
                dialog = createSysDailog(context, R.layout.dialog_xy_sure);
            }else{
                dialog = createDailog(context, R.layout.dialog_xy_sure);
            }
            dialog.setCancelable(isOutSide);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_content = dialog.findViewById(R.id.id_content);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_sure = dialog.findViewById(R.id.tv_sure);

            tv_title.setText(title);
            tv_content.setText(content);
            // isRed and isCenter change only the content text; when they are false, the layout's
            // own colour and gravity stay.
            if (isRed) {
                tv_content.setTextColor(Color.RED);
            }
            if (isCenter) {
                tv_content.setGravity(Gravity.CENTER);
            }
            tv_cancel.setText(cancel);
            tv_sure.setText(sure);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A short vibration gives feedback before the dialog closes and the result is
                    // reported.
                    ClickUtils.onlyVibrate(context);
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(false);
                    }
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.onlyVibrate(context);
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(true);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen overlay with a transparent window background, so only the layout's own content
     * is visible. It always uses the overlay window type, whatever the context.
     */
    public static Dialog createTestDailog(Context context, int res) {
        Dialog dialog = new Dialog(context);
        if (!CheckUtil.checkOp(context)) {
            CheckUtil.gotoFloatPermissionSetting(context);
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            window.setBackgroundDrawableResource(R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CheckUtil.gotoFloatPermissionSetting(context);
        }

        return dialog;
    }

    /**
     * Opens the paste-library panel from the application context. The panel is cancelable, and
     * every dismissal, whatever caused it, calls YYFloatViewSDK show with "locationMove". The
     * clear button asks for confirmation before wiping entries. The settings button closes the
     * panel and restarts MainActivity.
     */
    public static void showPasteList() {
        if (dialogCopy != null && dialogCopy.isShowing()) {
            dialogCopy.dismiss();
        }
        try {
            dialogCopy = createBottomMatchParentLeftDialog(MyApp.getContext(), R.layout.dialog_all_pste_lib);
            dialogCopy.setCancelable(true);
            dialogCopy.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    YYFloatViewSDK.getInstance().show("locationMove");
                }
            });
            ImageView id_close = dialogCopy.findViewById(R.id.id_close);
            ImageView id_clear = dialogCopy.findViewById(R.id.id_clear);
            ImageView id_setting = dialogCopy.findViewById(R.id.id_setting);
            LinearLayout id_empty = dialogCopy.findViewById(R.id.id_empty);
            GridView id_gridview = dialogCopy.findViewById(R.id.id_gridview);
            // Fills the grid with text entries as soon as the panel opens.
            showText(id_empty, id_gridview);
            id_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCopy.dismiss();
                }
            });
            id_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm box goes through showSureDialog, so it uses the static dialog
                    // field and leaves dialogCopy open behind it. On confirm, every entry is
                    // deleted and showText runs again; it then finds zero rows and shows the empty
                    // view.
                    LayoutDialogUtil.showSureDialog(MyApp.getContext(), true, "温馨提示", "您是否要清空所有内容？", true, true, "取消", "确定",
                            new OnResultClickListener() {
                                @Override
                                public void result(boolean isSure) {
                                    if (isSure) {
                                        //清除
                                        PasteBeanSqlUtil.getInstance().delAll();
                                        showText(id_empty, id_gridview);
                                    }
                                }
                            });
                }
            });
            id_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // CLEAR_TASK makes MainActivity the root of a fresh task.
                    dialogCopy.dismiss();
                    intent = new Intent(MyApp.getContext(), MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    MyApp.getContext().startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads every text entry from the database on each call and installs a new adapter, so the
     * grid never keeps a stale list. Example: 0 rows shows the empty view and hides the grid; 3
     * rows hides the empty view and shows a single-column grid of 3 rows.
     */
    private static void showText(LinearLayout id_empty, GridView id_gridview) {
        id_gridview.setNumColumns(1);
        List<PasteBean> mList = PasteBeanSqlUtil.getInstance().searchAll();
        if (mList.size() == 0) {
            id_empty.setVisibility(View.VISIBLE);
            id_gridview.setVisibility(View.GONE);
        } else {
            id_empty.setVisibility(View.GONE);
            id_gridview.setVisibility(View.VISIBLE);
            id_gridview.setAdapter(new TextAdapter(mList));
        }
    }

    /**
     * Image counterpart of showText: FullBean records in two columns through ImgAdapter, with the
     * same empty-view switching.
     */
    private static void showImg(LinearLayout id_empty, GridView id_gridview) {
        id_gridview.setNumColumns(2);
        List<FullBean> mList = FullBeanSqlUtil.getInstance().searchAll();
        if (mList.size() == 0) {
            id_empty.setVisibility(View.VISIBLE);
            id_gridview.setVisibility(View.GONE);
        } else {
            id_empty.setVisibility(View.GONE);
            id_gridview.setVisibility(View.VISIBLE);
            id_gridview.setAdapter(new ImgAdapter(mList));
        }
    }

    /**
     * 自定义Dialog样式：左下角弹出，高度全屏
     */
    public static Dialog createBottomMatchParentLeftDialog(Context context, int res) {
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyleLeft);
        if (context instanceof MyApp) {
            if (!YYPerUtils.hasOp()) {
                YYPerUtils.openOp();
            }
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            if (context instanceof MyApp) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
            // Once the dialog is shown, clearing FLAG_ALT_FOCUSABLE_IM lets its window work with
            // the input method. The ALWAYS_VISIBLE mode then replaces the earlier UNCHANGED mode,
            // so the soft keyboard is requested when the window gains focus.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Puts msg on the primary clipboard as plain text labelled "Label". A failure, such as a
     * missing clipboard service, is printed and ignored.
     */
    public static void setCopyText(Context context, String msg) {
        try {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", msg);
            cmb.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自定义Dialog样式：底部弹出，全屏
     */
    public static Dialog createBottomDailogMatchParent(Context context, int res) {
        Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        if (context instanceof MyApp) {
            if (!YYPerUtils.hasOp()) {
                ToastUtil.warning("请先打开悬浮权限！");
                YYPerUtils.openOp();
            }
        }
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(res);
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            if (context instanceof MyApp) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.show();
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * Full-screen viewer for the image at imgPath, with exit, share and delete buttons. Only
     * delete notifies the listener, with result(true, ""). This method has no try block, so
     * exceptions from URI creation reach the caller.
     */
    public static void buttomImgDialog(Context context, String imgPath, OnBasicListener onBasicListener) {
        if (dialogButtom != null && dialogButtom.isShowing()) {
            dialogButtom.dismiss();
            dialogButtom = null;
        }
        dialogButtom = createBottomDailogMatchParent(context, R.layout.dialog_show_img);
        PhotoView photoView = dialogButtom.findViewById(R.id.id_photo_view);
        File file = new File(imgPath);
        Uri imageUri = Uri.fromFile(file);

        // On Android N (API 24) and later, a content URI from FileProvider replaces the file URI.
        // The authority is the package name plus ".fileprovider" and must match the app's
        // provider, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过FileProvider创建一个content类型的Uri
            imageUri = FileProvider.getUriForFile(MyApp.getContext(), MyApp.getContext().getPackageName() + ".fileprovider",
                    new File(imgPath));
        }
        photoView.setImageURI(imageUri);

        LinearLayout bt_exit = dialogButtom.findViewById(R.id.bt_exit);
        LinearLayout bt_share = dialogButtom.findViewById(R.id.bt_share);
        LinearLayout bt_del = dialogButtom.findViewById(R.id.bt_del);

        bt_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButtom.dismiss();
            }
        });

        // The viewer closes before the file is deleted. The listener fires even when the file was
        // already gone, so callers remove their record in both cases.
        bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButtom.dismiss();
                File file = new File(imgPath);
                if (file.exists()) {
                    file.delete();
                }
                if (onBasicListener != null) {
                    onBasicListener.result(true, "");
                }
            }
        });
        bt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogButtom.dismiss();
                // Sharing takes the raw path; URI handling is left to ImgUtil.
                ImgUtil.share(imgPath);
            }
        });
    }

    /**
     * Reports a two-button choice: true for the confirm button, false for the cancel button.
     */
    public interface OnResultClickListener {
        void result(boolean isSure);
    }

    /**
     * Rows of PasteBean entries for the paste panel. It holds the caller's list itself, and the
     * delete button removes items from that same list. getItem and getItemId return fixed values,
     * so row contents come only from mList.
     */
    private static class TextAdapter extends BaseAdapter {

        private List<PasteBean> mList;

        public TextAdapter(List<PasteBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row's
            // handlers capture the bean and position of that bind.
            convertView = View.inflate(MyApp.getContext(), R.layout.item_tool_paste_text, null);
            TextView id_name = convertView.findViewById(R.id.id_name);
            ImageView bt_copy = convertView.findViewById(R.id.bt_copy);
            ImageView bt_edit = convertView.findViewById(R.id.bt_edit);
            ImageView bt_del = convertView.findViewById(R.id.bt_del);
            PasteBean pasteBean = mList.get(position);
            id_name.setText(pasteBean.getPast());

            // Copying closes the panel, puts the entry on the clipboard and shows a toast. When
            // ADSDK.mIsGDT is false and the user is not VIP, an ad is shown if
            // RandomUtil.getRandomNum(1, 5) returns 2.
            bt_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCopy.dismiss();
                    setCopyText(MyApp.getContext(), pasteBean.getPast());
                    ToastUtil.success("已复制剪切板");
                    if (!ADSDK.mIsGDT) {
                        if (!YYPaySDK.getVip(MyApp.getContext())) {
                            if (RandomUtil.getRandomNum(1, 5) == 2) {
                                ADSDK.getInstance().showAD(MyApp.getContext(), false,isFinished -> {

                                });
                            }
                        }
                    }
                }
            });
            bt_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCopy.dismiss();
                    // The panel is hidden while the edit dialog is open. On submit it is shown
                    // again, and the bean's text, the row label and the database record are
                    // updated through add.
                    EditDialogUtil.getInstance().edit(MyApp.getContext(), "编辑", "", "请输入内容", pasteBean.getPast(), text -> {
                        dialogCopy.show();
                        pasteBean.setPast(text);
                        id_name.setText(pasteBean.getPast());
                        PasteBeanSqlUtil.getInstance().add(pasteBean);
                    }, false);
                }
            });
            bt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry from the in-memory list and deletes the database record
                    // keyed by its text, then redraws the grid.
                    mList.remove(position);
                    PasteBeanSqlUtil.getInstance().delByID(pasteBean.getPast());
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Image grid rows of FullBean records. The share button is hidden, delete removes the record,
     * and tapping the row opens the full-screen viewer.
     */
    private static class ImgAdapter extends BaseAdapter {

        private List<FullBean> mList;

        public ImgAdapter(List<FullBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(MyApp.getContext(), R.layout.item_tool_paste_img, null);
            RoundedImageView id_img = convertView.findViewById(R.id.id_img);
            ImageView bt_share = convertView.findViewById(R.id.bt_share);
            ImageView bt_del = convertView.findViewById(R.id.bt_del);
            bt_share.setVisibility(View.GONE);
            FullBean fullBean = mList.get(position);
            // Memory and disk caching are both turned off, so each bind decodes the file at that
            // path again. fitCenter scales the image to fit the rounded view.
            Glide.with(MyApp.getContext())
                    .load(fullBean.getImgPath())
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()).into(id_img);

            // Removes only the list entry and the database record keyed by image path; the image
            // file on disk stays.
            bt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    FullBeanSqlUtil.getInstance().delByID(fullBean.getImgPath());
                    notifyDataSetChanged();
                }
            });
            // Tapping a row closes the panel and opens the viewer. The viewer's delete button
            // removes the file, and this callback then drops the matching record and list entry.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCopy.dismiss();
                    buttomImgDialog(MyApp.getContext(), fullBean.getImgPath(), new OnBasicListener() {
                        @Override
                        public void result(boolean isSure, String result) {
                            if (isSure) {
                                //删除图片
                                mList.remove(position);
                                FullBeanSqlUtil.getInstance().delByID(fullBean.getImgPath());
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            return convertView;
        }
    }

}
