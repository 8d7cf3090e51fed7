/*
 * Exposes methods that JavaScript running in a WebView can call; the @JavascriptInterface mark on
 * each one is what makes it visible to page scripts. Two methods hand a URL to the system
 * DownloadManager, which fetches it in the background and writes into the public Downloads
 * directory. The third decodes Base64 text sent by the page and writes the bytes there itself.
 * Every method catches all exceptions and only logs them, so the calling script gets no result or
 * error signal back.
 */
package com.melbetix;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class WebAppInterface {
    private static final String TAG = "WebAppInterface";
    /**
     * Supplies the download service lookup and the toast; held for the object's lifetime.
     */
    private Context mContext;

    public WebAppInterface(Context context) {
        mContext = context;
    }

    /**
     * Only logs the payload; no other code here reacts to it.
     */
    @JavascriptInterface
    public void onButtonClick(String data) {
        Log.d(TAG, "Button clicked: " + data);
    }

    @JavascriptInterface
    public void downloadReport(String format, String fromDate, String toDate) {
        try {
            // Construct the download URL
            String baseUrl = "https://app-backend.example/mobile/generate_report.php";
            // Each value is URL-encoded so that characters such as & or spaces cannot split the
            // query, e.g. a fromDate of "a b" is sent as "a+b".
            String url = String.format("%s?type=%s&start_date=%s&end_date=%s",
                baseUrl,
                URLEncoder.encode(format, StandardCharsets.UTF_8.toString()),
                URLEncoder.encode(fromDate, StandardCharsets.UTF_8.toString()),
                URLEncoder.encode(toDate, StandardCharsets.UTF_8.toString()));
            
            // Get MIME type based on format
            String mimeType = format.equalsIgnoreCase("csv") ? "text/csv" : "application/pdf";
            
            // Create a valid filename
            String extension = format.equalsIgnoreCase("csv") ? "csv" : "pdf";
            // Replaces each of / \ ? % * : | " < > with '-', so a date written 01/02 becomes 01-02
            // and cannot create subfolders; format keeps its original case, so "CSV" yields
            // report_CSV_... .csv.
            String filename = String.format("report_%s_%s_%s.%s",
                format, fromDate, toDate, extension).replaceAll("[/\\\\?%*:|\"<>]", "-");

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle("Downloading Report");
            request.setDescription("Generating and downloading your report...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            request.setMimeType(mimeType);

            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue only schedules the request; the download runs asynchronously, so the log
            // below means queued, not finished.
            downloadManager.enqueue(request);

            Log.d(TAG, "Started downloading report: " + url);
        } catch (Exception e) {
            Log.e(TAG, "Error downloading report: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void downloadFile(String url, String filename) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // The title shows the filename exactly as given, while only its last segment names the
            // saved file, e.g. "a/b.pdf" is saved as b.pdf.
            request.setTitle(filename);
            request.setDescription("Downloading file...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Keep only the last path segment so the file lands directly in Downloads
            String baseName = new File(filename).getName();
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, baseName);
            
            DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
        } catch (Exception e) {
            Log.e(TAG, "Error downloading file: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void saveFile(String filename, String base64Data) {
        try {
            // Malformed Base64 throws IllegalArgumentException here, before any file is opened,
            // and is caught below.
            byte[] decodedData = Base64.decode(base64Data, Base64.DEFAULT);
            // Keep only the last path segment so web content cannot write outside Downloads
            String safeName = new File(filename).getName();
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), safeName);
            
            // FileOutputStream truncates an existing file of the same name, and try-with-resources
            // closes the stream even if the write fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(decodedData);
            }
            
            // Bridge calls come on a background thread: show the toast on the main thread
            new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(mContext, "File saved: " + file.getAbsolutePath(), Toast.LENGTH_LONG).show());
        } catch (Exception e) {
            Log.e(TAG, "Error saving file: " + e.getMessage());
        }
    }
}
