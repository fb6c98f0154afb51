/*
 * Wraps one MediaPlayer for a single audio Uri and keeps optional play and pause views, elapsed
 * and total time labels and a Slider in step with it. Callers take the shared instance, call init
 * to create and prepare the player, then chain the setters; setSeekBar and setTotalTimeView read
 * the duration, so they need init first. play starts playback and schedules ProgressRunnable on
 * the handler to move the slider and elapsed label every 100 ms, while SeekValueListener seeks
 * when the slider moves. At the end of playback, PlaybackCompletionListener calls complete, which
 * resets the views and releases the player.
 */
package com.lorrimex.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.lorrimex.customview.Slider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/***
 * Convenient helper class for playing audio
 *
 * This class need instances of many view
 * to be passed to it hence making use of
 * builder pattern.
 */
public class AudioPlayer {

    /**
     * Static, so every AudioPlayer shares one source; play checks it before starting.
     */
    private static Uri sourceUri;
    private View playView;
    private View pauseView;
    private TextView playtimeView;
    private TextView totalTimeView;
    private ArrayList<MediaPlayer.OnCompletionListener> completionListeners = new ArrayList<>();
    private ArrayList<View.OnClickListener> playClickListeners = new ArrayList<>();
    private ArrayList<View.OnClickListener> pauseClickListeners = new ArrayList<>();
    private static AudioPlayer instance;
    /**
     * Package-private, like player and handler, so ProgressRunnable and SeekValueListener can read
     * and drive them.
     */
    Slider seekBar;
    MediaPlayer player;
    Handler handler;

