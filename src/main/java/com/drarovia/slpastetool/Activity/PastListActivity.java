/*
 * Shows the cloud copy of the local paste list for this device and a QR code of a web link to it.
 * The user key for every server call is the value from PhoneUtil.getIMEI. onCreate checks the
 * network, then runs this chain: YYHttpSDK.delAll, then addDataAndFresh uploads every local
 * PasteBean row, then getAllData fetches the rows back and showListView displays them. Each row
 * can be copied to the clipboard or deleted on the server. The refresh button, a pull to refresh,
 * a single delete and the title-bar clear all end by calling getAllData again.
 */
package com.drarovia.slpastetool.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ZxindSDK.ZxingSdk;
import com.bumptech.glide.Glide;
import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.AD.OnBasicListener;
import com.drarovia.slpastetool.Bean.SQL.PasteBean;
import com.drarovia.slpastetool.Bean.SQL.PasteBeanSqlUtil;
import com.drarovia.slpastetool.Http.YYHttpSDK;
import com.drarovia.slpastetool.Http.YYPastBean;
import com.drarovia.slpastetool.R;
import com.drarovia.slpastetool.Util.LayoutDialogUtil;
import com.drarovia.slpastetool.Util.TimeUtils;
import com.drarovia.slpastetool.wxapi.PhoneUtil;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.LoadingDialog;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class PastListActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private TextView mIdFresh;
    private LinearLayout mIdEmpty;
    private ListView mIdListview;
    private SwipeRefreshLayout mIdSwipeRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pastlist);

        // initView must run first: it binds mIdUrl and mIdImgZxing, which the URL and QR code
        // steps below write to.
        initView();

        // With no network the activity closes at once, and the return keeps the server calls below
        // from starting.
        if (!isNetworkConnected(this)) {
            ToastUtil.err("请先打开网络");
            finish();
            return;
        }

        // The link is WebHOST + "/main?user=" + the device key, the same key passed to delAll,
        // addList, findAll and delOne.
        mUrl = WebHOST+"/main?user="+PhoneUtil.getIMEI(MyApp.getContext());
        mIdUrl.setText(mUrl);//获取二维码的内容
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // The QR code is built from mUrl at size 500, with the app icon passed as its logo.
        Bitmap qrcode = ZxingSdk.createQRCode(mUrl, 500, logoBitmap);//生成二维码图片
        Glide.with(this).load(qrcode).into(mIdImgZxing);

        // The server copy for this key is cleared before the upload. The callback ignores the
        // result, so addDataAndFresh runs even when the delete failed.
        YYHttpSDK.getInstance().delAll(PhoneUtil.getIMEI(MyApp.getContext()), new OnBasicListener() {
            @Override
            public void result(boolean result, String message) {
                addDataAndFresh();
            }
        });
    }

    /**
     * Uploads the full local table as one list and reloads from the server only when the upload
     * succeeds. The loading dialog is hidden in both outcomes.
     */
    private void addDataAndFresh() {
        LoadingDialog.show(PastListActivity.this, LoadingDialog.DialogType.CENTER, true, "");

        List<PasteBean> cuts = PasteBeanSqlUtil.getInstance().searchAll();
        final List<YYPastBean> yyPastBeans = new ArrayList<>();
        // When the local table is empty or null, an empty list is still sent, so the following
        // findAll shows whatever the server holds.
        if (cuts != null && cuts.size() > 0) {
            for (PasteBean past : cuts) {
                // Each row's numeric id becomes its string paste id (for example 7 becomes "7").
                // The row is stamped with the package name, the app version and the current time.
                YYPastBean yyPastBean = new YYPastBean(
                        PhoneUtil.getIMEI(MyApp.getContext()),
                        past.getId() + "",
                        past.getPast(),
                        MyApp.getContext().getPackageName(),
                        PhoneUtil.getAPPVersion(),
                        TimeUtils.getCurrentTime()
                );
                yyPastBeans.add(yyPastBean);
            }
        }
        YYHttpSDK.getInstance().addList(yyPastBeans, new OnBasicListener() {
            @Override
            public void result(boolean result, String message) {
                LoadingDialog.hidden();
                if (result) {
                    getAllData();
                } else {
                    ToastUtil.err(message);
                }
            }
        });
    }

    /**
     * Fetches all rows for the device key and hands them to showListView. Every reload path in
     * this class ends here.
     */
    private void getAllData() {
        String imei = PhoneUtil.getIMEI(MyApp.getContext());
        YYHttpSDK.getInstance().findAll(imei, new YYHttpSDK.OnPasteListener() {
            @Override
            public void result(boolean result, String message, List<YYPastBean> pasteList) {
                if (result) {
                    showListView(pasteList);
                    // A pull to refresh ends here, once the list has come back.
                    if (mIdSwipeRefresh.isRefreshing()) {
                        ToastUtil.success("刷新成功！");
                    }
                } else {
                    ToastUtil.err(message);
                }
                // This runs on success and failure alike, so a failed pull to refresh does not
                // leave the spinner turning.
                mIdSwipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * A null or empty list shows the empty view and hides the list. Otherwise a new adapter over
     * the given list replaces the old one.
     */
    private void showListView(List<YYPastBean> filterPastes) {
        if (filterPastes != null && filterPastes.size() > 0) {
            mIdEmpty.setVisibility(View.GONE);
            mIdListview.setVisibility(View.VISIBLE);
            mIdListview.setAdapter(new MyAdapter(filterPastes));
        } else {
            mIdEmpty.setVisibility(View.VISIBLE);
            mIdListview.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each server row to an item_paste view. getView reads rows straight from mList by
     * position.
     */
    private class MyAdapter extends BaseAdapter {
        private List<YYPastBean> mList;

        public MyAdapter(List<YYPastBean> list) {
            this.mList = list;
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
            View view = View.inflate(PastListActivity.this, R.layout.item_paste, null);
            TextView name = view.findViewById(R.id.id_name);

            ImageView bt_cuts = view.findViewById(R.id.bt_copy);
            ImageView bt_edit = view.findViewById(R.id.bt_edit);
            ImageView bt_del = view.findViewById(R.id.bt_del);

            // Kept final so the click listeners below act on the row at this position.
            final YYPastBean pasteBean = mList.get(position);
            name.setText(pasteBean.getPaste_value());

            bt_cuts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCopyText(PastListActivity.this, pasteBean.getPaste_value());
                    ToastUtil.success("已复制剪切板");
                }
            });

            // Deletes this row on the server by its paste id, then reloads the whole list rather
            // than removing the row locally.
            bt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialog.show(PastListActivity.this, LoadingDialog.DialogType.CENTER, true, "");
                    YYHttpSDK.getInstance().delOne(PhoneUtil.getIMEI(MyApp.getContext()), pasteBean.getPaste_id(), new OnBasicListener() {
                        @Override
                        public void result(boolean result, String message) {
                            LoadingDialog.hidden();
                            if (result) {
                                getAllData();
                            } else {
                                ToastUtil.err(message);
                            }
                        }
                    });
                }
            });

            return view;
        }
    }

    /**
     * Any exception from the clipboard call is printed and not rethrown, so callers go on to show
     * their success toast.
     */
    public void setCopyText(Context context, String copyStr) {//复制的内容
        try {
            ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("Label", copyStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-null context whose active network info exists and reports
     * isAvailable. A null context gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Binds views and wires the title bar, pull to refresh and click handlers. The QR and URL
     * views are bound here too because onCreate uses them right after.
     */
    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdFresh = findViewById(R.id.id_fresh);
        mIdEmpty = findViewById(R.id.id_empty);
        mIdListview = findViewById(R.id.id_listview);
        mIdSwipeRefresh = findViewById(R.id.id_swipe_refresh);

        mIdFresh.setOnClickListener(this);

        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMenuClick(View v) {
                // Only a confirmed answer (isOk true) clears the server copy. Cancelling does
                // nothing.
                LayoutDialogUtil.showSureDialog(MyApp.getContext(), true, "温馨提示", "您是否要清空云端所有内容？",
                        true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isOk) {
                                if (isOk) {
                                    deleteAll();
                                }
                            }
                        });
            }

            @Override
            public void onTitleClick(View v) {
            }
        });

        mIdSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllData();
            }
        });

        mIdImgZxing = findViewById(R.id.id_img_zxing);
        mIdUrl = findViewById(R.id.id_url);
        mIdUrlCopy = findViewById(R.id.id_url_copy);
        mIdUrlCopy.setOnClickListener(this);
    }

    /**
     * Clears every server row for the device key. Unlike the delAll in onCreate, a failure here
     * shows the message and skips the reload.
     */
    private void deleteAll(){
        LoadingDialog.show(PastListActivity.this, LoadingDialog.DialogType.CENTER, true, "");
        YYHttpSDK.getInstance().delAll(PhoneUtil.getIMEI(MyApp.getContext()), new OnBasicListener() {
            @Override
            public void result(boolean result, String message) {
                LoadingDialog.hidden();
                if (result) {
                    getAllData();
                } else {
                    ToastUtil.err(message);
                }
            }
        });
    }

    /**
     * Base address that the shown link and QR code point to.
     */
    private static final String WebHOST = "http://203.0.113.10:9078";

    private String mUrl;

    private ImageView mIdImgZxing;
    private TextView mIdUrl;
    private ImageView mIdUrlCopy;

    /**
     * Handles the refresh text and the link-copy icon. Clicks on other ids fall through without
     * effect.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_fresh:
                getAllData();
                break;
            case R.id.id_url_copy://复制
                // Copies the same link that the QR code encodes.
                setCopyText(PastListActivity.this, mUrl);
                ToastUtil.success("链接已复制");
                break;
        }
    }
}
