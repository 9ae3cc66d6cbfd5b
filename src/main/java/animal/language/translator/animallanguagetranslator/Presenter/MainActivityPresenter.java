/*
 * The presenter drives recording and playback for the main screen through MainView. Unchecking the
 * record toggle records the microphone to a file while a once-a-second timer shows the elapsed
 * time. Checking it stops the recording and, if the peak amplitude reaches 5000, turns its length
 * into a sound count: whole ten-second spans plus one. A background thread picks that many random
 * sounds of the selected animal and sums their lengths for the seek bar. Playing then chains the
 * sounds through a completion listener while a timer task moves the seek bar.
 */
package animal.language.translator.animallanguagetranslator.Presenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import animal.language.translator.animallanguagetranslator.View.MainView;
import animal.language.translator.animallanguagetranslator.ViewModel.SoundViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class MainActivityPresenter {

    private SoundViewModel viewModel;
    /**
     * Resource ids of the sounds for the animal chosen last. loadAnimalList draws from this list
     * at random.
     */
    private List<Integer> sounds;
    private MediaPlayer mediaPlayer;
    private MediaRecorder mediaRecorder;
    /**
     * Thread of the latest loadAnimalList run, kept so that a newer run can interrupt it.
     */
    private Thread loadListThread;


    private Disposable timerDisposabale;
    /**
     * Cancelled in stopPlaying. changeSeekbar creates a new one for each sound.
     */
    private Timer playSoundTimer;


    private MainView view;

    private final int REQUEST_PERMISHON_CODE = 1000;
    private long startRecordingTime;
    private String pathSave = "";
    private Random random = new Random();
    /**
     * playSoundCount is how many sounds are left to play, playSoundIndex is the next position in
     * playSoundList, and lastSoundDuration is the current sound's position in milliseconds at its
     * last poll.
     */
    private int playSoundCount = 0;
    private int playSoundIndex = 0;
    private int lastSoundDuration = 0;

    /**
     * Length in milliseconds of the last accepted recording. It is -1 until then, which still
     * gives a count of 1.
     */
    private long soundDuration = -1;
    private boolean isRecorded = false;
    private boolean isMediarecorderStarted = false;
    /**
     * Total polled length of the sounds already finished in this playback. The seek bar adds the
     * current position to it.
     */
    private int seekbarSoundPosition = 0;
    private List<Integer> playSoundList;


    public MainActivityPresenter() {
        viewModel = new SoundViewModel();
    }

    public void attachView(MainView view) {
        this.view = view;
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISHON_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Flips the record toggle back, which restarts recording after it was flipped
                    // away for the missing permission.
                    view.buttonRecordChackedChang();
                }
                break;
        }
    }

    public void onStop() {
        stopPlaying();
        if (mediaRecorder != null) {
            // reset returns the recorder to idle. Clearing the flag makes a later stop branch
            // return early instead of stopping it.
            mediaRecorder.reset();
            isMediarecorderStarted = false;
        }
    }

    public void onDestroy() {
        if (timerDisposabale != null) {
            timerDisposabale.dispose();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
    }

    public void spinerItemClick(int animalNameId) {
        // If loading fails, the previous list stays. A new random playlist is built only when an
        // accepted recording exists and no recording is running.
        try {
            sounds = viewModel.getSoundByType(animalNameId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isRecorded) return;
        if (isMediarecorderStarted) return;

        loadAnimalList();
        stopPlaying();

    }

    public void buttonRecorderOnChackChange(CompoundButton buttonView, boolean isChecked) {
        // The toggle is inverted: unchecked means record, checked means stop.
        if (!isChecked) {
            isRecorded = false;
            //start recording
            startRecordingTime = Calendar.getInstance().getTimeInMillis();
            view.spinnerLayoutChangeVisiblity(View.INVISIBLE);
            view.playLayoutChangeVisiblity(View.INVISIBLE);
            if (mediaPlayer != null) {
                stopPlaying();
                this.playSoundCount = 0;
                view.setSeekbarSoundPosition(0);
            }
            if (checkPermission()) {

                Toast.makeText(view.getContext(), "Record your voice", Toast.LENGTH_SHORT).show();
                view.showImageRecord();
                // Each recording overwrites the same file in the app's files directory.
                pathSave = view.getContext().getFilesDir().getAbsolutePath() + "/" +"_audio_record_3gp";
                setupMediaRecorder();
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();

                    //calculating maxAmpitude
                    mediaRecorder.getMaxAmplitude();
                    // getMaxAmplitude returns the peak since its last call, so the call above
                    // starts a fresh window and the stop branch reads the peak of the whole
                    // recording.
                    isMediarecorderStarted = true;

                    long startTimerTime = Calendar.getInstance().getTimeInMillis();
                    // Emits at once and then every second on the io scheduler. Each tick is
                    // delivered on the main thread and shows the time since startTimerTime, for
                    // example 75 seconds as 01:15. The emitted values are ignored.
                    timerDisposabale = Observable.defer(() ->
                            Observable.interval(0, 1, TimeUnit.SECONDS))
                            .timeInterval()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> view.setTimerTime(calculatePeriud(startTimerTime)));
                    view.changeTimerVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without permission the toggle is flipped back to checked. That runs the stop
                // branch, which returns early since nothing was started.
                view.buttonRecordChackedChang();
                view.playLayoutChangeVisiblity(View.INVISIBLE);
                requestPerrmission();
            }
        } else if (isChecked) {
            view.spinnerLayoutChangeVisiblity(View.VISIBLE);
            view.changeTimerVisibility(View.INVISIBLE);
            view.invisibleImageRecord();
            if (timerDisposabale != null && !timerDisposabale.isDisposed()) {
                timerDisposabale.dispose();
            }
            // nothing is being recorded, e.g. the permission is still missing or the recorder was
            // reset when the screen stopped
            if (mediaRecorder == null || !isMediarecorderStarted) {
                return;
            }
            // A peak below 5000 counts as no speech and leaves isRecorded false, so no sounds are
            // loaded.
            if (mediaRecorder.getMaxAmplitude() < 5000) {
                Toast.makeText(view.getContext(), "The talk is not recognized", Toast.LENGTH_LONG).show();
                isRecorded = false;
            } else {
                isRecorded = true;
                view.setSeekbarSoundPosition(0);
                // The recording's length sets how many sounds loadAnimalList picks.
                soundDuration = getSoundDuration();
                loadAnimalList();
            }
            try {
                // stop can throw, for example when no audio was captured. The exception is
                // printed.
                mediaRecorder.stop();
                isMediarecorderStarted = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void buttonPLaySoundChackChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Playback always restarts from the first loaded sound, and the index moves past it
            // for the completion listener.
            playSoundIndex = 0;
            seekbarSoundPosition = 0;
            view.setSeekbarSoundPosition(0);
            startMediaplayer(playSoundList.get(playSoundIndex++));

        } else if (!isChecked) {
            stopPlaying();
            view.buttonPlaySoundChange(false);
            view.setSeekbarSoundPosition(0);
            // Restores the full count so that the next play runs the whole list.
            playSoundCount = colculatePlaySoundCount();
        }

    }

    private void requestPerrmission() {
        ActivityCompat.requestPermissions(view.getContext(),
                new String[]{
                        Manifest.permission.RECORD_AUDIO
                }, REQUEST_PERMISHON_CODE);
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(view.getContext(), Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void setupMediaRecorder() {
        // Any previous recorder is released first. The setters follow the order MediaRecorder
        // needs: source, format, encoder, then output file.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(pathSave);

    }

    private long getSoundDuration() {
        // Milliseconds since the record toggle was unchecked, measured when the recording is
        // stopped.
        return Calendar.getInstance().getTimeInMillis() - startRecordingTime;
    }

    private void loadAnimalList() {
        view.showProgresBarLoadSound();
        view.playLayoutChangeVisiblity(View.INVISIBLE);
        playSoundCount = colculatePlaySoundCount();
        playSoundList = new ArrayList<>(playSoundCount);
        // An earlier loader still running is interrupted; it fills only its own list and stops
        // before touching the view.
        List<Integer> soundList = playSoundList;
        int soundCount = playSoundCount;
        if (loadListThread != null) {
            loadListThread.interrupt();
        }
        // Picks may repeat a sound. Each length is read by creating a MediaPlayer and releasing it
        // at once. The sum becomes the seek bar maximum, so picks of 2000, 3500 and 2000 ms give
        // 7500.
        this.loadListThread = new Thread(() -> {
            int soundDuration = 0;
            for (int i = 0; i < soundCount; i++) {
                if (Thread.currentThread().isInterrupted()) return;
                int soundResId = sounds.get(random.nextInt(sounds.size()));
                soundList.add(soundResId);
                MediaPlayer mediaPlayer = MediaPlayer.create(view.getContext(), soundResId);
                soundDuration += mediaPlayer.getDuration();
                mediaPlayer.release();
            }
            // Checked again after the loop, so an interrupted loader never updates the view.
            if (Thread.currentThread().isInterrupted()) return;
            view.setSeekbarSondDuration(soundDuration);
            view.stopProgresBarLoadSound();
            view.playLayoutChangeVisiblity(View.VISIBLE);
            view.buttonPlaySoundChange(false);
            view.setSeekbarSoundPosition(0);
        });
        this.loadListThread.start();
    }

    /**
     * Runs when a sound ends. Setting the field to the finished player lets stopPlaying in
     * startMediaplayer release it. With a count of 3 and three loaded sounds, the first two
     * completions start sounds 1 and 2, and the third drops the count to 0 and resets the
     * controls.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            MainActivityPresenter.this.mediaPlayer = mediaPlayer;
            seekbarSoundPosition = seekbarSoundPosition + lastSoundDuration;
            if (playSoundCount > 0) {
                playSoundCount--;
                if (playSoundCount == 0 || playSoundIndex == playSoundList.size()) {
                    resetSoundPlay();
                    return;
                }
                startMediaplayer(playSoundList.get(playSoundIndex++));
            }
        }
    };

    private void changeSeekbar() {
        // One-shot task that, after a 200 ms delay, keeps reading the position while the sound
        // plays. It shows that position added to seekbarSoundPosition and saves it in
        // lastSoundDuration for the completion listener.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                    // The field is read once per pass, as the main thread may null it. Once the
                    // player is released, it throws IllegalStateException, and the loop ends
                    // through the catch.
                    MediaPlayer player;
                    while ((player = mediaPlayer) != null && player.isPlaying()) {
                        lastSoundDuration = player.getCurrentPosition();
                        view.setSeekbarSoundPosition(seekbarSoundPosition + lastSoundDuration);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        playSoundTimer = new Timer();
        playSoundTimer.schedule(task, 0);
    }

    /**
     * Formats elapsed milliseconds as minutes and seconds, so 75000 shows 01:15. The minutes wrap
     * after an hour, so 3600000 shows 00:00.
     */
    public String calculatePeriud(long startTime) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        SimpleDateFormat formater = new SimpleDateFormat("mm:ss");
        // elapsed time, not a wall-clock time
        formater.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formater.format(currentTime - startTime);
    }

    private int colculatePlaySoundCount() {
        // Integer division: 25000 ms gives 3, 9999 gives 1, and the initial -1 gives 0 + 1 = 1.
        return (int) ((soundDuration / 10000) + 1);
    }

    private void startMediaplayer(int soundResoure) {
        // The previous player and its seek-bar timer are stopped first, so only one sound plays
        // and one timer task runs at a time.
        stopPlaying();
        mediaPlayer = MediaPlayer.create(view.getContext(), soundResoure);
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.start();
        changeSeekbar();
    }

    private void resetSoundPlay() {
        // Returns the controls and counters to their state before playing: play toggle off, seek
        // bar at 0, and the full count again.
        view.playLayoutChangeVisiblity(View.VISIBLE);
        view.buttonPlaySoundChange(false);
        view.setSeekbarSoundPosition(0);
        playSoundCount = colculatePlaySoundCount();
        seekbarSoundPosition = 0;
        lastSoundDuration = 0;
    }

    private void stopPlaying() {
        // An IllegalStateException from stop or release is printed, and the seek-bar timer is
        // cancelled either way.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (playSoundTimer != null)
            playSoundTimer.cancel();

    }

}//end class
