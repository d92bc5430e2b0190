/*
 * Gives tap feedback by vibrating and by playing short bundled sounds. Each method creates the
 * static Vibrator or MediaPlayer it needs on first use and reuses it after that. vibrator is
 * shared by most methods and vibratorLong is used only by the timed onlyVibrate. mediaPlayerVoice
 * is shared by showVoice and onlyVice, while showClick and shakeVoice each have their own player.
 * Every method swallows its exceptions, so a feedback failure never reaches the caller.
 */
package com.drarovia.slpastetool.Util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.drarovia.slpastetool.R;

/**
 * 点击按钮的时候，点击及震动的声音控制
 */
public class ClickUtils {
    /**
     * Static, so one service handle and one player per sound live on across calls; each player is
     * built from whichever context first reaches its method.
     */
    private static Vibrator vibrator;
    private static MediaPlayer mediaPlayer;
    private static MediaPlayer mediaPlayerVoice;
    private static MediaPlayer mediaPlayerShake;
    private static Vibrator vibratorLong;

    /**
     * 方便调用，直接点击的同时出现震动和声音
     *
     * @param context
     */
    public static void showClick(Context context) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // Vibrates for 80 ms, then plays the click sound. If MediaPlayer.create returned null,
            // start throws inside the try and the field stays null, so the next call tries to
            // create the player again.
            vibrator.vibrate(80);

            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(context, R.raw.pointsound);
            }
            // Calling start on a player that is still playing does not restart it, so quick
            // repeated taps do not stack sounds; once playback has completed, start plays from the
            // beginning again.
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 震动并播放语音
     *
     * @param context
     */
    public static void showVoice(Context context) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(80);

            if (mediaPlayerVoice == null) {
                mediaPlayerVoice = MediaPlayer.create(context, R.raw.pointsound);
            }
            mediaPlayerVoice.start();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 只有震动
     *
     * @param context
     */
    public static void Click(Context context) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // A shorter 50 ms pulse than showClick, with no sound.
            vibrator.vibrate(50);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onlyVice(Context context) {
        try {

            if (mediaPlayerVoice == null) {
                mediaPlayerVoice = MediaPlayer.create(context, R.raw.pointsound);
            }
            mediaPlayerVoice.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void onlyVibrate(Context context) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            vibrator.vibrate(40);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onlyVibrate(Context context, int milliseconds) {
        try {
            if (vibratorLong == null) {
                vibratorLong = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // The caller sets the duration, for example 200 gives one 200 ms pulse; vibratorLong
            // is a separate field but fetches the same system service.
            vibratorLong.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void longVibrate(Context context) {
        try {
            if (vibrator == null) {
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            }
            // The pattern starts with a pause: wait 500 ms, vibrate 300, wait 500, vibrate 300,
            // about 1.6 s in all; repeat index -1 plays it once.
            vibrator.vibrate(new long[]{500, 300, 500, 300}, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 摇一摇语音
     *
     * @param context
     */
    public static void shakeVoice(Context context) {
        try {

            if (mediaPlayerShake == null) {
                // Uses its own yao sound and its own player, separate from the click players.
                mediaPlayerShake = MediaPlayer.create(context, R.raw.yao);
            }
            mediaPlayerShake.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
