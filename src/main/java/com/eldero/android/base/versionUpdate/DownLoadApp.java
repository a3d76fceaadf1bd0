/*
 * Downloads an update APK on a background thread and keeps a custom progress notification current,
 * then opens the system installer for the saved file. onPreExecute builds the save path and posts
 * the notification. doInBackground reads the size over one connection and fetches the body with a
 * second HTTP GET, while a Timer thread reports the byte count every two seconds through
 * publishProgress. curSize and fileSize are shared by the worker thread, the timer thread and
 * onProgressUpdate.
 */
package com.eldero.android.base.versionUpdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.RemoteViews;

import com.norlario.android.utilslibrary.FileUtils;
import com.norlario.android.utilslibrary.SDCardUtils;
import com.eldero.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 新版本下载
 */
public class DownLoadApp  extends AsyncTask<Void,Integer,String>{


    private Context context;
    private String downloadUrl;
    private Timer timer;
    private int fileSize;
    private int curSize;
    private NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * The same id is used to post, update and cancel the single notification.
     */
    private static final int NOTIFICATION_ID = 1;//通知栏显示
    private NotificationManager notificationManager;
    private Notification notification;
    private String apkName = "weidoor_product.apk";//文件下载保存的名称
    private String fileUri;
    public DownLoadApp(Context context, String downloadUrl){
        this.context=context;
        this.downloadUrl = downloadUrl;
    }
    @Override
    protected void onPreExecute() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        fileUri = SDCardUtils.getCacheDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()+"/"+apkName;
        intent.setDataAndType(Uri.parse(fileUri), "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0, intent,0);
        notification = new Notification(R.mipmap.version_download, context.getResources().getString(R.string.check_version_download_now), System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.version_download_notify);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // fileSize is still 0 here, so the bar starts with a maximum of 0 until the first progress
        // update supplies the real size.
        contentView.setProgressBar(R.id.notify_pb, fileSize, 0, false);
        contentView.setImageViewResource(R.id.notify_image, R.mipmap.icon);
        contentView.setTextViewText(R.id.notify_tv, context.getResources().getString(R.string.check_version_downloaded)+"：0%");
        notification.contentView = contentView;
        notification.contentView.setOnClickPendingIntent(R.id.update_layout, pendingIntent);
        notification.contentIntent = pendingIntent;
        notificationManager.notify(NOTIFICATION_ID, notification);
        numberFormat.setMaximumFractionDigits(2);
    }
    @Override
    protected String doInBackground(Void... params) {
        try {
            URL url = new URL(downloadUrl);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(4000);
            // This first connection only supplies the length, which URLConnection reports as -1
            // when the server does not send one.
            fileSize = conn.getContentLength();
            timer = new Timer();
            File saveFile = FileUtils.getFileByPath(fileUri);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A report is skipped once curSize passes fileSize; when the length is -1,
                    // even the starting count of 0 fails the check, so no report is ever made.
                    if(curSize<=fileSize){
                        publishProgress(curSize);
                    }
                }
            }, 2000, 2000);
            HttpGet httpGet = new HttpGet(downloadUrl);
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream is = httpResponse.getEntity().getContent();
                FileOutputStream fos = new FileOutputStream(saveFile);
                int len;
                byte[] buffer = new byte[8912];
                while((len = is.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    curSize += len;
                }
                // Setting curSize to fileSize makes any final timer report equal the full size
                // rather than the raw byte count.
                curSize = fileSize;
                timer.cancel();
                fos.close();
                is.close();
                return "downover";
            }
            // Any status other than 200 returns null, so onPostExecute neither cancels the
            // notification nor starts the installer.
            timer.cancel();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (timer != null) {
                timer.cancel();
            }
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        notification.contentView.setProgressBar(R.id.notify_pb, fileSize, values[0], false);
        // Percent of the reported length, limited to two fraction digits by onPreExecute: 1234567
        // of 5000000 bytes gives 24.69134, shown as 24.69.
        String percent = numberFormat.format(((double)values[0]/fileSize)*100);
        notification.contentView.setTextViewText(R.id.notify_tv, context.getResources().getString(R.string.check_version_downloaded)+"："+percent+"%");
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
    @Override
    protected void onPostExecute(String result) {
        if("downover".equals(result)){
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On success the progress notification is removed before the installer opens; any
            // other result leaves it as last updated.
            notificationManager.cancel(NOTIFICATION_ID);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.parse("file://"+fileUri), "application/vnd.android.package-archive");
            context.startActivity(install);
        }
    }
}
