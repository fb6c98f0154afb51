/*
 * Bottom input panel of the chat screen: a text box, a pager of extra input pages below it, and a
 * voice-note recorder with play, send and cancel controls. Listeners and runnables in the same
 * package get direct access to its package-private fields, so those classes read and write
 * recordSeconds, keyboardShown, skipFocus, currentPage and the views. Outgoing content leaves as a
 * MapEntry posted on the default EventBus, with type 0 for text and type 2 for audio. A non-null
 * mediaRecorder marks a recording; toggleRecording(true) starts the recorder and both polling
 * runnables, and toggleRecording(false) stops them and shrinks the waveform.
 */
package com.lorrimex.ui.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.adapter.MainPagerAdapter;
import com.lorrimex.customview.CustomViewPager;
import com.lorrimex.customview.Slider;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.AudioPlayer;
import com.lorrimex.ui.activity.CameraActivity;
import com.lorrimex.utility.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

public class ChatBottomFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that identifies the CameraActivity launch in startActivityForResult.
     */
    private static int cameraRequestCode = 5;

    private RelativeLayout topLayout;

    RelativeLayout moreLayout;
    private RelativeLayout audioLayout;

    EditText messageInput;

    private ImageButton moreButton;
    ImageButton cameraButton, audioButton, sendButton;

    private MainPagerAdapter pagerAdapter;
    public CustomViewPager pager;

    FloatingActionButton recordButton, playButton, pauseButton, audioSendButton, audioCancelButton;

    TextView playTimeText, totalTimeText;

    Slider seekBar;

    private View recordAnimView;

    /**
     * Created in onCreateView and set to null in onDestroy; RecordTimerRunnable checks
     * timerHandler for null, so a tick that runs after destroy stops without rescheduling.
     */
    Handler timerHandler, amplitudeHandler;
    private Handler fallbackHandler;
    /**
     * Delays before the first timer tick and the first amplitude poll; each runnable then
     * reschedules itself with its own literal delay of the same value.
     */
    private final int timerDelay = 1000;
    private final int amplitudeDelay = 200;

    /**
     * Set by startRecording and cleared on prepare failure or by stopRecording, so non-null means
     * a recording is active; onPause and AmplitudeRunnable both test it.
     */
    MediaRecorder mediaRecorder = null;
    /**
     * Created on demand by getAudioDuration to probe file lengths and released in onDestroy.
     */
    public MediaPlayer mediaPlayer = null;

    private int primaryColor, messageTextColor, keyboardHeight;
    /**
     * Index of the selected pager page, written by PageSelectListener.
     */
    int currentPage = 0;

    private int[] tabIcons = {R.drawable.ic_text, R.drawable.ic_music, R.drawable.ic_gallery, R.drawable.ic_sticker, R.drawable.ic_edit};

    /**
     * recordPath is the file the recorder writes to, and the file that sendAudio posts or
     * cancelAudio deletes; both methods reset it to empty afterwards.
     */
    String recordPath = "", pendingPath = "";
    /**
     * Elapsed recording time in whole seconds; RecordTimerRunnable adds one per tick, and it is
     * reset to 0 on send or cancel.
     */
    long recordSeconds = 0;
    /**
     * keyboardShown records whether the soft keyboard is taken to be open and picks the branches
     * in onClick; skipFocus is set by hideChatMore and makes MessageFocusListener drop the next
     * focus gain instead of treating it as a keyboard request.
     */
    boolean keyboardShown = false, skipFocus = false;

    /**
     * Each runnable is built once around this fragment, so removeCallbacks with the same instance
     * cancels its pending posts.
     */
    private Runnable timerRunnable = new RecordTimerRunnable(this);
    Runnable amplitudeRunnable = new AmplitudeRunnable(this);
    private Runnable showMoreRunnable = new ShowMoreRunnable(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Slides the fragment in from the bottom on enter and out to the bottom on exit, whatever
     * transit and nextAnim are.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_bottom_anim);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_bottom_anim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_more, container, false);

        // Views must be bound before setListeners runs, because it attaches listeners to the
        // fields that bindViews fills.
        bindViews(v);
        setListeners();

        // The handlers are created here on the main thread, so the runnables they post run on that
        // thread and may touch views.
        timerHandler = new Handler();
        amplitudeHandler = new Handler();
        fallbackHandler = new Handler();

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

        // If recording, stop it
        if (mediaRecorder != null) {
            toggleRecording(false);

            // After stopping, the record button gives way to the play button, and send and cancel
            // slide outward by their own widths; sendAudio and cancelAudio later animate them back
            // to translation 0.
            recordButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);

            audioSendButton.animate().translationX(audioSendButton.getWidth()).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
            audioCancelButton.animate().translationX(-audioCancelButton.getWidth()).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        }

        // If audio is playing, pause it
        if (AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().pause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending timer and amplitude ticks are removed before the handlers are cleared, so no
        // queued tick fires after destroy.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
        if (amplitudeHandler != null) {
            amplitudeHandler.removeCallbacks(amplitudeRunnable);
            amplitudeHandler = null;
        }

        if (fallbackHandler != null) {
            fallbackHandler.removeCallbacks(timerRunnable);
            fallbackHandler = null;
        }

        // Releases the player that getAudioDuration uses for probing.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // More button: with the keyboard open, it hides the keyboard and shows the panel. With
            // the panel showing, it either closes the audio page and deletes any recording file,
            // or, if audio is hidden, swaps the panel for the keyboard. With the panel hidden, it
            // slides the panel in.
            case R.id.chat_more_option_image:
                // ADJUST_PAN makes the window pan rather than resize for the keyboard; the branch
                // that reopens the keyboard sets ADJUST_RESIZE again.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (keyboardShown) {
                    keyboardShown = false;
                    AppUtils.hideKeyboard(getActivity(), messageInput);
                    moreLayout.setVisibility(View.VISIBLE);
                    setMoreIconActive(true);
                } else {
                    if (moreLayout.getVisibility() == View.VISIBLE) {
                        if (audioLayout.getVisibility() == View.VISIBLE) {
                            // Leaving the audio page discards the recording file if one exists.
                            if (new File(recordPath).exists()) {
                                new File(recordPath).delete();
                            }
                            moreLayout.setVisibility(View.VISIBLE);
                            audioLayout.setVisibility(View.GONE);
                            setMoreIconActive(true);
                            setAudioIconActive(false);
                        } else {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            moreLayout.setVisibility(View.GONE);
                            messageInput.requestFocus();
                            keyboardShown = true;
                            AppUtils.showKeyboard(getActivity(), messageInput);
                            setMoreIconActive(false);
                        }
                    } else {
                        moreLayout.setVisibility(View.VISIBLE);
                        audioLayout.setVisibility(View.GONE);
                        animateLayouts(true, false);
                        setMoreIconActive(true);
                    }
                }
                break;
            // Audio button: with the panel hidden, it either deletes the recording and hides the
            // audio page when audio is already visible, or shows the panel and the audio page
            // together. With the panel showing, it just reveals the audio page.
            case R.id.chat_audio_image:
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (keyboardShown) {
                    keyboardShown = false;
                    AppUtils.hideKeyboard(getActivity(), messageInput);
                    moreLayout.setVisibility(View.VISIBLE);
                    audioLayout.setVisibility(View.VISIBLE);
                    setAudioIconActive(true);
                } else {
                    if (moreLayout.getVisibility() == View.VISIBLE) {
                        audioLayout.setVisibility(View.VISIBLE);
                        setMoreIconActive(false);
                        setAudioIconActive(true);
                    } else {
                        if (audioLayout.getVisibility() == View.VISIBLE) {
                            if (new File(recordPath).exists()) {
                                new File(recordPath).delete();
                            }
                            audioLayout.setVisibility(View.GONE);
                            setMoreIconActive(true);
                            setAudioIconActive(false);
                        } else {
                            moreLayout.setVisibility(View.VISIBLE);
                            audioLayout.setVisibility(View.VISIBLE);
                            setMoreIconActive(false);
                            setAudioIconActive(true);
                        }
                    }
                }
                break;
            case R.id.chat_camera_image:
                openCamera();
                break;
            case R.id.chat_more_audio_cancel:
                cancelAudio();
                break;
            case R.id.chat_more_audio_send:
                sendAudio();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every view and tints each input icon with the message text color; the active color,
     * primaryColor, is applied later by setMoreIconActive and setAudioIconActive.
     */
    private void bindViews(View view) {
        topLayout = (RelativeLayout) view.findViewById(R.id.chat_more_top_layout);

        // The pager uses the activity's fragment manager, not this fragment's child manager.
        pagerAdapter = new MainPagerAdapter(getActivity().getSupportFragmentManager());
        pager = (CustomViewPager) view.findViewById(R.id.chat_more_pager);
        pager.setAdapter(pagerAdapter);

        primaryColor = getResources().getColor(R.color.color_primary);
        messageTextColor = getResources().getColor(R.color.text_color_message);

        messageInput = (EditText) view.findViewById(R.id.chat_edittext);

        moreButton = (ImageButton) view.findViewById(R.id.chat_more_option_image);
        Drawable moreIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_plus_outline), messageTextColor);
        moreButton.setImageDrawable(moreIcon);

        cameraButton = (ImageButton) view.findViewById(R.id.chat_camera_image);
        Drawable cameraIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_camera), messageTextColor);
        cameraButton.setImageDrawable(cameraIcon);

        audioButton = (ImageButton) view.findViewById(R.id.chat_audio_image);
        Drawable audioIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_mic), messageTextColor);
        audioButton.setImageDrawable(audioIcon);

        sendButton = (ImageButton) view.findViewById(R.id.chat_send_image);
        Drawable sendIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_send), messageTextColor);
        sendButton.setImageDrawable(sendIcon);

        moreLayout = (RelativeLayout) view.findViewById(R.id.chat_more_include_layout);
        audioLayout = (RelativeLayout) view.findViewById(R.id.chat_more_audio_include_layout);

        recordButton = (FloatingActionButton) view.findViewById(R.id.chat_more_audio_record);
        playButton = (FloatingActionButton) view.findViewById(R.id.chat_more_audio_play);
        pauseButton = (FloatingActionButton) view.findViewById(R.id.chat_more_audio_pause);

        audioSendButton = (FloatingActionButton) view.findViewById(R.id.chat_more_audio_send);
        audioCancelButton = (FloatingActionButton) view.findViewById(R.id.chat_more_audio_cancel);

        playTimeText = (TextView) view.findViewById(R.id.chat_more_audio_play_time);
        totalTimeText = (TextView) view.findViewById(R.id.chat_more_audio_total_time);

        seekBar = (Slider) view.findViewById(R.id.chat_more_audio_seek_bar);
        seekBar.setBackgroundColor(primaryColor);

        recordAnimView = view.findViewById(R.id.record_anim_view);

        // The panel height comes from a fixed dimension resource, and animateLayouts uses the same
        // value as its slide distance.
        keyboardHeight = (int) getResources().getDimension(R.dimen.keyboard_height);
        // Must run after moreLayout is bound, since it replaces that view's layout params.
        applyKeyboardHeight();
    }

    private void setListeners() {
        moreButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        audioSendButton.setOnClickListener(this);
        audioCancelButton.setOnClickListener(this);

        messageInput.setOnFocusChangeListener(new MessageFocusListener(this));
        messageInput.addTextChangedListener(new MessageTextWatcher(this));

        sendButton.setOnClickListener(new SendTextClickListener(this));

        pager.setOnPageChangeListener(new PageSelectListener(this));

        // Recording is driven by touch events on the record button, not by clicks.
        recordButton.setOnTouchListener(new RecordTouchListener(this));

        playButton.setOnClickListener(new PlayClickListener(this));
        pauseButton.setOnClickListener(new AudioPauseClickListener(this));
    }

    /**
     * Starting schedules the first timer tick after 1 s and the first amplitude poll after 200 ms.
     * Stopping releases the recorder, cancels the timer and, through hideWaveform, the amplitude
     * poll. If prepare failed, AmplitudeRunnable finds mediaRecorder null and does not reschedule.
     */
    void toggleRecording(boolean start) {
        if (start) {
            startRecording();
            timerHandler.postDelayed(timerRunnable, timerDelay);
            amplitudeHandler.postDelayed(amplitudeRunnable, amplitudeDelay);
        } else {
            stopRecording();

            // timerHandler may already be null after onDestroy.
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            }

            hideWaveform();
        }
    }

    /**
     * The setup order follows MediaRecorder's state machine: audio source, then output format,
     * then file and encoder, then prepare and start.
     */
    private void startRecording() {
        mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(recordPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        // On prepare failure the recorder is released and cleared, so stopRecording later returns
        // early instead of stopping an unstarted instance.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }

        mediaRecorder.start();
    }

    private void stopRecording() {
        // A repeated stop, or one after a failed start, returns here without touching the
        // recorder.
        if (mediaRecorder == null) {
            return;
        }
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
    }

    /**
     * Makes moreLayout full width and keyboardHeight tall using LinearLayout params, which match
     * only a LinearLayout parent.
     */
    private void applyKeyboardHeight() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
        moreLayout.setLayoutParams(lp);
    }

    /**
     * Closes the panel without opening the keyboard: skipFocus makes MessageFocusListener clear
     * the next focus gain on the input instead of treating it as a keyboard request. The audio
     * page's visibility and any recording file are left as they are.
     */
    public void hideChatMore() {
        skipFocus = true;
        keyboardShown = false;
        moreLayout.setVisibility(View.GONE);
        setMoreIconActive(false);
        setAudioIconActive(false);
    }

    public boolean isChatMoreOptionVisible() {
        return moreLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Posts the text as a type-0 map with null as the second MapEntry argument; whitespace-only
     * input arrives here as an empty string and is still posted.
     */
    void sendText(String text) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 0);
        map.put("text", text);
        EventBus.getDefault().post(new MapEntry(map, null));
    }

    /**
     * Stops playback, resets the timer display, and posts the recording as a type-2 map with its
     * path and whole-second duration. It then clears both paths and restores the record button;
     * unlike cancelAudio, it keeps the file on disk.
     */
    private void sendAudio() {
        // Any exception from complete() is only logged, so the reset below still happens.
        try {
            AudioPlayer.getInstance().complete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordSeconds = 0;
        totalTimeText.setText("00:00");

        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        map.put("url", recordPath);
        // Duration is measured before recordPath is cleared; for a 4.7 s clip, getAudioDuration
        // gives 4.
        map.put("duration", getAudioDuration(recordPath));
        EventBus.getDefault().post(new MapEntry(map, null));
        pendingPath = "";
        recordPath = "";
        recordButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        audioSendButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
        audioCancelButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
    }

    /**
     * Prepares the shared MediaPlayer on the file and returns its millisecond duration divided by
     * 1000, truncated: 65900 ms gives 65. Returns 0 on IOException; the reset in finally leaves
     * the player idle for the next call either way.
     */
    public int getAudioDuration(String recordPath){
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(recordPath);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration()/1000;
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            mediaPlayer.reset();
        }
        return 0;
    }

    /**
     * Does the same reset as sendAudio, but posts nothing and deletes the recording file.
     */
    private void cancelAudio() {
        try {
            AudioPlayer.getInstance().complete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        recordSeconds = 0;
        totalTimeText.setText("00:00");

        if (new File(recordPath).exists()) {
            new File(recordPath).delete();
        }
        pendingPath = "";
        recordPath = "";
        recordButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        audioSendButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        audioCancelButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    /**
     * Slides the chosen layouts and the top bar up from keyboardHeight pixels below their resting
     * place over 300 ms, with one TranslateAnimation instance shared by every target.
     */
    private void animateLayouts(boolean more, boolean audio) {
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, keyboardHeight, 0);
        slideUp.setInterpolator(new DecelerateInterpolator());
        slideUp.setDuration(300);

        if (more) {
            moreLayout.startAnimation(slideUp);
        }

        if (audio) {
            audioLayout.startAnimation(slideUp);
        }

        topLayout.startAnimation(slideUp);
    }

    /**
     * The active state tints the plus icon with primaryColor and rotates it to 315 degrees, which
     * turns the plus into an x shape; the inactive state restores the text color and rotation 0.
     */
    final void setMoreIconActive(boolean isActive) {
        if (isActive) {
            Drawable plusIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_plus_outline), primaryColor);
            moreButton.setImageDrawable(plusIcon);

            moreButton.animate().rotation(315).setInterpolator(new DecelerateInterpolator()).setDuration(300).start();
        } else {
            Drawable plusIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_plus_outline), messageTextColor);
            moreButton.setImageDrawable(plusIcon);

            moreButton.animate().rotation(0).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();
        }
    }

    /**
     * Only the tint changes here; the mic icon is never rotated.
     */
    final void setAudioIconActive(boolean isActive) {
        if (isActive) {
            Drawable plusIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_mic), primaryColor);
            audioButton.setImageDrawable(plusIcon);
        } else {
            Drawable plusIcon = AppUtils.changeIconColor(getResources().getDrawable(R.drawable.ic_mic), messageTextColor);
            audioButton.setImageDrawable(plusIcon);
        }
    }

    /**
     * Scales the record animation view by amplitude/500, so a reading of 1000 doubles it and 250
     * halves it; the 200 ms duration matches the poll period, and the overshoot interpolator makes
     * it bounce.
     */
    void updateWaveform(int amplitude) {
        recordAnimView.animate().scaleX(amplitude / 500f).scaleY(amplitude / 500f).setInterpolator(new OvershootInterpolator(5f)).setDuration(200).start();
    }

    /**
     * Cancels the amplitude poll first so that no late tick scales the view up again, then shrinks
     * it to zero over one second.
     */
    private void hideWaveform() {
        if (amplitudeHandler != null) {
            amplitudeHandler.removeCallbacks(amplitudeRunnable);
        }
        recordAnimView.animate().scaleX(0).scaleY(0).setInterpolator(new DecelerateInterpolator()).setDuration(1000).start();
    }

    /**
     * Launching from the fragment delivers the result to this fragment's onActivityResult, and the
     * activity transition is replaced with bottom-in and top-out slides.
     */
    private void openCamera() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        startActivityForResult(intent, cameraRequestCode);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom_anim, R.anim.slide_out_top_anim);
    }
}
