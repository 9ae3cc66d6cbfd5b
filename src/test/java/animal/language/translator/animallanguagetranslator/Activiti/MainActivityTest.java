/*
 * Robolectric tests that start MainActivity the way the launcher does, through SplashActivity's
 * start button. They then drive the animal spinner, recording, translation, playback and volume
 * through the views. Every MediaPlayer is shadowed: each reports a CLIP_MS clip and is appended to
 * players, so the tests check by raw resource id which sounds were measured and played.
 * LoudMediaRecorder gives takes a nonzero peak so they are accepted. Without it the default
 * recorder reports 0, which rejects the take. The last two tests call SoundViewModel and
 * MainActivityPresenter directly.
 */
package animal.language.translator.animallanguagetranslator.Activiti;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import animal.language.translator.animallanguagetranslator.Model.Animal;
import animal.language.translator.animallanguagetranslator.Presenter.MainActivityPresenter;
import animal.language.translator.animallanguagetranslator.R;
import animal.language.translator.animallanguagetranslator.ViewModel.AnimalDataLists;
import animal.language.translator.animallanguagetranslator.ViewModel.SoundViewModel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing, recording, translating, playing and the volume on the main screen, opened from the
 * launcher as the app opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The duration every data source reports. The expected seekbar maxima and the playback timing
     * follow from it; for example, two queued clips give a max of 2000.
     */
    private static final int CLIP_MS = 1000;

    /** Stands in for a microphone that heard a loud voice; like a device's, it has a peak only while recording. */
    @Implements(MediaRecorder.class)
    public static class LoudMediaRecorder extends ShadowMediaRecorder {
        /**
         * Replaces the shadow's amplitude for tests that want a take accepted.
         */
        @Implementation
        protected int getMaxAmplitude() {
            // A peak read outside recording throws, so the test fails at once if the app asks at
            // the wrong time.
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("not recording");
            }
            // A constant nonzero peak, in contrast to the default shadow's 0.
            return 20000;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Holds the shadows in creation order, so an index means the nth player created. Access is
     * locked because players may be created on the app's own threads.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives every data source a CLIP_MS duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // The create listener runs on whichever thread builds the player, so the list is locked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            synchronized (players) {
                players.add(shadow);
            }
        });
    }

    private void startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launch intent also checks that SplashActivity is the app's launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.findViewById(R.id.btn_start).performClick();
        // MainActivity is built from the intent the splash screen started, so it receives the same
        // extras as in the app.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        activity = controller.get();
        // Runs the tasks the activity posted while starting.
        idle();
    }

    private void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, waiting for the app's own threads. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times with 10 ms sleeps, so about 5 seconds pass before the test fails.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private ToggleButton recorder() {
        return activity.findViewById(R.id.btn_recorder);
    }

    /**
     * Returns the resource ids of players created from index from onward. For example, after two
     * measuring players, createdClips(2) lists only the clips that playback created.
     */
    private List<Integer> createdClips(int from) {
        List<Integer> clips = new ArrayList<>();
        synchronized (players) {
            for (ShadowMediaPlayer player : players.subList(from, players.size())) {
                clips.add(player.getSourceResId());
            }
        }
        return clips;
    }

    /** Records a take of about the given length and waits until its queue is loaded. */
    private void recordTake(long millis) throws InterruptedException {
        // Granting the permission first makes the tap start recording directly, without a
        // permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recorder().performClick();
        // Real time passes here, because the take's length is measured in wall-clock time, not on
        // the looper's clock.
        Thread.sleep(millis);
        recorder().performClick();
        waitForQueue();
    }

    /** Waits until the loading bar is gone and the play card shows. */
    private void waitForQueue() throws InterruptedException {
        // Both conditions are needed: the play card and the hidden loading bar together mean the
        // queue is built.
        waitFor(() -> visibility(R.id.play_sound_layout) == View.VISIBLE
                && visibility(R.id.pbLoadSound) == View.INVISIBLE);
    }

    @Test
    @Config(shadows = LoudMediaRecorder.class)
    public void choosingAnAnimalShowsItAndPicksItsSounds() throws Exception {
        startMain();
        Spinner spinner = activity.findViewById(R.id.spiner_animal);
        SpinnerAdapter adapter = spinner.getAdapter();
        List<Animal> animals = AnimalDataLists.getINSTANCE().getAnimalList();
        // The adapter has 14 rows, and each row's name and picture must match the same entry in
        // AnimalDataLists.
        assertEquals(14, adapter.getCount());
        for (int i = 0; i < animals.size(); i++) {
            // Both the closed view and the drop-down view of each row are checked.
            for (View row : Arrays.asList(adapter.getView(i, null, spinner), adapter.getDropDownView(i, null, spinner))) {
                assertEquals(activity.getString(animals.get(i).getName()),
                        ((TextView) row.findViewById(R.id.tvAnimalName)).getText().toString());
                assertEquals(animals.get(i).getImage(),
                        shadowOf(((ImageView) row.findViewById(R.id.ivAnimalImage)).getDrawable()).getCreatedFromResId());
            }
        }

        // A tap on the surrounding layout, not on the spinner itself, opens the list popup.
        activity.findViewById(R.id.cl_spinner_layout).performClick();
        assertTrue(shadowOf(activity.getApplication()).getLatestListPopupWindow().isShowing());

        // Position 12 is the horse, as the label and picture asserts confirm.
        spinner.setSelection(12);
        idle();
        assertEquals("Horse", ((TextView) activity.findViewById(R.id.tv_animal_type)).getText().toString());
        assertEquals(R.drawable.horse,
                shadowOf(((ImageView) activity.findViewById(R.id.ivAnimal)).getDrawable()).getCreatedFromResId());

        recordTake(50);
        // A 50 ms take gives one sound, and for the horse that sound is kon1.
        assertEquals(Arrays.asList(R.raw.kon1), createdClips(0));

        // With an accepted take, a new animal rebuilds the queue from its own sounds. (Robolectric's
        // setSelection reports the selection twice, so the queue may be built twice.)
        int before = players.size();
        spinner.setSelection(1);
        waitForQueue();
        List<Integer> rebuilt = createdClips(before);
        // Because the queue may be built twice, only membership in the cat's sounds is checked,
        // not the count.
        assertFalse(rebuilt.isEmpty());
        assertTrue(AnimalDataLists.getINSTANCE().getCatSounds().containsAll(rebuilt));
    }

    @Test
    public void recordingAsksForTheMicrophoneThenRejectsAQuietTake() throws Exception {
        startMain();
        recorder().performClick();

        // Without the permission the toggle goes back to idle and the permission is asked for.
        assertTrue(recorder().isChecked());
        // In this toggle, checked is the idle state and unchecked is recording, as the later
        // asserts show.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Delivers the grant the way the system would after the dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertFalse(recorder().isChecked());
        assertEquals("Record your voice", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.ivRecord));
        // The record icon is shown with an animation attached while recording.
        assertNotNull(activity.findViewById(R.id.ivRecord).getAnimation());
        assertEquals(View.INVISIBLE, visibility(R.id.cl_spinner_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.play_sound_layout));
        assertEquals(View.VISIBLE, visibility(R.id.tvTimer));
        TextView timer = activity.findViewById(R.id.tvTimer);
        // Waits for the app's timer to write an mm:ss value.
        waitFor(() -> timer.getText().toString().matches("\\d\\d:\\d\\d"));

        // Robolectric's recorder hears nothing: a peak of 0.
        recorder().performClick();
        idle();
        assertEquals("The talk is not recognized", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.cl_spinner_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.tvTimer));
        assertEquals(View.INVISIBLE, visibility(R.id.ivRecord));
        assertEquals(View.INVISIBLE, visibility(R.id.play_sound_layout));
        // A rejected take creates no player, so no queue was built.
        assertTrue(players.isEmpty());
    }

    @Test
    @Config(shadows = LoudMediaRecorder.class)
    public void leavingTheScreenWhileRecordingEndsTheTake() {
        startMain();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        recorder().performClick();
        // The activity goes through a full leave-and-return lifecycle while a take is running.
        controller.pause().stop().restart().start().resume();

        // The recorder was reset on leaving, so the tap only returns to idle.
        recorder().performClick();
        idle();
        // The toggle is back in its checked, idle state, and no queue was produced.
        assertTrue(recorder().isChecked());
        assertEquals(View.VISIBLE, visibility(R.id.cl_spinner_layout));
        assertEquals(View.INVISIBLE, visibility(R.id.tvTimer));
        assertEquals(View.INVISIBLE, visibility(R.id.play_sound_layout));
    }

    @Test
    @Config(shadows = LoudMediaRecorder.class)
    public void aLoudTakeIsTranslatedIntoTheChosenAnimalsSounds() throws Exception {
        startMain();
        recordTake(50);

        // A take under 10 s gives one sound of the dog, the first animal.
        List<Integer> queue = createdClips(0);
        // Dog is the first animal in the list, so its sounds are used without any selection.
        assertEquals(1, queue.size());
        assertTrue(AnimalDataLists.getINSTANCE().getDogSounds().contains(queue.get(0)));
        // The player that measured the clip is released.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // The seekbar's max is the sum of the queued clip lengths: one clip gives CLIP_MS.
        assertEquals(CLIP_MS, ((SeekBar) activity.findViewById(R.id.sb_sound)).getMax());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tbPlaySound)).isChecked());
    }

    @Test
    @Config(shadows = LoudMediaRecorder.class)
    public void playingRunsTheQueueBackToBackStopsAndStopsWhenTheScreenIsLeft() throws Exception {
        startMain();
        // A take of just over 10 s gives two sounds.
        recordTake(10_100);
        List<Integer> queue = createdClips(0);
        assertEquals(2, queue.size());
        SeekBar seekBar = activity.findViewById(R.id.sb_sound);
        assertEquals(2 * CLIP_MS, seekBar.getMax());

        ToggleButton play = activity.findViewById(R.id.tbPlaySound);
        play.performClick();
        // Players 0 and 1 only measured the clips, so playback starts with player 2, and only the
        // first clip is started.
        assertEquals(queue.subList(0, 1), createdClips(2));
        // Idling advances the shadow player's clock so that progress updates run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS / 2));
        waitFor(() -> seekBar.getProgress() > 0);

        // The second clip follows the first, and the seekbar goes on past the first clip.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS));
        // After another CLIP_MS the first clip has finished and the second clip's player exists.
        assertEquals(queue, createdClips(2));
        // Progress of at least CLIP_MS shows the seekbar counts across clips, not within one clip.
        waitFor(() -> seekBar.getProgress() >= CLIP_MS);

        // At the end the toggle is released, and a replay starts again from the first clip.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(CLIP_MS));
        idle();
        assertFalse(play.isChecked());
        assertEquals(View.VISIBLE, visibility(R.id.play_sound_layout));
        play.performClick();
        // The replay creates player 4, which plays the first clip again.
        assertEquals(queue.subList(0, 1), createdClips(4));

        // Unchecking stops and rewinds: no further clip starts.
        play.performClick();
        idle();
        // Unchecking rewinds the seekbar to 0.
        assertEquals(0, seekBar.getProgress());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3 * CLIP_MS));
        // Three clips' worth of time passes, yet the count stays at 5, so no further clip was
        // started.
        assertEquals(5, players.size());

        // Leaving the screen stops playback.
        play.performClick();
        // The new tap created player 5, which is playing.
        assertTrue(players.get(5).isReallyPlaying());
        controller.pause().stop();
        assertFalse(players.get(5).isReallyPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3 * CLIP_MS));
        // The count stays at 6 after leaving, so the queue does not go on in the background.
        assertEquals(6, players.size());
    }

    @Test
    public void volumeSliderFollowsAndSetsTheMusicVolume() {
        AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before the activity starts, so the slider must read it while the
        // activity is created.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        startMain();
        SeekBar volume = activity.findViewById(R.id.sb_volume);
        assertEquals(7, volume.getProgress());

        volume.setProgress(3);
        // Moving the slider writes the music stream volume.
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
        // The broadcast the system sends when the volume changes makes the slider re-read the
        // stream: 11 here.
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        idle();
        assertEquals(11, volume.getProgress());
    }

    @Test
    public void everyAnimalHasSoundsAndAnUnknownKeyHasNone() throws Exception {
        SoundViewModel viewModel = new SoundViewModel();
        for (Animal animal : AnimalDataLists.getINSTANCE().getAnimalList()) {
            // Each animal's name resource id is its key into the sounds.
            assertFalse(viewModel.getSoundByType(animal.getName()).isEmpty());
        }
        try {
            // 0 is not a resource id, so it is not a key. The exact message is matched, including
            // its trailing space.
            viewModel.getSoundByType(0);
            fail("an unknown key has no sounds");
        } catch (Exception expected) {
            assertEquals("no find animal list ", expected.getMessage());
        }
    }

    @Test
    public void timerShowsElapsedMinutesAndSecondsWrappingAfterAnHour() {
        MainActivityPresenter presenter = new MainActivityPresenter();
        long now = System.currentTimeMillis();
        // 65,400 ms is 1 min 5.4 s, and the partial second is dropped, giving "01:05".
        assertEquals("01:05", presenter.calculatePeriud(now - 65_400));
        // 3,725,400 ms is 1 h 2 min 5.4 s. The hour is dropped, giving "02:05".
        assertEquals("02:05", presenter.calculatePeriud(now - 3_725_400));
    }
}
