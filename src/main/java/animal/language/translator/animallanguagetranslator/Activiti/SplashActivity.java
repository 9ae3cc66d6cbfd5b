/*
 * The start screen's button opens MainActivity and finishes this activity, so pressing back from
 * the main screen does not return here.
 */
package animal.language.translator.animallanguagetranslator.Activiti;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import animal.language.translator.animallanguagetranslator.R;

public class SplashActivity extends AppCompatActivity {

    Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(view -> goMainActivity());
    }

    private void goMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
