/*
 * Shows an OCR result next to its source image. The text comes from the static DataUtil.ocrResult
 * and the image path from the imgPath intent extra. Both are reloaded on every onResume, so the
 * editable field is refilled from DataUtil.ocrResult each time the screen returns. Buttons copy
 * the trimmed text to the clipboard, share it through a chooser, or toggle the image and its
 * divider. The toggle button is hidden when the caller passes showJiao as false.
 */
package com.drarovia.slpastetool.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.drarovia.slpastetool.R;
import com.drarovia.slpastetool.Util.DataUtil;
import com.brabevel.yyviewsdklibrary.Dialog.photoview.PhotoView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;
import com.brabevel.yyviewsdklibrary.YYSDK;

import java.util.UUID;

public class OCRTextActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private EditText mIdResult;
    private ScrollView mIdResultLayout;
    private PhotoView mIdImg;
    private TextView mIdCopy;
    private String mImgPath;
    private TextView mIdCheck;
    private TextView mIdShare;
    private View mIdCheckLine;
    private View mIdLine;
    private LinearLayout mIdLayout02;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_text);
        initView();
        // setTitle needs mIdTitleBar, so it must follow initView.
        setTitle();
        mImgPath = getIntent().getStringExtra("imgPath");
        // Defaults to true, so the image toggle and its line show unless the caller passes false.
        if (getIntent().getBooleanExtra("showJiao", true)) {
            mIdCheck.setVisibility(View.VISIBLE);
            mIdCheckLine.setVisibility(View.VISIBLE);
        } else {
            mIdCheck.setVisibility(View.GONE);
            mIdCheckLine.setVisibility(View.GONE);
        }

    }

    private void setTitle() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                OCRTextActivity.this.finish();
            }
        });
    }

    private void shareText(String content) {
        // Sends the text as plain text through a system chooser, so the user picks the target app
        // every time.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "分享到"));
    }


    @Override
    public void onResume() {
        super.onResume();
        // A new random signature on each load means Glide never reuses a cached result, so a file
        // rewritten at the same path still shows its new contents.
        Glide.with(this).load(mImgPath).apply(new RequestOptions().signature(new ObjectKey(UUID.randomUUID().toString()))).into(mIdImg);
        // Overwrites any edits in the field with the shared result each time the screen resumes.
        mIdResult.setText(DataUtil.ocrResult);
    }

    private void initView() {
        mIdResult = findViewById(R.id.id_result);
        mIdResultLayout = findViewById(R.id.id_result_layout);
        mIdLine = findViewById(R.id.id_line);
        mIdImg = findViewById(R.id.id_img);
        mIdCopy = findViewById(R.id.id_copy);
        mIdCheck = findViewById(R.id.id_check);
        mIdCheckLine = findViewById(R.id.id_check_line);
        mIdShare = findViewById(R.id.id_share);
        mIdLayout02 = findViewById(R.id.id_layout02);
        mIdCopy.setOnClickListener(this);
        mIdCheck.setOnClickListener(this);
        mIdShare.setOnClickListener(this);
        // The title bar is looked up last, but still before setTitle attaches its listener.
        mIdTitleBar = findViewById(R.id.id_title_bar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the trimmed field content, so user edits are included, and confirms with
                // a success toast.
                cm.setText(mIdResult.getText().toString().trim());
                YYSDK.toast(YYSDK.YToastEnum.success, "已复制到剪切板！");
                break;
            case R.id.id_share:
                // Shares the same trimmed text that copy would place on the clipboard.
                shareText(mIdResult.getText().toString().trim());
                break;
            case R.id.id_check:
                // Only the image's visibility decides the branch, and the divider is set along
                // with it so both always match.
                if (mIdImg.getVisibility() == View.VISIBLE) {
                    mIdImg.setVisibility(View.GONE);
                    mIdLine.setVisibility(View.GONE);
                } else {
                    mIdImg.setVisibility(View.VISIBLE);
                    mIdLine.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
