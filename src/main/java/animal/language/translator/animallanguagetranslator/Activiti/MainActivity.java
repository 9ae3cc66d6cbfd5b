/*
 * The main screen records the user, then plays a chain of random sounds for the animal chosen in a
 * spinner. It implements MainView. The presenter created in onCreate receives the user's input
 * (spinner choice, record and play toggles, permission results, lifecycle stops), then calls back
 * into the view methods here to show or hide layouts, the timer, the progress bar and the
 * recording image. The volume seek bar stays in step with the music stream both ways, through its
 * own listener and through a volume-change broadcast receiver.
 */
package animal.language.translator.animallanguagetranslator.Activiti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import animal.language.translator.animallanguagetranslator.Adapter.AnimalArrayAdapter;
import animal.language.translator.animallanguagetranslator.Model.Animal;
import animal.language.translator.animallanguagetranslator.Presenter.MainActivityPresenter;
import animal.language.translator.animallanguagetranslator.R;
import animal.language.translator.animallanguagetranslator.View.MainView;
import animal.language.translator.animallanguagetranslator.ViewModel.AnimalDataLists;

import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity implements MainView {

    ConstraintLayout cl_spinner_layout;
    ToggleButton tbRecorder, tbPlaySound;
    Spinner spinnerAnimal;
    TextView tvTimer, tvSelectedType;
    /**
     * Found by the same id as cl_spinner_layout in init, so both fields refer to one view.
     */
    ConstraintLayout clOpenSpinnerDialog;
    CardView cvPlaySoundLayout;
    SeekBar sbSound, sbVolume;
    ProgressBar pbLoadSound;
    ImageView ivAnimal, ivRecord;

    MainActivityPresenter presenter;
    AudioManager audioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // init must run first, because the receiver reads audioManager and sbVolume and the
        // listeners use the views it finds. The presenter is created before the listeners are set,
        // since each listener calls it.
        init();
        registerBrodcast();
        createPresenterAndatachView();
        setViewListeners();
    }

    private void init() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        cl_spinner_layout = findViewById(R.id.cl_spinner_layout);
        tbRecorder = findViewById(R.id.btn_recorder);
        tbPlaySound = findViewById(R.id.tbPlaySound);
        spinnerAnimal = findViewById(R.id.spiner_animal);
        tvTimer = findViewById(R.id.tvTimer);
        tvSelectedType = findViewById(R.id.tv_animal_type);
        ivAnimal = findViewById(R.id.ivAnimal);
        ivRecord = findViewById(R.id.ivRecord);

        // The same adapter fills both the closed spinner and its drop-down list from the shared
        // animal list.
        AnimalArrayAdapter animalArrayAdapter =
                new AnimalArrayAdapter(MainActivity.this, AnimalDataLists.getINSTANCE().getAnimalList());
        spinnerAnimal.setAdapter(animalArrayAdapter);
        // The spinner's internal popup is reached through its private mPopup field by reflection
        // so its height can be set. Any of the caught failures leaves the default height.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            final Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinnerAnimal);
            // The popup is as high as the screen is wide, less 20: with size.x of 1080 it is 1060
            // pixels.
            popupWindow.setHeight(size.x - 20);
        } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
        cvPlaySoundLayout = findViewById(R.id.play_sound_layout);
        clOpenSpinnerDialog = findViewById(R.id.cl_spinner_layout);
        sbVolume = findViewById(R.id.sb_volume);
        // Starts at the current music-stream volume, and the receiver below keeps it updated.
        sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        sbSound = findViewById(R.id.sb_sound);
        // Consuming every touch makes the playback seek bar display-only, so only
        // setSeekbarSoundPosition moves it.
        sbSound.setOnTouchListener((v, event) -> true);
        pbLoadSound = findViewById(R.id.pbLoadSound);
    }

    private void registerBrodcast() {
        IntentFilter filter = new IntentFilter();
        // Broadcast sent when a stream volume changes, for example from the hardware keys. The
        // receiver is unregistered in onDestroy.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, filter);
    }

    private void createPresenterAndatachView() {
        presenter = new MainActivityPresenter();
        presenter.attachView(this);
    }

    private void setViewListeners() {
        spinnerAnimal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Animal animal = (Animal) parent.getItemAtPosition(position);
                // The presenter receives the name's string resource id, which selects the sound
                // list for that animal type.
                presenter.spinerItemClick(animal.getName());
                tvSelectedType.setText(animal.getName());
                ivAnimal.setImageResource(animal.getImage());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both toggles pass every checked change to the presenter, including changes made in code
        // by buttonRecordChackedChang and buttonPlaySoundChange.
        tbRecorder.setOnCheckedChangeListener((buttonView, isChecked) ->
                presenter.buttonRecorderOnChackChange(buttonView, isChecked));

        tbPlaySound.setOnCheckedChangeListener((buttonView, isChecked) ->
                presenter.buttonPLaySoundChackChange(buttonView, isChecked));

        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Tapping the surrounding layout opens the spinner's drop-down.
        clOpenSpinnerDialog.setOnClickListener(view -> {
            spinnerAnimal.performClick();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The presenter checks the request code and, when record-audio is granted, flips the
        // record toggle to start recording.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(volumeReceiver);
        presenter.onDestroy();
    }

    /**
     * Flips the record toggle. Because setChecked fires its listener, this drives the presenter's
     * start or stop branch. Recording starts when the toggle becomes unchecked.
     */
    @Override
    public void buttonRecordChackedChang() {
        if (tbRecorder.isChecked()) {
            tbRecorder.setChecked(false);
        } else {
            tbRecorder.setChecked(true);
        }
    }

    @Override
    public void changeTimerVisibility(int visibility) {
        tvTimer.setVisibility(visibility);
    }

    @Override
    public void setTimerTime(String timerText) {
        // post queues the text change on the view's UI thread.
        tvTimer.post(() -> tvTimer.setText(timerText));
    }

    @Override
    public void playLayoutChangeVisiblity(int visibility) {
        // runOnUiThread lets the presenter's loader thread call this. Hiding with GONE also
        // unchecks the play toggle, which stops playback through the presenter if it was checked,
        // and rewinds the seek bar.
        this.runOnUiThread(() -> {
            cvPlaySoundLayout.setVisibility(visibility);
            if (visibility == View.GONE) {
                buttonPlaySoundChange(false);
                sbSound.setProgress(0);
            }
        });

    }

    @Override
    public void spinnerLayoutChangeVisiblity(int visibility) {
        this.runOnUiThread(() -> cl_spinner_layout.setVisibility(visibility));
    }

    @Override
    public void setSeekbarSondDuration(int duration) {
        sbSound.setMax(duration);
    }

    @Override
    public void setSeekbarSoundPosition(int postion) {
        sbSound.post(() -> {
            sbSound.setProgress(postion);
        });
    }

    @Override
    public void buttonPlaySoundChange(boolean chacked) {
        // Changing the checked state fires the play toggle's listener, so passing false while
        // playing stops playback in the presenter. Setting the same state again fires nothing.
        this.runOnUiThread(() -> tbPlaySound.setChecked(chacked));
    }

    @Override
    public void showProgresBarLoadSound() {
        this.runOnUiThread(() -> pbLoadSound.setVisibility(View.VISIBLE));
    }

    @Override
    public void stopProgresBarLoadSound() {
        this.runOnUiThread(() -> pbLoadSound.setVisibility(View.INVISIBLE));
    }

    @Override
    public void showImageRecord() {
        // Shows the recording indicator with the zoom_in animation. invisibleImageRecord clears
        // that animation before hiding it.
        ivRecord.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.zoom_in);
        ivRecord.startAnimation(animation);
    }

    @Override
    public void invisibleImageRecord() {
        ivRecord.clearAnimation();
        ivRecord.setVisibility(View.INVISIBLE);
    }

    @Override
    public Activity getContext() {
        // The presenter uses this Activity for permissions, toasts, the files directory and
        // creating MediaPlayers.
        return this;
    }

    /**
     * Re-reads the music-stream volume on every volume broadcast, whichever stream changed, so the
     * seek bar follows changes made outside it.
     */
    BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (audioManager != null) {
                sbVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    };

}
