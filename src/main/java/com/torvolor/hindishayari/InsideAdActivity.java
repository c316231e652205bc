/*
 * Shows a promo screen that downloads an APK through the system DownloadManager into the public
 * Downloads folder and then opens the package installer on it. The launching intent supplies the
 * download address and app name. The download button registers a completion receiver and enqueues
 * the request, keeping its id in enqueue. The receiver looks that id up, and on success stores the
 * saved file in outputFile and calls showDownload. onDestroy unregisters the receiver only once a
 * download has been started.
 */
package com.torvolor.hindishayari;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

public class InsideAdActivity extends Activity {

    Button dwnld;
    ImageView promoImg,close;
    RelativeLayout progress_dialog;
    String PATH;
    private DownloadManager dm;
    /**
     * Id returned by dm.enqueue; the completion receiver filters its status query by this value,
     * so it always refers to the most recent tap's request.
     */
    private long enqueue;
    String fileUri,imgUri,appName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Base directory under the external storage root; the click handler creates it with mkdirs
        // before building outputFile inside it.
        PATH = Environment.getExternalStorageDirectory() + "/download/";
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            //The key argument here must match that used in the other activity
            fileUri = extra.getString("fileUri");
            imgUri = extra.getString("imgUri");
            // The extension is appended here, e.g. an extra of "Quotes" gives "Quotes.apk"; a
            // missing extra gives "null.apk" through string concatenation.
            appName = extra.getString("appName")+".apk";
        }else{
            // finish() only schedules the close; the rest of onCreate still runs with fileUri,
            // imgUri and appName left null.
            finish();
        }
        setContentView(R.layout.activity_inside_ad);

        dwnld = (Button) findViewById(R.id.download);
        promoImg = (ImageView) findViewById(R.id.promoImg);
        close = (ImageView) findViewById(R.id.close);
        progress_dialog = (RelativeLayout) findViewById(R.id.progress_dialog);
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Any other action is ignored; only completion broadcasts query the manager.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enqueue);
                    // The filter names a single id, so the cursor has at most one row; an empty
                    // cursor skips the status check but is still closed below.
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        // Failed or other statuses leave the button text and outputFile unchanged,
                        // so no installer is launched.
                        if (DownloadManager.STATUS_SUCCESSFUL == c
                                .getInt(columnIndex)) {
                            dwnld.setText("Downloaded");
                            // the manager may have saved it under another name, if the file was there
                            outputFile = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                            showDownload();
                        }
                    }
                    c.close();
                }
            }
        };
        dwnld.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered before enqueue so the completion broadcast cannot arrive before the
                // receiver exists; each tap registers it again.
                registerReceiver(receiver, new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request =
                        new DownloadManager.Request(Uri.parse(fileUri));
                File file = new File(PATH);
                file.mkdirs();
                outputFile = new File(file, appName);

                request.setDestinationUri(Uri.fromFile(outputFile));

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, appName);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // The returned id overwrites enqueue, so only the latest download is matched by
                // the receiver.
                enqueue = dm.enqueue(request);
                dwnld.setText("Downloading...");
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    BroadcastReceiver receiver;
    File outputFile;

    @Override
    protected void onDestroy() {
        // dm is set by the first download tap, which is what registers the receiver
        if (dm != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Logs the path, then sends ACTION_VIEW with the APK MIME type so the system's package
     * installer can handle the file; NEW_TASK lets the installer start in its own task.
     */
    public void showDownload() {
        Log.d("DEBUG","file "+outputFile.getAbsolutePath());
        Intent dwnld_intent = new Intent(Intent.ACTION_VIEW);
        dwnld_intent
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dwnld_intent.setDataAndType(Uri.fromFile(outputFile),"application/vnd.android.package-archive");
        startActivity(dwnld_intent);
    }
}
