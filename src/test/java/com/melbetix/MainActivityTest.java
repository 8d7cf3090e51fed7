/*
 * Robolectric tests that start the app through its launcher intent, as the system would, then
 * drive the WebAppInterface bridge that the WebView exposes. Each test calls a bridge method
 * directly and checks its side effects through shadows: requests queued in the DownloadManager,
 * files written to the public Downloads folder, toasts and log lines under the WebAppInterface
 * tag.
 */
package com.melbetix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Activity activity;
    private WebView webView;
    private WebAppInterface bridge;

    @Before
    @SuppressWarnings("unchecked")
    public void startAppAsAndroidWould() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        webView = activity.findViewById(R.id.webview);
        // The bridge is taken from the WebView by the name the activity registered, so the tests
        // use the instance the page would see.
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    private ShadowDownloadManager downloads() {
        // Fetched fresh on each call, so every read sees the requests queued so far in this test.
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private File downloadsDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    @Test
    public void startLoadsTheWebAppWithTheBridge() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(activity instanceof MainActivity);
        assertEquals("https://app-backend.example/mobile/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getWebViewClient());
        assertNotNull(bridge);
    }

    @Test
    public void onButtonClickLogsTheData() {
        ShadowLog.clear();
        bridge.onButtonClick("play");
        assertEquals("Button clicked: play", ShadowLog.getLogsForTag("WebAppInterface").get(0).msg);
    }

    @Test
    public void downloadReportQueuesTheCsvReport() {
        // The expected URI is the app URL plus generate_report.php with type, start_date and
        // end_date as query parameters, and the file name is report_csv_2024-01-01_2024-01-31.csv.
        bridge.downloadReport("csv", "2024-01-01", "2024-01-31");

        assertEquals(1, downloads().getRequestCount());
        var request = shadowOf(downloads().getRequest(0));
        assertEquals(Uri.parse("https://app-backend.example/mobile/generate_report.php"
                + "?type=csv&start_date=2024-01-01&end_date=2024-01-31"), request.getUri());
        assertEquals("Downloading Report", request.getTitle());
        assertEquals("Generating and downloading your report...", request.getDescription());
        assertEquals("text/csv", request.getMimeType());
        assertEquals(new File(downloadsDir(), "report_csv_2024-01-01_2024-01-31.csv").getPath(),
                request.getDestination().getPath());
    }

    @Test
    public void downloadFileQueuesTheUrlUnderTheLastSegment() {
        // The name argument carries parent-directory steps, yet the expected destination is
        // doc.pdf directly inside Downloads.
        bridge.downloadFile("https://files.example/doc.pdf", "../../doc.pdf");

        assertEquals(1, downloads().getRequestCount());
        var request = shadowOf(downloads().getRequest(0));
        assertEquals(Uri.parse("https://files.example/doc.pdf"), request.getUri());
        assertEquals(new File(downloadsDir(), "doc.pdf").getPath(), request.getDestination().getPath());
    }

    @Test
    public void saveFileWritesTheBytesAndShowsThePath() throws Exception {
        // The WebView calls the bridge on a background thread that has no looper
        Thread page = new Thread(() -> bridge.saveFile("sub/note.txt", "aGVsbG8="));
        page.start();
        page.join();
        // join waits for the write, and idling the main looper then runs the toast the bridge
        // posted to it, so it can be read below.
        shadowOf(Looper.getMainLooper()).idle();

        // The sub/ prefix of the given name is dropped, and the file lands at the top of
        // Downloads.
        File saved = new File(downloadsDir(), "note.txt");
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
        assertEquals("File saved: " + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadReportPdfBranchCleansTheFileName() {
        // The slash and colon in the dates are passed straight into the query, as the next
        // assertions show.
        bridge.downloadReport("pdf", "2024/01/01", "2024:01:31");

        var request = shadowOf(downloads().getRequest(0));
        assertEquals("application/pdf", request.getMimeType());
        assertEquals("2024/01/01", request.getUri().getQueryParameter("start_date"));
        // In the file name both dates have their slash and colon replaced by hyphens, with a .pdf
        // extension.
        assertEquals(new File(downloadsDir(), "report_pdf_2024-01-01_2024-01-31.pdf").getPath(),
                request.getDestination().getPath());
    }

    @Test
    public void errorsAreCaughtAndNothingIsDone() {
        ShadowLog.clear();
        // A non-HTTP URL makes the bridge fail, so nothing is queued.
        bridge.downloadFile("ftp://files.example/doc.pdf", "doc.pdf");
        assertEquals(0, downloads().getRequestCount());

        bridge.saveFile("bad.bin", "!!not base64!!");
        assertFalse(new File(downloadsDir(), "bad.bin").exists());

        // Clearing the log at the start makes index 0 the downloadFile error and index 1 the
        // saveFile error, in call order.
        var errors = ShadowLog.getLogsForTag("WebAppInterface");
        assertTrue(errors.get(0).msg.startsWith("Error downloading file: "));
        assertTrue(errors.get(1).msg.startsWith("Error saving file: "));
    }
}
