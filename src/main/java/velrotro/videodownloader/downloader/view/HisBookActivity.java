package velrotro.videodownloader.downloader.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import velrotro.videodownloader.R;
import velrotro.videodownloader.downloader.controller.adapter.ListViewHisBookAdapter;
import velrotro.videodownloader.downloader.controller.database.HisBookHelper;

/**
 * Lists history, or bookmarks when the extra "bookmark" is true. A tapped row finishes this screen
 * with the row's URL as its result (see ListViewHisBookAdapter).
 */
public class HisBookActivity extends AppCompatActivity {
    public static final String EXTRA_BOOKMARK = "bookmark";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hisbook);
        boolean bookmark = getIntent().getBooleanExtra(EXTRA_BOOKMARK, false);
        setTitle(bookmark ? R.string.bookmarks : R.string.history);
        HisBookHelper helper = HisBookHelper.getInstance(this);
        ListView lvHisBook = findViewById(R.id.lv_hisbook);
        lvHisBook.setAdapter(new ListViewHisBookAdapter(this,
                bookmark ? helper.getBookmarks() : helper.getHistory()));
    }
}
