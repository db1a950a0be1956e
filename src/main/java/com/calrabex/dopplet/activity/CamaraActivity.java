/*
 * Full-screen portrait video recorder whose single button starts and stops a take. A two-minute
 * CountDownTimer drives an elapsed-time label and stops recording when it runs out, while a
 * blinking dot shows during recording. The output file is chosen in onCreate by whether the intent
 * has a PostVideo extra. When recording stops, the file path goes to UploadActivity; for posts its
 * result is relayed back to the caller, otherwise this screen closes. onResume resets to idle,
 * onPause stops recording and releases the camera, and recording is enabled once camera and
 * storage permissions are held.
 */
package com.calrabex.dopplet.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.permission.MultiplePermissionCallback;
import com.calrabex.dopplet.permission.Permission;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.wonderkiln.camerakit.CameraKit;
import com.wonderkiln.camerakit.CameraKitEventCallback;
import com.wonderkiln.camerakit.CameraKitVideo;
import com.wonderkiln.camerakit.CameraView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class CamaraActivity extends BaseActivity {

    /**
     * Request code for UploadActivity when posting; onActivityResult only relays results that
     * carry it.
     */
    private static final int REQUEST_POSTING = 100;
    private CameraView cameraView;
    private TextView tvTimer;
    private ImageView imgDot;
    private TextView txtCancel;
    private ImageView imgFlipCamara;
    private ImageView videoRecord;


    Animation blinkAnimation;
    /**
     * Created anew each time recording is started, so it is null until the first take.
     */
    public CountDownTimer timer;
    /**
     * Set from whether the intent carries a PostVideo extra at all; the extra's value is not read.
     */
    Boolean postVideo = false;
    Boolean videoReady = false;
    /**
     * After each timer tick this holds only the seconds part (0 to 59) of the elapsed time, not
     * the total; it starts at 120 before any tick.
     */
    int elapsedSeconds = 120;
    /**
     * Set by the permission callbacks; onPause only stops recording when this is true.
     */
    Boolean permissionsGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camara);
        // Binds the views before any listener below refers to them.
        findViewById();
        postVideo = getIntent().hasExtra("PostVideo");

        // Videos are written under a Dopplet folder at the root of external storage.
        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet");
        if (!direct.exists()) {
            direct.mkdirs();
        }
        File newVideo;
        // A post gets a new file named by the current time in milliseconds, so each take has its
        // own file; a bio video reuses one file per user id, so a new take replaces the last.
        if (postVideo) {
            newVideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet" + "/Dopplet_" + Calendar.getInstance().getTimeInMillis() + ".mp4");
        } else {
            String User_Id = Pref.getValue(hostActivity, "user_id", "");
            newVideo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet" + "/DoppleBio_" + User_Id + ".mp4");
        }
        // Bit rate and output file must be set on the camera before captureVideo is called.
        cameraView.setVideoBitRate(2090000);
        cameraView.setFilePath(newVideo);
        imgFlipCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between front and back; the flip button is hidden while recording, so
                // the camera can't change mid-take.
                if (cameraView.getFacing() == CameraKit.Constants.FACING_FRONT) {
                    cameraView.setFacing(CameraKit.Constants.FACING_BACK);
                } else {
                    cameraView.setFacing(CameraKit.Constants.FACING_FRONT);
                }
            }
        });
        videoRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button tag tracks state: 0 idle, 1 recording. onResume sets it to 0 before
                // the user can tap, so the tag is set by the time this runs.
                if (videoRecord.getTag().equals("0")) {
                    // Two-minute countdown that ticks once a second; it is only started from
                    // callbackStartRecording, so time counts from when the camera actually begins
                    // recording.
                    timer = new CountDownTimer(120 * 1000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            // Elapsed time is the countdown length minus what remains. Example:
                            // 45000 ms left gives 75 s, which splits into 0 hours, 1 minute and 15
                            // seconds and shows 00:01:15.
                            elapsedSeconds = (int) ((120 * 1000 - millisUntilFinished) / 1000);
                            LogM.e("seconds:::" + elapsedSeconds, "millisUntilFinished:::" + millisUntilFinished);
                            // Clamps a negative value to zero before it is split and formatted.
                            elapsedSeconds = elapsedSeconds < 0 ? 0 : elapsedSeconds;
                            int hours = (elapsedSeconds / 3600);
                            elapsedSeconds -= hours * 60 * 60;
                            int minutes = (elapsedSeconds / 60);
                            elapsedSeconds -= (minutes * 60);
                            tvTimer.setText((String.format("%02d", hours)) + ":" + (String.format("%02d", minutes)) + ":" + (String.format("%02d", elapsedSeconds)));
                            if (elapsedSeconds > 120) {
                                AlertUtils.showSimpleAlert(hostActivity, getString(R.string.camera_dialog_header), getString(R.string.camera_dialog_msg),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                AlertUtils.showSimpleAlert(hostActivity, getString(R.string.camera_dialog_header), getString(R.string.camera_dialog_msg),
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                cameraView.stopVideo();
                                                                videoRecord.setImageResource(R.mipmap.ic_record_play);
                                                                videoRecord.setTag("0");
                                                                txtCancel.setVisibility(View.VISIBLE);
                                                                imgFlipCamara.setVisibility(View.VISIBLE);
                                                                imgDot.clearAnimation();
                                                                imgDot.setVisibility(View.GONE);
                                                                videoReady = false;
                                                            }
                                                        });
                                            }
                                        });


                                cancel();
                            }
                        }

                        // When the two minutes run out, recording is stopped, which caps each take
                        // at that length.
                        public void onFinish() {
                            stopPlayVideo();
                        }
                    };

                    // The folder is created here as well, since storage permission may only have
                    // been granted after onCreate ran.
                    File recordDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dopplet");
                    if (!recordDir.exists()) {
                        recordDir.mkdirs();
                    }
                    // Start and stop are handled in these callbacks, not in the tap handler, so
                    // the controls change only once the camera reports them.
                    cameraView.captureVideo(new CameraKitEventCallback<CameraKitVideo>() {
                        @Override
                        public void callbackStopRecording(CameraKitVideo event) {
                            // Stops the countdown, restores the idle controls and hands the file
                            // path to UploadActivity.
                            timer.cancel();
                            videoReady = true;
                            videoRecord.setImageResource(R.mipmap.ic_record_play);
                            videoRecord.setTag("0");
                            txtCancel.setVisibility(View.VISIBLE);
                            imgFlipCamara.setVisibility(View.VISIBLE);
                            imgDot.clearAnimation();
                            imgDot.setVisibility(View.GONE);
                            if (videoReady) {

                                if (postVideo) {

                                    // For a post, waits for UploadActivity's result so
                                    // onActivityResult can pass it back to this activity's caller.
                                    startActivityForResult(new Intent(CamaraActivity.this, UploadActivity.class).putExtra("path", "" + event.getVideoFile().toString()).putExtra("PostVideo", "true"), REQUEST_POSTING);
                                } else {

                                    // For a bio video, this screen closes right after handing off
                                    // the file.
                                    startActivity(new Intent(CamaraActivity.this, UploadActivity.class).putExtra("path", "" + event.getVideoFile().toString()));
                                    finish();
                                }
                            }


                        }

                        @Override
                        public void callbackStartRecording() {
                            // Switches to recording controls: pause icon, tag 1, cancel and flip
                            // hidden, blinking dot shown.
                            timer.start();
                            videoRecord.setImageResource(R.mipmap.ic_record_pause);
                            videoRecord.setTag("1");
                            txtCancel.setVisibility(View.GONE);
                            imgFlipCamara.setVisibility(View.GONE);
                            imgDot.setVisibility(View.VISIBLE);
                            imgDot.startAnimation(blinkAnimation);


                        }
                    });
                } else {

                    if (elapsedSeconds > 120) {


                        AlertUtils.showSimpleAlert(hostActivity, getString(R.string.camera_dialog_header), getString(R.string.camera_dialog_msg),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AlertUtils.showSimpleAlert(hostActivity, getString(R.string.camera_dialog_header), getString(R.string.camera_dialog_msg),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        cameraView.stopVideo();
                                                        videoRecord.setImageResource(R.mipmap.ic_record_play);
                                                        videoRecord.setTag("0");
                                                        txtCancel.setVisibility(View.VISIBLE);
                                                        imgFlipCamara.setVisibility(View.VISIBLE);
                                                        imgDot.clearAnimation();
                                                        imgDot.setVisibility(View.GONE);
                                                        videoReady = false;
                                                    }
                                                });
                                    }
                                });


                    } else {
                        // Stopping by tap sets videoReady and goes through stopPlayVideo, which
                        // reports a failed stop with an alert instead of crashing.
                        videoReady = true;
                        stopPlayVideo();
                    }
                }
            }
        });

        // Cancel only closes the screen; it is hidden while recording.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //set Blink Animation
        blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
        // Fades the dot from opaque to clear over one second, then back, forever, so one full
        // blink takes two seconds.
        blinkAnimation.setDuration(1000);
        blinkAnimation.setInterpolator(new LinearInterpolator());
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        // The record button is enabled only once both permissions are held; until the request is
        // answered it keeps the state the layout gives it.
        requestCameraPermissions();


    }


    private void findViewById() {
        cameraView = (CameraView) findViewById(R.id.camera);
        tvTimer = (TextView) findViewById(R.id.tv_timer);
        txtCancel = (TextView) findViewById(R.id.txtCancel);
        imgDot = (ImageView) findViewById(R.id.imgDot);
        imgFlipCamara = (ImageView) findViewById(R.id.img_flip_camara);
        videoRecord = (ImageView) findViewById(R.id.video_record);
    }

    /**
     * Any exception from stopVideo is caught and shown as an alert, whose button puts the controls
     * back to idle and clears videoReady.
     */
    private void stopPlayVideo() {
        try {
            cameraView.stopVideo();
        } catch (Exception e) {
            e.printStackTrace();
            AlertUtils.showSimpleAlert(hostActivity, getString(R.string.camera_dialog_header), getString(R.string.camera_dialog_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            videoRecord.setImageResource(R.mipmap.ic_record_play);
                            videoRecord.setTag("0");
                            txtCancel.setVisibility(View.VISIBLE);
                            imgFlipCamara.setVisibility(View.VISIBLE);
                            imgDot.clearAnimation();
                            imgDot.setVisibility(View.GONE);
                            videoReady = false;
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the preview, then resets timer, label and controls to idle, so coming back from
        // UploadActivity or from the background shows a fresh recorder.
        cameraView.start();
        //resetting...
        if (timer != null) {
            // Cancels a countdown left from an earlier take so it can't keep ticking or stop a new
            // recording.
            timer.cancel();
        }

        tvTimer.setText("00:00:00");
        videoRecord.setImageResource(R.mipmap.ic_record_play);
        videoRecord.setTag("0");
        txtCancel.setVisibility(View.VISIBLE);
        imgFlipCamara.setVisibility(View.VISIBLE);
        imgDot.clearAnimation();
        imgDot.setVisibility(View.GONE);
        videoReady = false;


    }

    @Override
    protected void onPause() {
        // Stops any take in progress before the camera is released; skipped when permissions were
        // not granted.
        if (permissionsGranted) {
            videoReady = true;
            cameraView.stopVideo();
        }
        cameraView.stop();
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful post result is relayed, with its data, to this activity's caller; any
        // other result leaves the recorder open, reset by onResume.
        if (resultCode == RESULT_OK && requestCode == REQUEST_POSTING) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    void requestCameraPermissions() {
        // Adds the two permission checks: PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so
        // the sum is 0 only when both are granted. One denial gives -1 and triggers the request.
        int permissionCheck = ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.CAMERA);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Permission[] permissions = new Permission[]{Permission.CAMERA, Permission.WRITE_EXTERNAL_STORAGE};
            permissionActivity.requestPermissions(permissions, new MultiplePermissionCallback() {
                @Override
                public void onPermissionGranted(boolean allPermissionsGranted, List<Permission> permissionGranted) {
                    // Enables recording only when every requested permission was granted.
                    if (allPermissionsGranted) {
                        videoRecord.setEnabled(true);
                        permissionsGranted = true;
                    }

                }

                @Override
                public void onPermissionDenied(List<Permission> permissionDenies, List<Permission> permissionGranted) {
                    // An empty denied list counts as a full grant; any denial disables the record
                    // button.
                    if (permissionDenies.size() == 0) {
                        videoRecord.setEnabled(true);
                        permissionsGranted = true;
                    } else {
                        videoRecord.setEnabled(false);
                        permissionsGranted = false;
                    }
                }
            });
        } else {
            // Both permissions already held: no prompt, and recording is enabled at once.
            videoRecord.setEnabled(true);
            permissionsGranted = true;
        }


    }
}
