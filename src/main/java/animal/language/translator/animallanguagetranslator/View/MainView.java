/*
 * Declares what a caller can ask of the main screen: show or stop the sound-loading progress bar,
 * toggle the record and play controls, set layout visibility, move a millisecond seekbar, update
 * the timer text and reach the Activity.
 */
package animal.language.translator.animallanguagetranslator.View;

import android.app.Activity;

public interface MainView {

    void showProgresBarLoadSound();
    void stopProgresBarLoadSound();

    void showImageRecord();
    void invisibleImageRecord();
    void  buttonRecordChackedChang();


    void  buttonPlaySoundChange(boolean enabel);
    void playLayoutChangeVisiblity(int visiblity);


    void spinnerLayoutChangeVisiblity(int visiblity);


    void setSeekbarSondDuration(int milisecons);
    void setSeekbarSoundPosition(int milisecons);

    void  setTimerTime(String timeInSeconds);
    void  changeTimerVisibility(int visiblity);
    Activity getContext();
}
