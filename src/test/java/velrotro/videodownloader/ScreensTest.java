/*
 * Drives the downloads list, the creations grid and the settings screen under Robolectric and
 * checks what each shows and what its buttons do to files and stored data. Every test works in the
 * storage folder that FileUtils reports, which setUp looks up afresh after clearing FileProvider's
 * cached roots, and fillFolder stocks it with three videos and one text file. Dialogs are reached
 * through the latest shown dialog: find searches its views by type and press clicks a button and
 * then drains the main looper. Lists fill asynchronously, so tests wait through
 * DownloadTest.waitFor before reading an adapter.
 */
package velrotro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velrotro.videodownloader.Splashexit4.activity.Splash2Activity;
import velrotro.videodownloader.downloader.controller.database.HisBookHelper;
import velrotro.videodownloader.downloader.controller.util.FileUtils;
import velrotro.videodownloader.downloader.model.URLItem;
import velrotro.videodownloader.downloader.view.DownloadActivity;
import velrotro.videodownloader.downloader.view.MyCreationActivity;
import velrotro.videodownloader.downloader.view.SettingsActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Set in setUp for the current application; tests create, rename and delete files here and
     * then check the disk directly.
     */
    private File folder;

    /** FileProvider keeps the roots it first found, and each test has its own storage folder. */
    @Before
    public void setUp() throws Exception {
        BrowserTest.resetHelper();
        // sCache is a private static map, so it is read with get(null) after making it accessible;
        // without clearing it, content URIs would be built against an earlier test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Looked up only after the cache is cleared, so this test's folder is the one FileProvider
        // resolves.
        folder = FileUtils.getInstance(RuntimeEnvironment.getApplication()).getFolder();
    }

    /** Three videos of different ages and one text file. */
    private void fillFolder() throws Exception {
        // The folder may not exist yet in a fresh test environment.
        folder.mkdirs();
        // The first name is longer than thirty characters, so the list shows 27 characters plus
        // "...", which is the expected "an-old-video-whose-name-run...".
        String[] names = {"an-old-video-whose-name-runs-past-thirty.mp4", "newest.mp4", "middle.mp4", "notes.txt"};
        // Hours before now, matched by index to names: newest is 1 hour old, middle 2 and the long
        // one 3; notes.txt is the most recent but is not a video, so only the creations grid
        // counts it.
        long[] ages = {3, 1, 2, 0};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folder, names[i]);
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            // 3_600_000 ms is one hour, so an age of 3 sets the time three hours back.
            file.setLastModified(System.currentTimeMillis() - ages[i] * 3_600_000);
        }
    }

    /**
     * Depth-first search that checks the root itself first and returns the first match in child
     * order, or null when nothing of that type is below.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View dialogView() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void press(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be a platform or a support AlertDialog; both expose getButton, so
        // it casts to whichever one it is.
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(button).performClick();
        else ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        // Lets work posted by the click handler run before the caller asserts on its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertBackGoesToLauncher(Activity activity) {
        // Back on these screens is expected to start Splash2Activity and finish the current one.
        activity.onBackPressed();
        assertEquals(Splash2Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private ListView openDownloads() throws InterruptedException {
        Activity downloads = Robolectric.setupActivity(DownloadActivity.class);
        ListView list = downloads.findViewById(R.id.lv_downloaded);
        // An empty folder yields a toast and no adapter, so the wait ends on either outcome.
        DownloadTest.waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return list;
    }

    private View row(ListView list, int position) {
        // A null convertView makes the adapter build a new row, so each call reflects the current
        // data after a rename or delete.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void downloadsListsVideosNewestFirst() throws Exception {
        openDownloads();
        // Empty folder case: no list, only the toast.
        assertEquals("You do not have any video!", ShadowToast.getTextOfLatestToast());
        // Without the reset, the next wait would stop on the old toast before the adapter is set.
        ShadowToast.reset();
        fillFolder();
        ListView list = openDownloads();
        // Three rows because notes.txt is left out.
        assertEquals(3, list.getAdapter().getCount());
        String[] expected = {"newest", "middle", "an-old-video-whose-name-run..."};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], ((TextView) row(list, i).findViewById(R.id.tv_studio_name)).getText());
            // The three-byte files are not real video, so every duration shows as 00:00:00.
            assertEquals("00:00:00", ((TextView) row(list, i).findViewById(R.id.tv_studio_duration)).getText());
        }
        assertBackGoesToLauncher((Activity) list.getContext());
    }

    @Test
    public void downloadPlaysSharesRenamesAndDeletes() throws Exception {
        fillFolder();
        ListView list = openDownloads();
        Activity downloads = (Activity) list.getContext();
        row(list, 0).findViewById(R.id.iv_studio_thumb).performClick();
        Intent play = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("content", play.getData().getScheme());

        row(list, 0).findViewById(R.id.iv_studio_share).performClick();
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        // Sharing goes through a chooser; the real share intent, and its stream URI, sit inside
        // EXTRA_INTENT.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("velrotro.videodownloader.my.package.name.provider", shared.getAuthority());

        row(list, 0).findViewById(R.id.iv_studio_settings).performClick();
        // Item 0 of the options menu opens the rename dialog.
        find(dialogView(), ListView.class).performItemClick(null, 0, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        // Confirming without typing a name only warns and leaves the file in place.
        assertEquals(downloads.getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "newest.mp4").exists());

        row(list, 0).findViewById(R.id.iv_studio_settings).performClick();
        find(dialogView(), ListView.class).performItemClick(null, 0, 0);
        // The name is typed without an extension and the file keeps .mp4.
        find(dialogView(), EditText.class).setText("holiday");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(folder, "newest.mp4").exists());
        assertTrue(new File(folder, "holiday.mp4").exists());
        assertEquals("holiday", ((TextView) row(list, 0).findViewById(R.id.tv_studio_name)).getText());

        // Row 1 is now middle; item 1 deletes it at once, with no confirmation dialog.
        row(list, 1).findViewById(R.id.iv_studio_settings).performClick();
        find(dialogView(), ListView.class).performItemClick(null, 1, 1);
        assertFalse(new File(folder, "middle.mp4").exists());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void myCreationShowsEntriesAndDeletesOnlyAfterYes() throws Exception {
        Activity empty = Robolectric.setupActivity(MyCreationActivity.class);
        // The empty folder still gets an adapter here, plus a visible message.
        DownloadTest.waitFor(() -> ((RecyclerView) empty.findViewById(R.id.rv_my_creation)).getAdapter() != null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_message).getVisibility());

        fillFolder();
        Activity creation = Robolectric.setupActivity(MyCreationActivity.class);
        RecyclerView grid = creation.findViewById(R.id.rv_my_creation);
        DownloadTest.waitFor(() -> grid.getAdapter() != null);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Four items: the grid lists the text file as well.
        assertEquals(4, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.iv_delete).performClick();
        // Answering no must leave every file on disk.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, folder.listFiles().length);
        holder.itemView.findViewById(R.id.iv_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, folder.listFiles().length);
        assertEquals(3, adapter.getItemCount());

        holder.itemView.findViewById(R.id.iv_play).performClick();
        assertEquals("content", shadowOf(creation).getNextStartedActivity().getData().getScheme());
        holder.itemView.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(creation).getNextStartedActivity();
        assertEquals("content", ((Uri) ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        // From here an intent with no matching activity fails, so playing shows the cannot_open
        // toast instead of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        holder.itemView.findViewById(R.id.iv_play).performClick();
        assertEquals(creation.getString(R.string.cannot_open), ShadowToast.getTextOfLatestToast());
        assertBackGoesToLauncher(creation);
    }

    @Test
    public void settingsAreKeptAndClearHistoryKeepsBookmarks() throws Exception {
        HisBookHelper helper = HisBookHelper.getInstance(RuntimeEnvironment.getApplication());
        // A third argument of 0 gives a history entry and 1 a bookmark, as the checks after Clear
        // history show.
        helper.insert(new URLItem("Seen", "http://seen.example", 0));
        helper.insert(new URLItem("Kept", "http://kept.example", 1));

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Activity settings = controller.get();
        settings.findViewById(R.id.ll_home_page_url).performClick();
        find(dialogView(), EditText.class).setText("example.org");
        press(DialogInterface.BUTTON_POSITIVE);
        settings.findViewById(R.id.ll_start_up_page).performClick();
        // The first radio button is the home-page choice, as the later check on tv_start_up_page
        // shows.
        find(dialogView(), RadioButton.class).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        // Turns saving history off, which the reopened screen's switch reflects.
        settings.findViewById(R.id.ll_save_history).performClick();
        settings.findViewById(R.id.ll_clear_history).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(helper.getHistory().isEmpty());
        assertEquals(1, helper.getBookmarks().size());
        settings.findViewById(R.id.ll_downloads).performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Tears the first screen down so the second instance can only show what was stored.
        controller.pause().stop().destroy();

        Activity again = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("http://example.org", ((TextView) again.findViewById(R.id.tv_home_page_url)).getText());
        assertEquals(again.getString(R.string.home_page), ((TextView) again.findViewById(R.id.tv_start_up_page)).getText());
        assertFalse(((Switch) again.findViewById(R.id.sw_save_history)).isChecked());
        assertBackGoesToLauncher(again);
    }
}
