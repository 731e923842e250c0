/*
 * Checks for an app update through a bound DownloadService and reports the result on screen.
 * start() starts and binds the service. Once it connects, the binder is stored and upSoftThread
 * runs on the shared thread pool. That runnable queries the binder and posts a code to hand, which
 * shows an update dialog or a toast. The binder field is filled only in onServiceConnected, so the
 * check runs only after binding succeeds.
 */
package com.obmevex.android.upsoft;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.obmevex.util.ThreadPoolUtils;

public class SoftwareUpdate {
    /**
     * Held as an Activity because the dialog needs a window; the constructor's cast throws
     * ClassCastException for any other Context.
     */
    private Activity context;
    private boolean isShowNewVersion = true;
    private DownloadService.DownloadBinder binder;
    private boolean bound = false;
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stored before the check starts, because upSoftThread dereferences binder on its
            // first line.
            binder = (DownloadService.DownloadBinder) service;
            startUpSoftThread();

        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the dialog and toasts run there even though upSoftThread posts from a pool thread.
     */
    protected final Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For code 0, the dialog text is the description entry of the binder's version
                    // info. The positive button starts the download; the negative one only closes
                    // the dialog.
                    String mgs = binder
                            .getVersionInfo().get(
                                    DownloadService.versionInfoField.description
                                            .toString());
                    new AlertDialog.Builder(context)
                            .setTitle("发现更新包")
                            .setMessage(mgs)
                            .setPositiveButton("更新",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            binder.start();
                                        }
                                    }).setNegativeButton("暂不更新", null)
                            .create().show();
                    break;
                case 1:
                    Toast.makeText(context, "您当前已经是最新版本！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(context, "最新版本正在下载！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public SoftwareUpdate(Context context) {
        this.context = (Activity) context;
    }

    public void start() {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
        bound = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void startUpSoftThread() {
        ThreadPoolUtils.execute(upSoftThread);
    }

    public void stopUpSofeService() {
        // Unbinds whenever start bound, also before the connection has set binder.
        if (bound) {
            context.unbindService(conn);
        }
    }

    // 请求更新Thread
    public Runnable upSoftThread = new Runnable() {
        @Override
        public void run() {
            // Code 2 is posted after starting the binder when it is not cancelled. Otherwise, an
            // isNewVersion() result of 0 gives the dialog (code 0), and any other value gives the
            // up-to-date toast (code 1), but only while isShowNewVersion is true.
            if (!binder.isCancelled()) {
                binder.start();
                hand.sendEmptyMessage(2);
            } else if (binder.isNewVersion() == 0) {
                hand.sendEmptyMessage(0);
            } else if (isShowNewVersion) {
                hand.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Passing false suppresses only the up-to-date toast; the update dialog and the downloading
     * toast still appear.
     */
    public void showToastAboutNewVersion(boolean isHint) {
        isShowNewVersion = isHint;
    }

}
