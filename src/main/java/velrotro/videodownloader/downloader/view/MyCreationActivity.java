/*
 * Shows every entry of the VideoDownloader folder on external storage as a two-column grid.
 * onCreate switches to full screen, stores the display size in static fields, binds the views and
 * starts LoadAsync. LoadAsync lists the folder off the UI thread into videoList behind a
 * non-cancelable progress dialog. On the UI thread it then builds the MyCreationAdapter, attaches
 * it with a vertical grid layout and dismisses the dialog. Back runs the default handling and then
 * opens Splash2Activity.
 */
package velrotro.videodownloader.downloader.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import velrotro.videodownloader.R;
import velrotro.videodownloader.Splashexit4.activity.Splash2Activity;
import velrotro.videodownloader.downloader.MyCreationAdapter;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {

    public static final String TAG = "MyCreationActivity";
    private ArrayList<String> videoList = new ArrayList<>();
    private MyCreationAdapter myCreationAdapter;
    private RecyclerView rv_my_creation;
    private TextView tv_message;
    /**
     * Display size captured in onCreate. Being static, these fields are readable from other
     * classes and hold whatever values were set last.
     */
    public static int intScreenWidth, intScreenHeight;
    static int id;
    public ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        intScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        intScreenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        bindView();
        new LoadAsync().execute();
    }

    private void bindView() {
        tv_message = findViewById(R.id.tv_message);
        rv_my_creation = findViewById(R.id.rv_my_creation);
    }

    private class LoadAsync extends AsyncTask<Object, Object, Object> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MyCreationActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            File[] files = null;
            // The path is the external storage root plus VideoDownloader/.
            String storagePath = Environment.getExternalStorageDirectory().getPath() + "/" + "VideoDownloader/";
            File directory = new File(storagePath);
            files = directory.listFiles();

            // listFiles returns null when the folder is missing or cannot be listed, and videoList
            // then stays empty.
            if (files == null) {
                return null;
            }

            // Every entry is added, including subdirectories and non-video files. videoList is
            // written here and read only in onPostExecute, after this method returns.
            for (File file : files) {
                videoList.add(file.getAbsolutePath());
            }

            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // With no entries, the message replaces the grid. The adapter is still built and
            // attached to the hidden grid below.
            if (videoList.size() == 0) {
                tv_message.setVisibility(View.VISIBLE);
                rv_my_creation.setVisibility(View.GONE);
            }

            myCreationAdapter = new MyCreationAdapter(videoList, MyCreationActivity.this);
            rv_my_creation.setLayoutManager(new GridLayoutManager(MyCreationActivity.this, 2, GridLayoutManager.VERTICAL, false));
            rv_my_creation.setAdapter(myCreationAdapter);
            // The dialog is non-cancelable, so it stays up until this point.
            progressDialog.dismiss();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // super.onBackPressed runs first, so the default back handling happens before
        // Splash2Activity is started.
        super.onBackPressed();
        startActivity(new Intent(MyCreationActivity.this, Splash2Activity.class));
        finish();
    }

}
