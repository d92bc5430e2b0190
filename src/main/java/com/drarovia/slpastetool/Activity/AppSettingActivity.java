/*
 * A settings screen that loads stored preferences from DataUtil into its controls and writes each
 * change straight back. After a size, alpha or ball-type change it calls
 * MyApp.getInstance().showFloatView() so the float view picks up the new value. The activity is
 * registered on EventBus from onCreate to onDestroy, and each OpenAsBean event re-reads
 * ActionAsSDK.checkAs into the As toggle. The As and Double toggles both first require
 * YYPerUtils.hasOp(). The Double toggle then passes an optional one-time tip dialog and two
 * chained permission requests before DoubleUtils opens.
 */
package com.drarovia.slpastetool.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.drarovia.slpastetool.AD.DoubleUtils;
import com.drarovia.slpastetool.AD.MyApp;
import com.drarovia.slpastetool.AS.ActionAsSDK;
import com.drarovia.slpastetool.AS.OpenAsBean;
import com.drarovia.slpastetool.R;
import com.drarovia.slpastetool.Util.DataUtil;
import com.drarovia.slpastetool.Util.LayoutDialogUtil;
import com.brabevel.yypermissionlibrary.SDK.OnPerListener;
import com.brabevel.yypermissionlibrary.SDK.YYPerUtils;
import com.brabevel.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.brabevel.yyviewsdklibrary.View.MyNameDetailView;
import com.brabevel.yyviewsdklibrary.View.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView mIdTitleBar;
    private RadioButton mIdBtMove;
    private RadioButton mIdBtStop;
    private RadioButton mIdBtSlide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_setting);
        // initView must run before init, because init and setClick use the view fields it fills.
        initView();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OpenAsBean openAsBean) {
        if (ActionAsSDK.getInstance().checkAs(MyApp.getContext()))
            mIdAsLayout.setChecked(true);
        else
            mIdAsLayout.setChecked(false);
    }

    private void init() {
        mIdTitleBar.setOnItemClickListener(new TitleBarView.onItemClickListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onMenuClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                AppSettingActivity.this.finish();
            }
        });
        // Stored size and seekbar progress differ by a factor of ten, e.g. a stored 57 shows as
        // progress 5, and moving to progress 5 stores 50, so saved sizes end up as multiples of
        // ten.
        final int addSize = 10;
        int size = DataUtil.getSize(this);
        mIdBallSeekbarWidth.setProgress(size / addSize);
        // The listener is attached after the initial setProgress, so loading the saved value does
        // not write it back or refresh the float view.
        mIdBallSeekbarWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress step is saved at once and the float view is refreshed on each
                // step, not only when the drag stops.
                DataUtil.setSize(AppSettingActivity.this, progress * addSize);
                MyApp.getInstance().showFloatView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Alpha is stored and shown one to one, with no scaling unlike the size bar.
        int showInt = DataUtil.getAlpha(this);
        mIdBallSeekbarAlpha.setProgress(showInt);
        mIdBallSeekbarAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                DataUtil.setAlpha(AppSettingActivity.this, progress);
                MyApp.getInstance().showFloatView();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mIdNoticImg.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onChecked(boolean isCheck) {
                // This setting is only saved; the float view is not refreshed here.
                DataUtil.setAutoNoticImg(MyApp.getContext(), isCheck);
            }
        });
        setClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is re-checked on each resume because the As setting or Double running state may
        // have changed while another screen was in front.
        if (ActionAsSDK.getInstance().checkAs(MyApp.getContext())) mIdAsLayout.setChecked(true);
        else mIdAsLayout.setChecked(false);

        mIdDoubleLayout.setChecked(DoubleUtils.getInstance().isRunning(this, getPackageName()));
        mIdNoticImg.setChecked(DataUtil.getAutoNoticImg(MyApp.getContext()));
        int ballType = DataUtil.getBallType(MyApp.getContext());
        // A stored value other than 0, 1 or 2 leaves all three radio buttons as they were.
        switch (ballType) {
            case 0:
                mIdBtMove.setChecked(true);
                break;
            case 1:
                mIdBtStop.setChecked(true);
                break;
            case 2:
                mIdBtSlide.setChecked(true);
                break;
        }
    }

    private SeekBar mIdBallSeekbarWidth;
    private SeekBar mIdBallSeekbarAlpha;
    private MyNameDetailView mIdNoticImg;
    private MyNameDetailView mIdAsLayout;
    private MyNameDetailView mIdDoubleLayout;

    private void initView() {
        mIdTitleBar = findViewById(R.id.id_title_bar);
        mIdBtMove = findViewById(R.id.id_bt_move);
        mIdBtStop = findViewById(R.id.id_bt_stop);
        mIdBtSlide = findViewById(R.id.id_bt_slide);
        mIdBallSeekbarWidth = findViewById(R.id.id_ball_seekbar_width);
        mIdBallSeekbarAlpha = findViewById(R.id.id_ball_seekbar_alpha);
        mIdBtMove.setOnClickListener(this);
        mIdBtStop.setOnClickListener(this);
        mIdBtSlide.setOnClickListener(this);
        mIdNoticImg = findViewById(R.id.id_notic_img);
        mIdDoubleLayout = findViewById(R.id.id_double_layout);
        mIdAsLayout = findViewById(R.id.id_as_layout);
    }

    @Override
    public void onClick(View view) {
        // Each radio button maps to a fixed ball type: move 0, stop 1, slide 2, matching the
        // switch in onResume.
        switch (view.getId()) {
            case R.id.id_bt_move:
                DataUtil.setBallType(MyApp.getContext(), 0);
                break;
            case R.id.id_bt_stop:
                DataUtil.setBallType(MyApp.getContext(), 1);
                break;
            case R.id.id_bt_slide:
                DataUtil.setBallType(MyApp.getContext(), 2);
                break;
        }
        // Runs after any click this listener receives, even if no case matched.
        MyApp.getInstance().showFloatView();

    }

    private void setClick() {
        mIdAsLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
            }

            @Override
            public void onChecked(boolean isCheck) {
                // Without Op the toggle is forced back off before the Op screen opens, and
                // onResume re-syncs it later.
                if (!YYPerUtils.hasOp()) {
                    mIdAsLayout.setChecked(false);
                    YYPerUtils.openOp();
                    return;
                }
                // Checking the switch does not turn As on by itself; while checkAs is false it
                // stays unchecked and the dialog is shown, and the switch flips later through
                // onMessageEvent or onResume.
                if (!ActionAsSDK.getInstance().checkAs(MyApp.getContext())) {
                    mIdAsLayout.setChecked(false);
                    MyApp.getInstance().openAsDialog(AppSettingActivity.this);
                } else
                    mIdAsLayout.setChecked(true);
            }
        });

        mIdDoubleLayout.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {
            }

            @Override
            public void onChecked(boolean isCheck) {
                if (!YYPerUtils.hasOp()) {
                    YYPerUtils.openOp();
                    mIdDoubleLayout.setChecked(false);
                    return;
                }
                if (isCheck) {
                    // A true flag means the tip was accepted before, so it is shown at most until
                    // the user accepts it once.
                    if (DataUtil.getShowTip(MyApp.getContext())) {
                        openWall();
                    } else {
                        LayoutDialogUtil.shwoTip(AppSettingActivity.this, new LayoutDialogUtil.OnResultClickListener() {
                            @Override
                            public void result(boolean isOk) {
                                if (isOk) {
                                    DataUtil.setShowTip(MyApp.getContext(), true);
                                    openWall();
                                } else {
                                    // Declining the tip reverts the toggle, so the UI never shows
                                    // Double as on without it being opened.
                                    mIdDoubleLayout.setChecked(false);
                                }
                            }
                        });
                    }
                } else {
                    // Turning off clears the saved bitmap with an empty string before stopping.
                    DoubleUtils.setSaveBitmap(MyApp.getContext(), "");
                    DoubleUtils.getInstance().stop();
                }
            }
        });
    }

    private void openWall() {
        // Two permissions are requested in sequence, image first, then storage; a denial at either
        // step unticks the toggle and shows a warning, and only both grants reach DoubleUtils
        // open.
        YYPerUtils.image(AppSettingActivity.this, "设置壁纸需要申请读取壁纸共享图片权限哦", new OnPerListener() {
            @Override
            public void result(boolean isOk, String msg) {
                if (isOk) {
                    YYPerUtils.sdThree(AppSettingActivity.this, "本地存储权限申请目的：\n读取本地壁纸文件、文件分享、文件保存", new OnPerListener() {
                        @Override
                        public void result(boolean isOk, String msg) {
                            if (isOk) {
                                DoubleUtils.getInstance().open(AppSettingActivity.this);
                            } else {
                                mIdDoubleLayout.setChecked(false);
                                ToastUtil.warning("缺少必要权限！'");
                            }
                        }
                    });
                } else {
                    mIdDoubleLayout.setChecked(false);
                    ToastUtil.warning("软件需要申请存储权限才可以正常运行哦！'");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so a destroyed activity no longer receives events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
