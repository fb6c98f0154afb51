/*
 * Shows a list of text or audio "quickies", picked by the "quicky_type" intent extra, with a
 * floating button that opens a full-screen dialog to add a new one. For audio, the record button's
 * touch listener drives setRecording, which runs a MediaRecorder into a time-stamped file and
 * posts timerTask every second and amplitudeTask every 200 ms on two separate handlers. Playback
 * goes through one static MediaPlayer, shared by every instance through startPlaying and
 * stopPlaying. onPause and onBackPressed release the recorder and player, and onPause also drops
 * both handlers, which setRecording(true) recreates. Rows checked in multi-choice mode are deleted
 * through deleteSelectedQuickies, from storage and from the in-memory manager lists.
 */
package com.lorrimex.ui.activity;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.QuickyAdapter;
import com.lorrimex.customview.Slider;
import com.lorrimex.db.Snippet;
import com.lorrimex.db.Suggestion;
import com.lorrimex.helper.AudioPlayer;
import com.lorrimex.helper.QuickyAudioManager;
import com.lorrimex.helper.QuickyTextManager;
import com.lorrimex.dataaccess.QuickyHelper;
import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuickyActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Expected to be "quicky_text" or "quicky_audio", and it picks the add dialog and the delete
     * path. A null value makes addNewLayout and deleteSelectedQuickies throw NullPointerException.
     */
    private String quickyType;
    private ListView listView;
    QuickyAdapter adapter;
    FloatingActionButton fab;

    /**
     * onCreate creates timerHandler and pollHandler, onPause sets them to null, and
     * setRecording(true) creates them again if needed. Every other use checks them for null.
     */
    Handler timerHandler,pollHandler,handler;
    /**
     * Delays in milliseconds before timerTask and amplitudeTask first run after recording starts.
     */
    private final int timerInterval = 1000, pollInterval = 200;
    /**
     * Set to 0 when a recording starts and read by setRecording(false) to decide whether the take
     * is kept.
     */
    int recordSeconds = 0;
    private View recordAnimView;
    MediaRecorder recorder = null;

    boolean isRecording = false;
    TextView recordStatus, playTimeView, totalTimeView;
    FloatingActionButton playButton;
    /**
     * Static, so one player is shared across instances and by the static play methods. Null means
     * nothing is loaded.
     */
    public static MediaPlayer mediaPlayer = null;
    /**
     * Reassigned each time the audio dialog opens. startRecording writes to audioFilePath, and a
     * discarded short take deletes that file.
     */
    static String audioFilePath = null, audioFileName = "";

    /**
     * These runnables are built in field initializers with this activity, so they exist before
     * onCreate runs.
     */
    private Runnable timerTask = new QuickyTimerTask(this);

    Runnable playTimeTask = new QuickyRecordStartRunnable(this);
    Runnable amplitudeTask = new QuickyAmplitudeRunnable(this);


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_quicky);

    setupToolbar();
    // getIntentValues must run before registerViews, because the adapter is built with quickyType.
    getIntentValues();
    registerViews();
    registerListeners();
      timerHandler=new Handler();
      pollHandler=new Handler();
  }

    @Override
    public void onPause() {

        super.onPause();

        // The recorder is released without stop, which frees it whatever state it is in.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if(AudioPlayer.getInstance().isPlaying())
            AudioPlayer.getInstance().pause();
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerTask);
            timerHandler = null;
        }
        if(handler!=null)
        {
            handler.removeCallbacks(playTimeTask);
            handler = null;
        }
        if(pollHandler!=null)
        {
            pollHandler.removeCallbacks(amplitudeTask);
            pollHandler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // setRecording(false) runs before recordSeconds is zeroed, so it still sees the real
        // count. The recorder is already null by then, so stopRecording does nothing, and a take
        // under one second only has its file deleted.
        if (isRecording)
        {
            setRecording(false);
            recordSeconds = 0;
            // totalTimeView is assigned only once the audio dialog has opened.
            totalTimeView.setText("00:00");
        }
    }

    @Override
    public void onBackPressed() {

        // super finishes the activity first, and the cleanup below still runs. Handler callbacks
        // are not removed here; that is left to onPause, which runs as the activity finishes.
        super.onBackPressed();

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if(AudioPlayer.getInstance().isPlaying())
            AudioPlayer.getInstance().pause();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (isRecording)
        {
            setRecording(false);
            recordSeconds = 0;
            totalTimeView.setText("00:00");
        }
        // Called after finishing, so it sets the exit animation.
        overridePendingTransition(R.anim.slide_in_top_anim, R.anim.slide_out_bottom_anim);
    }

  @Override
  public void onClick(View v) {

      // Only the floating button is handled, and any other id is ignored.
      switch(v.getId())
      {
          case R.id.quicky_fab :

              addNewLayout();
              break;

          default:
              break;
      }
  }


    //setup toolbar and back button
  private void setupToolbar(){

    Toolbar mToolBar = (Toolbar) findViewById(R.id.quicky_toolbar);
    setSupportActionBar(mToolBar);

    TextView mToolBarTitle = (TextView) mToolBar.findViewById(R.id.action_bar_title);
    ImageButton backButton = (ImageButton) mToolBar.findViewById(R.id.action_bar_icon_left);

    int iconColor =  getResources().getColor(R.color.text_color_white);

    mToolBarTitle.setText("Quickies");

    Drawable backDrawable = getResources().getDrawable(R.drawable.ic_cross);
    // The cross icon is tinted white before it is set as the back button image.
    backButton.setImageDrawable(AppUtils.changeIconColor(backDrawable ,iconColor));
    backButton.setContentDescription("Go back");

    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(new QuickyBackClickListener(this));
  }

  //Get Extras/Values from the intent
  public void getIntentValues(){

    quickyType = getIntent().getStringExtra("quicky_type");

  }

  public void registerViews(){

    listView = (ListView) findViewById(R.id.quicky_listview);
    // The adapter is built with quickyType, so it shows whichever kind the intent asked for.
    adapter = new QuickyAdapter(this, quickyType);
    listView.setAdapter(adapter);
    fab = (FloatingActionButton)findViewById(R.id.quicky_fab);
  }

  public void registerListeners(){

    fab.setOnClickListener(this);
    // Modal multiple choice starts an action mode on long press, and QuickyActionModeCallback
    // handles the selection.
    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
    listView.setMultiChoiceModeListener(new QuickyActionModeCallback(this));
  }

    //Add new text or audio
  public void addNewLayout(){

      // The match ignores case. Any other value opens no dialog.
      if(quickyType.equalsIgnoreCase("quicky_text"))
      {
          addNewQuickyText();
      }
      else if(quickyType.equalsIgnoreCase("quicky_audio"))
      {
          addNewQuickyAudio();
      }
  }

    //add new text quicky dialog
  public void addNewQuickyText(){

    final Dialog quickyDialog = new Dialog(this ,R.style.customFullScreenDialogTheme);
    quickyDialog.setContentView(R.layout.quicky_new_text);
    quickyDialog.setCancelable(true);

    LinearLayout mainLayout = (LinearLayout)quickyDialog.findViewById(R.id.quicky_text_main_layout);
    final EditText quickyInput = (EditText) quickyDialog.findViewById(R.id.add_new_quicky_text_edittext);
    ImageView doneButton = (ImageView) quickyDialog.findViewById(R.id.save_add_quicky_text);
    ImageView cancelButton = (ImageView) quickyDialog.findViewById(R.id.cancel_add_quicky_text);

   Drawable crossDrawable = getResources().getDrawable(R.drawable.ic_cross);
    int iconColor = getResources().getColor(R.color.text_color_white);

    cancelButton.setImageDrawable(AppUtils.changeIconColor(crossDrawable ,iconColor));

    Drawable checkDrawable = getResources().getDrawable(R.drawable.ic_check);
    doneButton.setImageDrawable(AppUtils.changeIconColor(checkDrawable, iconColor));

    Window window = quickyDialog.getWindow();
    WindowManager.LayoutParams windowParams = window.getAttributes();

    // The window is sized to the full screen measured by AppUtils, so the dialog covers the whole
    // activity.
    windowParams.width = AppUtils.getScreenWidthMetrics(this);
    windowParams.height = AppUtils.getScreenHeightMetrics(this);;
    windowParams.gravity = Gravity.CENTER;
    windowParams.windowAnimations = R.style.dialog_quicky_text_animation;
    window.setAttributes(windowParams);

    doneButton.setOnClickListener(new QuickyTextSaveListener(this, quickyInput, quickyDialog));
    cancelButton.setOnClickListener(new QuickyTextCancelListener(this, quickyInput, quickyDialog));
    // Tapping the outer layout is a second way to cancel, with the same input and dialog as the
    // cancel button.
    mainLayout.setOnClickListener(new QuickyTextCancelAltListener(this, quickyInput, quickyDialog));
    quickyDialog.show();

    // The keyboard is requested after show, so the dialog's EditText is on screen when it opens.
    AppUtils.showKeyboard(this);
  }

    //add new audio
  public void addNewQuickyAudio(){

      // The name comes from the current time in milliseconds, so each dialog opening records to a
      // new file. Two openings in the same millisecond would share a path.
      audioFileName = String.valueOf(System.currentTimeMillis()) + ".m4a";
      // The folder from getQuickyAudioPath is joined to the name as is, with no separator added
      // here.
      audioFilePath = QuickyAudioManager.getInstance().getQuickyAudioPath() + audioFileName;
      int iconColor = getResources().getColor(R.color.color_primary);

      final Dialog quickyDialog = new Dialog(this ,R.style.customFullScreenDialogTheme);
    quickyDialog.setContentView(R.layout.quicky_new_audio);
    quickyDialog.setCancelable(true);

      final Slider seekBar = (Slider) quickyDialog.findViewById(R.id.quicky_new_audio_seek_bar);
      seekBar.setBackgroundColor(iconColor);
      // These views are stored in fields because setRecording and onPause update them later. They
      // stay null until this dialog has opened once.
      recordStatus = (TextView)quickyDialog.findViewById(R.id.quicky_new_audio_title);
    playTimeView = (TextView)quickyDialog.findViewById(R.id.quicky_new_audio_play_time);
    totalTimeView = (TextView)quickyDialog.findViewById(R.id.quicky_new_audio_total_time);

      recordAnimView = quickyDialog.findViewById(R.id.quicky_record_anim_view);

    //Record Button
      FloatingActionButton recordButton = (FloatingActionButton)quickyDialog.findViewById(R.id.quicky_new_audio_record);
      Drawable micIconDrawable = getResources().getDrawable(R.drawable.ic_mic);
      recordButton.setImageDrawable(AppUtils.changeIconColor(micIconDrawable, iconColor));

    //Play Button
    playButton = (FloatingActionButton)quickyDialog.findViewById(R.id.quicky_new_audio_play);
    Drawable playDrawable = getResources().getDrawable(R.drawable.ic_play);
    playButton.setImageDrawable(AppUtils.changeIconColor(playDrawable, iconColor));

    //Pause Button
      FloatingActionButton pauseButton = (FloatingActionButton)quickyDialog.findViewById(R.id.quicky_new_audio_pause);
      Drawable stopIconDrawable = getResources().getDrawable(R.drawable.ic_stop);
      pauseButton.setImageDrawable(AppUtils.changeIconColor(stopIconDrawable, iconColor));

    //Save Button
    FloatingActionButton saveButton = (FloatingActionButton)quickyDialog.findViewById(R.id.quicky_new_audio_save);
    Drawable checkIconDrawable = getResources().getDrawable(R.drawable.ic_check);
    saveButton.setImageDrawable(AppUtils.changeIconColor(checkIconDrawable, iconColor));

    //Cancel Button
    FloatingActionButton cancelButton = (FloatingActionButton)quickyDialog.findViewById(R.id.quicky_new_audio_cancel);
    Drawable crossIconDrawable = getResources().getDrawable(R.drawable.ic_cross);
    cancelButton.setImageDrawable(AppUtils.changeIconColor(crossIconDrawable, iconColor));

    Window window = quickyDialog.getWindow();
    WindowManager.LayoutParams windowParams = window.getAttributes();
    windowParams.width = AppUtils.getScreenWidthMetrics(this);
    windowParams.height = AppUtils.getScreenHeightMetrics(this);;
    windowParams.gravity = Gravity.CENTER;
    windowParams.windowAnimations = R.style.dialog_quicky_text_animation;
    window.setAttributes(windowParams);
    // The dialog is shown before its listeners are attached below.
    quickyDialog.show();

    // The touch listener gets the save and cancel buttons as well as the record button.
    recordButton.setOnTouchListener(new QuickyRecordTouchListener(this, recordButton, saveButton, cancelButton));

      playButton.setOnClickListener(new QuickyPlayClickListener(this, pauseButton, seekBar));

      pauseButton.setOnClickListener(new QuickyPauseClickListener(this));

      // The save listener gets this dialog, and cancel gets it too through
      // QuickyClearDialogListener.
      saveButton.setOnClickListener(new QuickyTitleDialogClickListener(this, quickyDialog));

      cancelButton.setOnClickListener(new QuickyClearDialogListener(this, quickyDialog));

  }

    //dialog to give the new audio quicky a name
    public void addNewQuickyAudioTitle(){

        // Reuses the text-quicky layout with a different hint. Unlike addNewQuickyText, it sets no
        // window animation and no outer-layout cancel.
        final Dialog quickyDialog = new Dialog(this ,R.style.customFullScreenDialogTheme);
        quickyDialog.setContentView(R.layout.quicky_new_text);
        quickyDialog.setCancelable(true);

        final EditText quickyInput = (EditText) quickyDialog.findViewById(R.id.add_new_quicky_text_edittext);
        quickyInput.setHint("Give it a name");

        ImageView doneButton = (ImageView) quickyDialog.findViewById(R.id.save_add_quicky_text);
        ImageView cancelButton = (ImageView) quickyDialog.findViewById(R.id.cancel_add_quicky_text);

        Drawable crossDrawable = getResources().getDrawable(R.drawable.ic_cross);
        int iconColor = getResources().getColor(R.color.text_color_white);

        cancelButton.setImageDrawable(AppUtils.changeIconColor(crossDrawable ,iconColor));

        Drawable checkDrawable = getResources().getDrawable(R.drawable.ic_check);
        doneButton.setImageDrawable(AppUtils.changeIconColor(checkDrawable, iconColor));

        Window window = quickyDialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();

        windowParams.width = AppUtils.getScreenWidthMetrics(this);
        windowParams.height = AppUtils.getScreenHeightMetrics(this);;
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);

        doneButton.setOnClickListener(new QuickyAudioSaveListener(this, quickyInput, quickyDialog));
        cancelButton.setOnClickListener(new QuickyAudioCancelListener(this, quickyInput, quickyDialog));
        quickyDialog.show();

        AppUtils.showKeyboard(this);
    }

    //set recording
    void setRecording(boolean flags)
    {
        // The true path resets the count, starts the recorder, recreates any handler that onPause
        // cleared, and posts the first timer and amplitude ticks.
        if(flags) {
            recordSeconds = 0;
            recordStatus.setText("Recording...");
            startRecording();
            if(timerHandler==null)
            {
                timerHandler = new Handler();
            }
            if(pollHandler==null)
            {
                pollHandler = new Handler();
            }
            // With these intervals, the first timer tick comes after 1000 ms and the first
            // amplitude poll after 200 ms.
            timerHandler.postDelayed(timerTask, timerInterval);
            pollHandler.postDelayed(amplitudeTask, pollInterval);
        }
        else {
            recordStatus.setText("Hold to record");
            // timerHandler is cleared here, but pollHandler is kept and only has its callbacks
            // removed in resetRecordAnimation.
            if(timerHandler!=null)
            {
                timerHandler.removeCallbacks(timerTask);
                timerHandler = null;
            }
            resetRecordAnimation();

            // Only a take that reached recordSeconds of 1 is stopped and kept. A shorter one has
            // its recorder released and its file deleted.
            if (recordSeconds >= 1)
                stopRecording();
            else {
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                if (new File(audioFilePath).exists())
                    new File(audioFilePath).delete();
            }

        }
    }

    void animateRecordView(int amplitude) {

        // An amplitude of 1200 gives scale 2.4, and 250 gives 0.5. The 200 ms duration matches
        // pollInterval.
        recordAnimView.animate()
                .scaleX(amplitude/500f)
                .scaleY(amplitude/500f)
                .setInterpolator(new OvershootInterpolator(5f))
                .setDuration(200)
                .start();
    }

    private void resetRecordAnimation() {

        // Amplitude polling is stopped first, so no later scale-up animation cuts into the
        // one-second shrink to zero.
        if(pollHandler!=null)
        {
            pollHandler.removeCallbacks(amplitudeTask);
        }

        recordAnimView.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(1000)
                .start();
    }

    //start recording
    private void startRecording() {
        // A recorder left from an earlier take is stopped and released before a new one is made.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        // MediaRecorder needs the audio source set before the output format, and the format set
        // before the encoder and prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(audioFilePath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // Failures in prepare or start are printed and the recorder is released and cleared, so
        // later stop calls skip it.
        try {
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }

    //stop recording
    private void stopRecording() {
        if (recorder != null) {

            // The recorder is cleared after release, so a second call does nothing.
            recorder.stop();
            recorder.release();
            recorder = null;

        }
    }

    //start playing audio
      public static void startPlaying(String filePath) {

          // Prints the path to standard output before loading it.
          System.out.println("audio file: "+filePath);
        // Any earlier player is stopped and released, so only one clip plays at a time.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        // Failures to read the file are printed, and the player is released and cleared.
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The completion listener is built without an activity reference, which fits this
            // static method.
            mediaPlayer.setOnCompletionListener(new QuickyPlaybackCompletionListener());
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //stop playing audio
      public static void stopPlaying() {

          // Does nothing when no player exists.
          if (mediaPlayer != null) {
              // The player is released without stop and then cleared.
              mediaPlayer.release();
              mediaPlayer = null;
          }
      }

    final void deleteSelectedQuickies() {

        // A switch on a String throws NullPointerException on null, and any other value deletes
        // nothing.
        switch (quickyType) {

            case "quicky_text":

                QuickyActivity.this.deleteSelectedTextQuickies();
                break;

            case "quicky_audio":

                QuickyActivity.this.deleteSelectedAudioQuickies();
                break;

            default:
                break;
        }
    }

    private void deleteSelectedTextQuickies() {

        // The selection maps list positions to checked flags. Positions index straight into the
        // manager's list, so the adapter's order must match it.
        HashMap<Integer, Boolean> selectedItems = adapter.getSelection();
        List<Suggestion> quickiesText = QuickyTextManager.getInstance().getQuickiesText();
        List<Suggestion> selectedQuickies = new ArrayList<>();

        // Matching items are collected before any removal, so deleting cannot shift the positions
        // still to be read.
        for (Integer position : selectedItems.keySet()) {

            if (selectedItems.get(position)) {
                selectedQuickies.add(quickiesText.get(position));
            }
        }

        for (Suggestion suggestion : selectedQuickies) {
            // Each item is removed from storage first, and then the manager's in-memory list is
            // updated in one call.
            QuickyHelper.removeTextQuicky(QuickyActivity.this, suggestion);
        }

        QuickyTextManager.getInstance().deleteTextQuickies(selectedQuickies);
        // The list refresh is posted to the application's main handler.
        BoloApplication.mainHandler.post(new QuickyTextPostRunnable(QuickyActivity.this));
    }

    private void deleteSelectedAudioQuickies() {

        // Works like deleteSelectedTextQuickies, with Snippet items from QuickyAudioManager.
        HashMap<Integer, Boolean> selectedItems = adapter.getSelection();
        List<Snippet> quickiesAudio = QuickyAudioManager.getInstance().getQuickiesAudio();
        ArrayList<Snippet> selectedQuickies = new ArrayList<>();

        for (Integer position : selectedItems.keySet()) {

            if (selectedItems.get(position)) {
                selectedQuickies.add(quickiesAudio.get(position));
            }
        }

        for (Snippet snippet : selectedQuickies) {
            QuickyHelper.removeAudioQuicky(QuickyActivity.this, snippet);
        }

        QuickyAudioManager.getInstance().deleteAudioQuickies(selectedQuickies);
        // The refresh is posted to the main handler, as on the text path.
        BoloApplication.mainHandler.post(new QuickyAudioPostRunnable(QuickyActivity.this));
    }
}
