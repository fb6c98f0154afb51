/*
 * A popup sized to the soft keyboard that hosts five feature pages in a non-swipeable pager, plus
 * an audio layout for recording, replaying and sending voice clips. Small listener and runnable
 * classes each hold this popup and read or write its package-private fields.
 * KeyboardLayoutListener measures the keyboard and resizes or shows the popup. The record button's
 * touch listener drives setRecording, which starts RecordTimerTask and AmplitudeTask on the two
 * handlers. Stopping releases the recorder, and sendRecording or cancelRecording then posts or
 * deletes the file. dismiss stops recording, playback and every pending callback.
 */
package com.lorrimex.ui.chatmore;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrimex.R;
import com.lorrimex.customview.CustomViewPager;
import com.lorrimex.customview.Slider;
import com.lorrimex.event.MapEntry;
import com.lorrimex.helper.AudioPlayer;
import com.lorrimex.ui.activity.BoloApplication;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMorePopup extends PopupWindow
{

	Context context;

	View anchorView;

	// key board height
	int keyboardHeight = 0;

	// whether there's a pending request to show the popup
	Boolean pendingShowAtBottom = false;

	// key board open or not
	Boolean keyboardOpen = false;

	// used to listen to record hold touch
	Boolean holdingRecord = false;

	// whether the quicky view is shown instead of the audio layout
	private Boolean quickyViewShown = true;

	private CustomViewPager pager;
	private PagerAdapter adapter;
	private RelativeLayout includeLayout;

	// for audio recording
	private RelativeLayout audioLayout;
	/**
	 * Package-private so the separate click, touch and timer classes can change these views
	 * directly.
	 */
	FloatingActionButton recordButton;
	FloatingActionButton playButton;
	FloatingActionButton pauseButton;
	private FloatingActionButton sendButton;
	private FloatingActionButton cancelButton;
	TextView holdToRecordText;
	TextView playTimeText;
	TextView totalTimeText;
	Slider seekBar;
	private View recordAnimView;
	private int textColorMessage;
	private int primaryColor;

	/**
	 * Non-null only between a successful startRecorder and releaseRecorder; AmplitudeTask uses
	 * this to decide whether to keep polling.
	 */
	MediaRecorder recorder = null;
	public MediaPlayer player = null;
	/**
	 * These intervals also set animation durations: the amplitude pulse and the shrink-out in
	 * hideRecordAnim.
	 */
	final private int tickIntervalMs = 1000;
	final private int amplitudeIntervalMs = 200;

	// call back when keyboard open/close
	KeyboardVisibilityListener listener;

	// remember current page
	int currentPage = 0;


	// audio recorder state
	String recordingTitle = "";
	/**
	 * Output path handed to MediaRecorder; cleared after a send, a cancel or a recording under one
	 * second.
	 */
	String filePath = "";
	/**
	 * Incremented once per tick by RecordTimerTask; a value of 1 or more marks the clip as long
	 * enough to keep, send or replay.
	 */
	int recordedSeconds = 0;

	/**
	 * Removed from the application's main handler on dismiss so it cannot run against a closed
	 * popup.
	 */
	Runnable dismissRunnable = null;

	// resource for tabs icon
	private int[] iconResIds = new int[] { R.drawable.ic_text, R.drawable.ic_music, R.drawable.ic_gallery, R.drawable.ic_sticker, R.drawable.ic_brush };

	// tabs titles
	private String[] titles = new String[] { "Text Quicky", "Audio Quicky", "Gallery", "Stickers", "Doodle" };

	// global listener for soft keyboard open/close
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardLayoutListener(this);

	// updates the recorded time every second
	private Runnable timerTask = new RecordTimerTask(this);

	// pulses the record animation with the recorder's max amplitude
	Runnable amplitudeTask = new AmplitudeTask(this);

	/**
	 * inflateContent must run before bindListeners and setSize, because both use views it looks
	 * up. The height starts at a default dimension until KeyboardLayoutListener measures the real
	 * keyboard. The handlers created here are nulled by dismiss and recreated by
	 * setRecording(true).
	 */
	public ChatMorePopup(View anchor, Context context)
	{
		super(context);
		this.context = context;
		this.anchorView = anchor;

		Resources res = context.getResources();
		View contentView = inflateContent(res);
		bindListeners(res);
		setContentView(contentView);

		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setAnimationStyle(R.style.PopupWindowAnimation);

		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.popup_background));

		int height = (int) context.getResources().getDimension(R.dimen.keyboard_height);
		setSize(LinearLayout.LayoutParams.MATCH_PARENT, height);
		timerHandler = new Handler();
		amplitudeHandler = new Handler();
	}

	////
	//public methods
	////
	
	//override dismiss for destroy handler and release the player
	@Override
	public void dismiss()
	{
		// A non-null recorder means a recording is in progress, so it is stopped. A clip of a
		// second or more is kept: record is swapped for play and send/cancel slide out.
		super.dismiss();
		if (recorder != null)
		{
			setRecording(false);
			if (recordedSeconds >= 1)
			{
				recordButton.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				slideActionButtons(true);
			}
		}
		
		if(AudioPlayer.getInstance().isPlaying())
		{
			AudioPlayer.getInstance().pause();
		}
		// Handlers are nulled after their callbacks are removed; a null timerHandler also stops
		// RecordTimerTask from rescheduling itself.
		if (timerHandler != null)
		{
			timerHandler.removeCallbacks(timerTask);
			timerHandler = null;
		}

		if (dismissRunnable != null)
		{
			BoloApplication.mainHandler.removeCallbacks(dismissRunnable);
			dismissRunnable = null;
		}

		
		if (amplitudeHandler != null)
		{
			amplitudeHandler.removeCallbacks(amplitudeTask);
			amplitudeHandler = null;
		}
		
		
		if(player!=null)
		{
			player.release();
			player = null;
			
		}
		
		// While the record button is still held, the recording state is reset again so the label
		// and animation return to idle.
		if (holdingRecord)
		{
			setRecording(false);
		}

	}

	//check if the quicky view is shown
	public Boolean getShowQuickyView()
	{
		return quickyViewShown;
	}

	//show the quicky view or the audio layout
	public void setShowQuickyView(Boolean showQuickyView)
	{
		quickyViewShown = showQuickyView;
		if (quickyViewShown)
		{
			audioLayout.setVisibility(View.GONE);
		}
		else
		{
			audioLayout.setVisibility(View.VISIBLE);
		}
	}

	public void showQuickyView(int position)
	{
		// Position 4 shows the audio layout over the pager without changing the page; any other
		// position hides it and jumps there without animation.
		if (position == 4)
		{
			audioLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			audioLayout.setVisibility(View.GONE);
			pager.setCurrentItem(position, false);
		}
	}

	//set keyboard open/close listener
	public void setOnSoftKeyboardOpenCloseListener(KeyboardVisibilityListener listener)
	{
		this.listener = listener;
	}

	//show quicky at the bottom
	public void showAtBottom()
	{
		showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	//show quicky at the bottom now if the soft keyboard is open, otherwise once it opens
	public void showAtBottomPending()
	{
		// The pending flag is consumed by KeyboardLayoutListener the next time it sees the
		// keyboard open.
		if (isKeyBoardOpen())
		{
			showAtBottom();
		}
		else
		{
			pendingShowAtBottom = true;
		}
	}

	//check if soft keyboard is open
	public Boolean isKeyBoardOpen()
	{
		return keyboardOpen;
	}

	//add listener for soft keyboard open/close
	public void setSizeForSoftKeyboard()
	{
		// Without this listener, keyboardOpen, keyboardHeight and pending shows are never updated;
		// pair it with removeGlobalListener.
		anchorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	//remove listener for soft keyboard
	public void removeGlobalListener()
	{
		// removeOnGlobalLayoutListener exists only from API 16, so older devices use the older
		// method name.
		if (Build.VERSION.SDK_INT < 16)
			anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		else
			anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
	}

	//set the size of the quicky view
	public void setSize(int width, int height)
	{
		// The height goes to both the inner include layout and the window; the width applies only
		// to the window.
		keyboardHeight = height;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
		includeLayout.setLayoutParams(params);
		setWidth(width);
		setHeight(height);
	}


	////
	//inner methods
	////
	
	private View inflateContent(Resources res)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.chat_more_popup, null, false);

		pager = (CustomViewPager) root.findViewById(R.id.chat_more_pager);
		// Swiping is off, so the page changes only through showQuickyView.
		pager.setPagingEnabled(false); //Disable paging
		includeLayout = (RelativeLayout) root.findViewById(R.id.chat_more_include_layout);
		audioLayout = (RelativeLayout) root.findViewById(R.id.chat_more_audio_include_layout);
		recordButton = (FloatingActionButton) root.findViewById(R.id.chat_more_audio_record);
		playButton = (FloatingActionButton) root.findViewById(R.id.chat_more_audio_play);
		pauseButton = (FloatingActionButton) root.findViewById(R.id.chat_more_audio_pause);
		sendButton = (FloatingActionButton) root.findViewById(R.id.chat_more_audio_send);
		cancelButton = (FloatingActionButton) root.findViewById(R.id.chat_more_audio_cancel);
		holdToRecordText = (TextView) root.findViewById(R.id.audio_hold_to_record_text);
		playTimeText = (TextView) root.findViewById(R.id.chat_more_audio_play_time);
		totalTimeText = (TextView) root.findViewById(R.id.chat_more_audio_total_time);
		seekBar = (Slider) root.findViewById(R.id.chat_more_audio_seek_bar);
		primaryColor = res.getColor(R.color.color_primary);
		seekBar.setBackgroundColor(primaryColor);
		recordAnimView = (View) root.findViewById(R.id.record_anim_view);

		// Page order matches titles and iconResIds: index 0 is text, 1 audio, 2 gallery, 3
		// stickers, 4 drawing.
		ChatMoreItem textPage = new TextPanel(context, this);
		ChatMoreItem audioPage = new ChatMoreAudioPage(context, this);
		ChatMoreItem galleryPage = new ChatMoreGallery(context, this);
		ChatMoreItem stickerPage = new StickerPanel(context, this);
		ChatMoreItem drawingPage = new ChatMoreDraw(context, this);

		List<ChatMoreItem> tabs = Arrays.asList(textPage, audioPage, galleryPage, stickerPage, drawingPage);

		adapter = new TabPagerAdapter(tabs);

		pager.setAdapter(adapter);
		primaryColor = res.getColor(R.color.color_primary);
		textColorMessage = res.getColor(R.color.text_color_message);

		return root;
	}

	private void bindListeners(Resources res)
	{
		pager.setOnPageChangeListener(new ChatMorePageChangeListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		playButton.setOnClickListener(new PlayClickListener(this));
		pauseButton.setOnClickListener(new PauseClickListener(this));
	}

	void setRecording(boolean start)
	{
		// The label is set before startRecorder and reverted if the recorder failed to start,
		// leaving recorder null. Handlers nulled by an earlier dismiss are recreated. The first
		// timer tick comes after 1000 ms and the first amplitude sample after 200 ms.
		if (start)
		{
			holdToRecordText.setText("Recording...");
			startRecorder();
			if (recorder == null)
			{
				holdToRecordText.setText("Hold to record");
				return;
			}
			if (timerHandler == null)
			{
				timerHandler = new Handler();
			}
			
			if (amplitudeHandler == null)
			{
				amplitudeHandler = new Handler();
			}
			
			timerHandler.postDelayed(timerTask, tickIntervalMs);
			amplitudeHandler.postDelayed(amplitudeTask, amplitudeIntervalMs);
		}
		else
		{
			// recordedSeconds is not reset here; dismiss reads it afterwards, and sendRecording
			// uses it as the duration.
			holdToRecordText.setText("Hold to record");
			if (timerHandler != null)
			{
				timerHandler.removeCallbacks(timerTask);
				timerHandler = null;
			}
			hideRecordAnim();
			if (recordedSeconds >= 1)
			{
				releaseRecorder();
			}
			else
			{
				// Under one second, the file is deleted and the path cleared, so nothing is left
				// to replay or send.
				releaseRecorder();
				// recording too short, delete it
				if (new File(filePath).exists())
				{
					new File(filePath).delete();
				}
				recordingTitle = "";
				filePath = "";
			}
		}

	}

	void animateAmplitude(int amplitude)
	{
		// An amplitude of 1200 gives scale 2.4, and 250 gives 0.5.
		recordAnimView.animate().scaleX(amplitude / 500f).scaleY(amplitude / 500f).setInterpolator(new OvershootInterpolator(5.0f)).setDuration(amplitudeIntervalMs).start();
	}

	private void hideRecordAnim()
	{
		// Only the pending amplitude poll is removed; the handler is kept for the next recording.
		if (amplitudeHandler != null)
		{
			amplitudeHandler.removeCallbacks(amplitudeTask);
		}
		recordAnimView.animate().scaleX(0).scaleY(0).setInterpolator(new DecelerateInterpolator()).setDuration(tickIntervalMs).start();
	}

	private void startRecorder()
	{
		// Any previous recorder is reset and released first, so only one instance holds the
		// microphone.
		if (recorder != null)
		{
			recorder.reset();
			recorder.release();
			recorder = null;
		}
		recorder = new MediaRecorder();
		// MediaRecorder requires the audio source before the output format, and the encoder after
		// the format.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setOutputFile(filePath);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

		// On failure the trace is printed and the recorder is released, leaving recorder null.
		try
		{
			recorder.prepare();
			recorder.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}

	private void releaseRecorder()
	{
		if (recorder != null)
		{
			// stop finalizes the MPEG-4 file; without it the recording is unplayable.
			try
			{
				// MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
				// such as a stop right after start. Catching it lets release still run.
				recorder.stop();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
	}

	

	final void sendRecording()
	{
		try
		{
			// Stops any replay of the clip; a failure is only logged so the send still goes ahead.
			AudioPlayer.getInstance().complete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Map<String, Object> chatMessage = new HashMap<String, Object>();
		// The message map carries type 2, the file path as url, and the length in seconds. It is
		// posted on the EventBus wrapped in a MapEntry with a null second argument.
		chatMessage.put("type", 2);
		chatMessage.put("url", filePath);
		chatMessage.put("duration", recordedSeconds);
		recordedSeconds = 0;
		totalTimeText.setText("00:00");
		de.greenrobot.event.EventBus.getDefault().post(new MapEntry(chatMessage, null));

		recordingTitle = "";
		filePath = "";
		// Restores the idle controls: record visible, play and pause hidden, send and cancel slid
		// back.
		recordButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		slideActionButtons(false);
	}

	final void cancelRecording()
	{
		try
		{
			// Unlike sendRecording, nothing is posted; the file is deleted and the same idle state
			// is restored.
			AudioPlayer.getInstance().complete();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		recordedSeconds = 0;
		totalTimeText.setText("00:00");
		if (new File(filePath).exists())
		{
			new File(filePath).delete();
		}
		recordingTitle = "";
		filePath = "";
		recordButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		pauseButton.setVisibility(View.GONE);
		slideActionButtons(false);
	}

	void slideActionButtons(boolean hide)
	{

		if (hide)
		{
			// With hide true, send moves right and cancel moves left by the same distance over 300
			// ms. On API 21 and later the distance is the record button width plus the sixteen
			// dimension; for example 168 + 48 = 216 px. Earlier versions use the send button's own
			// width.
			int sendButtonWidth;
			sendButtonWidth = sendButton.getWidth();
			if (Build.VERSION.SDK_INT >= 21)
			{
				sendButtonWidth = recordButton.getWidth() + (int) context.getResources().getDimension(R.dimen.sixteen);
			}
			sendButton.animate().translationX(sendButtonWidth).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
			cancelButton.animate().translationX(-sendButtonWidth).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
		}
		else
		{
			sendButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
			cancelButton.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
		}

	}

	//get screen height
	final int getScreenHeight()
	{
		int screenHeight = 0;
		// API 17 and later read the display metrics; older versions fall back to the root view's
		// height.
		if (Build.VERSION.SDK_INT >= 17)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
			screenHeight = metrics.heightPixels;
		}
		else
		{
			screenHeight = anchorView.getRootView().getHeight();
		}
		return screenHeight;
	}

	public void refresh()
	{
		// Rebuilds all five pages and a new adapter, then resets currentPage to 0.
		ChatMoreItem textPage = new TextPanel(context, this);
		ChatMoreItem audioPage = new ChatMoreAudioPage(context, this);
		ChatMoreItem galleryPage = new ChatMoreGallery(context, this);
		ChatMoreItem stickerPage = new StickerPanel(context, this);
		ChatMoreItem drawingPage = new ChatMoreDraw(context, this);

		List<ChatMoreItem> tabs = Arrays.asList(textPage, audioPage, galleryPage, stickerPage, drawingPage);

		adapter = new TabPagerAdapter(tabs);

		pager.setAdapter(adapter);
		currentPage = 0;
	}

	/**
	 * Created in the constructor, nulled by dismiss and setRecording(false), and recreated by
	 * setRecording(true).
	 */
	Handler timerHandler;
	Handler amplitudeHandler;

}
