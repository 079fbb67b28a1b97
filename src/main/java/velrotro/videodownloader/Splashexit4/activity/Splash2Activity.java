package velrotro.videodownloader.Splashexit4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import velrotro.videodownloader.R;
import velrotro.videodownloader.downloader.view.MainActivity;
import velrotro.videodownloader.downloader.view.MyCreationActivity;

/**
 * The launcher: opens the browser or My Creation. The other screens come back here on Back.
 */
public class Splash2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);
        findViewById(R.id.btn_browser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash2Activity.this, MainActivity.class));
            }
        });
        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Splash2Activity.this, MyCreationActivity.class));
            }
        });
    }
}
