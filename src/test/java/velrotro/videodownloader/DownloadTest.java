package velrotro.videodownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velrotro.videodownloader.downloader.controller.util.FileUtils;
import velrotro.videodownloader.downloader.view.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final byte[] VIDEO = new byte[200_000];
    private HttpServer server;
    private String base;
    private Activity main;

    static {
        for (int i = 0; i < VIDEO.length; i++) VIDEO[i] = (byte) (i * 31 + i / 256);
    }

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // /page/a/b: a formats table whose rows 720p and 360p link to /a and /b
        server.createContext("/page", exchange -> {
            String[] links = exchange.getRequestURI().getPath().split("/");
            StringBuilder rows = new StringBuilder();
            for (int i = 2; i < links.length; i++) {
                rows.append("<tr><td>").append(i == 2 ? "720p" : "360p").append("</td><td><a href=\"")
                        .append(base).append('/').append(links[i]).append("\">Download</a></td></tr>");
            }
            String html = links.length > 2 ? "<table class=\"formats-table\"><tbody>" + rows + "</tbody></table>"
                    : "<p>No video here</p>";
            send(exchange, 200, html.getBytes(StandardCharsets.UTF_8), 0);
        });
        server.createContext("/video", exchange -> send(exchange, 200, VIDEO, 0));
        server.createContext("/slow", exchange -> send(exchange, 200, VIDEO, 50));
        server.createContext("/missing", exchange -> send(exchange, 404, new byte[0], 0));
        server.start();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /** Sends body in 1000-byte pieces, pausing pauseMs between them. */
    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body, int pauseMs) {
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            for (int off = 0; off < body.length; off += 1000) {
                out.write(body, off, Math.min(1000, body.length - off));
                out.flush();
                if (pauseMs > 0) Thread.sleep(pauseMs);
            }
        } catch (Exception stoppedByClient) {
            exchange.close();
        }
    }

    @After
    public void stop() {
        server.stop(0);
        MainActivity.listAsync.clear();
    }

    /** Runs the main looper until condition holds, for 10 s at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the page in the browser, taps Download and returns the list of formats offered. */
    private ListView findFormats(String path) throws InterruptedException {
        ((EditText) main.findViewById(R.id.et_url)).setText(base + path);
        main.findViewById(R.id.btn_go).performClick();
        main.findViewById(R.id.btn_download).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        return ShadowDialog.getLatestDialog() == null ? null
                : ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    private static void choose(ListView formats, int row) {
        formats.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().isEmpty() ? null
                : shadowOf(manager).getAllNotifications().get(0);
    }

    private File[] folder() {
        return FileUtils.getInstance(main).getListVideo();
    }

    @Test
    public void chosenFormatIsDownloadedByteForByte() throws Exception {
        ListView formats = findFormats("/page/video/missing");
        assertEquals(2, formats.getCount());
        assertEquals("720p", formats.getItemAtPosition(0));
        assertEquals("360p", formats.getItemAtPosition(1));
        choose(formats, 0);
        waitFor(() -> MainActivity.listAsync.isEmpty());
        assertEquals(1, folder().length);
        assertTrue(folder()[0].getName().endsWith(".mp4"));
        assertArrayEquals(VIDEO, Files.readAllBytes(folder()[0].toPath()));
        assertEquals(main.getString(R.string.download_finished),
                notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pageWithoutFormatsSaysNoData() throws Exception {
        assertEquals(null, findFormats("/page"));
        assertEquals("no data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadLeavesNoFile() throws Exception {
        choose(findFormats("/page/video/missing"), 1);
        waitFor(() -> MainActivity.listAsync.isEmpty());
        assertEquals(0, folder().length);
        assertEquals(main.getString(R.string.download_failed),
                notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelRemovesFileNotificationAndTask() throws Exception {
        choose(findFormats("/page/slow"), 0);
        waitFor(() -> folder().length == 1 && folder()[0].length() > 0);
        notification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.listAsync.isEmpty());
        assertEquals(null, notification());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, folder().length);
        assertEquals(null, notification());
    }
}