    /**
     * Created once per AudioPlayer and attached again to each new MediaPlayer in setupPlayer.
     */
    private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);

    private Runnable progressRunnable = new ProgressRunnable(this);

    /**
     * Lazily creates the shared player on the first call and returns the same object afterwards.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so init must run on a thread
     * that has one, such as the main thread; it returns this for chaining.
     */
    public AudioPlayer init(Context context, Uri audioUri) {

        if (audioUri == null) {
            throw new IllegalArgumentException("Uri cannot be null");
        }

        if (AudioPlayer.instance == null) {
            AudioPlayer.instance = new AudioPlayer();
        }

        sourceUri = audioUri;

        // Handler will handle progress bar update runnable
        handler = new Handler();

        // A second init releases the earlier player and replaces it with one for the new Uri.
        setupPlayer(context);

        return this;
    }

    /**
     * Setup Media player
     */
    private void setupPlayer(Context context) {

        //Setup media player
        if (player != null) {
            // Frees the old player's native resources before it is dropped.
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Errors here are only printed, and the code goes on to prepare either way.
        try {
            player.setDataSource(context, sourceUri);
        }

        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        catch (SecurityException e) {
            e.printStackTrace();
        }

        catch (IllegalStateException e) {
            e.printStackTrace();
        }

        catch (IOException e) {
            e.printStackTrace();
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        // Prepare player for audio
        try {
            // prepare blocks until the source is ready, so getDuration returns the length when
            // initSeekBar and updateTotalTime read it.
            player.prepare();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        player.setOnCompletionListener(completionListener);

    }


    /**
     * Intialize the seek bar
     */
    private void initSeekBar() {

        // If seek bar is set up
        // then sync it with player
        if (seekBar != null) {
            // Duration is in milliseconds, so slider values map directly to seek positions; a
            // 90500 ms clip gives a range of 0 to 90500.
            long finalTime = player.getDuration();
            seekBar.setMax((int) finalTime);
            seekBar.setValue(0);
            // Each setSeekBar call attaches a fresh SeekValueListener.
            seekBar.setOnValueChangedListener(new SeekValueListener(this));
        }
    }

    /**
     * Throws on null, while the time-label setters quietly ignore null.
     */
    public AudioPlayer setPlayView(View view) {
        if (view == null) {
            throw new NullPointerException("PlayView cannot be null");
        }
        else {
            playView = view;
        }
        return this;
    }

    public AudioPlayer setPauseView(View view) {

        if (view == null) {
            throw new NullPointerException("PauseView cannot be null");
        }
        else {
            pauseView = view;
        }

        return this;
    }

    /**
     * Shows 00:00 and hides the label; play makes it visible.
     */
    public AudioPlayer setPlaytimeView(TextView view) {

        if (view != null) {
            playtimeView = view;
            updatePlaytime(0);
            playtimeView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Shows the duration at once, or empty text when there is no player.
     */
    public AudioPlayer setTotalTimeView(TextView view) {

        if (view != null) {
            totalTimeView = view;
            updateTotalTime();
        }

        return this;
    }

    public AudioPlayer setSeekBar(Slider seekBar) {
        this.seekBar = seekBar;
        initSeekBar();
        return this;
    }

    /**
     * Requires a play view and a prior init; when already playing it does nothing, otherwise it
     * swaps the buttons and shows elapsed time in place of total time.
     */
    public void play() {

        if (playView == null) {
            throw new IllegalStateException("Play View is null");
        }

        if (sourceUri == null) {
            throw new IllegalStateException("Uri cannot be null. Call init() before calling this method");
        }

        if (player == null) {
            throw new IllegalStateException("Call init() before calling this method");
        }

        if (player.isPlaying() == false) {
            // The first progress tick runs 100 ms after start; the runnable then reposts itself
            // while playing.
            handler.postDelayed(progressRunnable, 100);
            player.start();
            showPauseButton();

            if (playtimeView != null) {
                playtimeView.setVisibility(View.VISIBLE);
            }

            if (totalTimeView != null) {
                totalTimeView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Does nothing without a player or when paused; the progress runnable stops by itself because
     * it sees isPlaying return false.
     */
    public void pause() {

        if (player != null) {

            if (player.isPlaying() == true) {
                player.pause();
                showPlayButton();
            }
        }
    }

    /**
     * Resets the slider and labels to the idle state and releases the player, so init is needed
     * again before play, which otherwise throws IllegalStateException.
     */
    public void complete() {

        if (seekBar != null) {
            seekBar.setValue(0);
        }

        updatePlaytime(0);

        if (playtimeView != null) {
            playtimeView.setVisibility(View.GONE);
        }

        if (totalTimeView != null) {
            totalTimeView.setVisibility(View.VISIBLE);
        }

        showPlayButton();
        release();
    }

    private void showPlayButton() {
        if (playView != null) {
            playView.setVisibility(View.VISIBLE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(View.GONE);
        }
    }

    private void showPauseButton() {
        if (playView != null) {
            playView.setVisibility(View.GONE);
        }
        if (pauseView != null) {
            pauseView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Formats milliseconds as minutes and seconds: 75000 ms gives 1 minute and 75 − 60 = 15
     * seconds, "01:15". Minutes are not capped, so 3600000 ms gives "60:00". Negative input
     * throws.
     */
    void updatePlaytime(int playDuration) {
        if (playtimeView != null) {
            if (playDuration >= 0) {

                StringBuilder playtime = new StringBuilder();

                playtime.append(
                        String.format(
                                "%02d:%02d",
                                TimeUnit.MILLISECONDS.toMinutes(playDuration),
                                TimeUnit.MILLISECONDS.toSeconds(playDuration)
                                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playDuration))
                        ));


                playtimeView.setText(playtime);
            } else {
                throw new IllegalArgumentException("Negative playtime");
            }
        }
    }

    /**
     * With no player, or when reading the duration fails, time stays 0 and the label is set to
     * empty text; a negative duration throws.
     */
    private void updateTotalTime() {

        if (totalTimeView != null) {
            StringBuilder totalTime = new StringBuilder();

            long time = 0;

            if (player != null) {
                try {
                    time = player.getDuration();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (time >= 0) {
                if (time != 0) {
                    totalTime.append(
                            String.format(
                                    "%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(time),
                                    TimeUnit.MILLISECONDS.toSeconds(time)
                                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
                            ));
                }
            }
            else {
                throw new IllegalArgumentException("Negatime total time");
            }
            totalTimeView.setText(totalTime);
        }
    }

    /**
     * Judged from the pause view's visibility, not the player, and false when no pause view is
     * set.
     */
    public boolean isPlaying() {
        if (pauseView != null) {
            if (pauseView.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * A second call is a no-op; clearing handler also keeps ProgressRunnable from posting itself
     * again.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            handler = null;
        }
    }
}
