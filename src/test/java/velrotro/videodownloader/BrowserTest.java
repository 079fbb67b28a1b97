package velrotro.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import velrotro.videodownloader.downloader.controller.database.HisBookHelper;
import velrotro.videodownloader.downloader.model.URLItem;
import velrotro.videodownloader.downloader.view.HisBookActivity;
import velrotro.videodownloader.downloader.view.MainActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** HisBookHelper keeps its first context; each test's app gets a new one. */
    @Before
    public void forgetHelper() throws Exception {
        resetHelper();
    }

    static void resetHelper() throws Exception {
        Field instance = HisBookHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((HisBookHelper) instance.get(null)).close();
        instance.set(null, null);
    }

    private static ShadowWebView web(Activity main) {
        return shadowOf((WebView) main.findViewById(R.id.web_view));
    }

    /** Loads url as a page the user opened and lets it finish. */
    private static void visit(Activity main, String url) {
        web(main).performSuccessfulPageLoadClientCallbacks();
        ((EditText) main.findViewById(R.id.et_url)).setText(url);
        main.findViewById(R.id.btn_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setStartUp(int page, String homeUrl, int saveHistory) {
        RuntimeEnvironment.getApplication().getSharedPreferences("video_downloader_settings", 0).edit()
                .putInt("settings_start_up_page", page).putString("settings_home_page_url", homeUrl)
                .putInt("settings_save_history", saveHistory).commit();
    }

    @Test
    public void addressBarLoadsAddressOrSearch() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        EditText bar = main.findViewById(R.id.et_url);
        bar.setText("example.org");
        main.findViewById(R.id.btn_go).performClick();
        assertEquals("http://example.org", web(main).getLastLoadedUrl());
        bar.setText("cat videos");
        bar.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertEquals("https://google.com/search?q=cat+videos", web(main).getLastLoadedUrl());
    }

    @Test
    public void suggestedSiteOpens() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.gv_suggestions);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertEquals("https://vimeo.com", web(main).getLastLoadedUrl());
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void startUpPageFollowsSettings() {
        setStartUp(1, "http://home.example", 1);
        assertEquals("http://home.example", web(Robolectric.setupActivity(MainActivity.class)).getLastLoadedUrl());
        visit(Robolectric.setupActivity(MainActivity.class), "last.example");
        setStartUp(2, "http://home.example", 1);
        assertEquals("http://last.example", web(Robolectric.setupActivity(MainActivity.class)).getLastLoadedUrl());
        setStartUp(1, "about:blank", 1);
        Activity blank = Robolectric.setupActivity(MainActivity.class);
        assertEquals(null, web(blank).getLastLoadedUrl());
        assertEquals(View.VISIBLE, blank.findViewById(R.id.gv_suggestions).getVisibility());
    }

    @Test
    public void historyIsKeptOnlyWhileSavingIsOn() {
        setStartUp(0, "about:blank", 0);
        Activity main = Robolectric.setupActivity(MainActivity.class);
        visit(main, "off.example");
        setStartUp(0, "about:blank", 1);
        visit(main, "on.example");
        ListView rows = openList(main, R.id.action_history);
        assertEquals(1, rows.getCount());
        assertEquals("http://on.example", ((URLItem) rows.getItemAtPosition(0)).getUrl());
        pickFirstRow(main, rows);
        assertEquals("http://on.example", web(main).getLastLoadedUrl());
    }

    @Test
    public void bookmarkIsListedLoadedAndDeleted() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        visit(main, "book.example");
        shadowOf(main).clickMenuItem(R.id.action_add_bookmark);
        visit(main, "other.example");
        ListView rows = openList(main, R.id.action_bookmarks);
        assertEquals(1, rows.getCount());
        pickFirstRow(main, rows);
        assertEquals("http://book.example", web(main).getLastLoadedUrl());

        rows = openList(main, R.id.action_bookmarks);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_delete).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(HisBookHelper.getInstance(main).getBookmarks().isEmpty());
        assertTrue(HisBookHelper.getInstance(main).getHistory().stream().anyMatch(item -> item.getUrl().equals("http://book.example")));
    }

    private static ListView openList(Activity main, int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(HisBookActivity.class, intent).setup().get();
        return list.findViewById(R.id.lv_hisbook);
    }

    private static void pickFirstRow(Activity main, ListView rows) {
        Activity list = (Activity) rows.getContext();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_finish).performClick();
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(list.getIntent(), Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }
}
