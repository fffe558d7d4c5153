/*
 * Plays one audio file through a MediaPlayer and mirrors it in a seek bar, two time labels and a
 * play/pause icon. setAudioSource swaps the player and starts playback, after which the click
 * methods start, pause or rewind it. While running holds, a runnable re-posts itself on the layout
 * every audioPostDelay ms to move the bar and labels. show(true) starts that loop, and show(false)
 * or hideNoAnimation let it end at its next tick.
 */
package com.mirobex.android.pdfviewer.audioplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cx.hell.android.pdfview.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class AudioPlay
{

	public static short AUDIO_STOP = 0;

	public static short AUDIO_PLAY = 1;

	public static short AUDIO_PAUSE = 2;

	private static final String TIME_ZERO = "00:00";

	private LinearLayout audioLayout;

	private SeekBar seekBar;

	private TextView currentTime = null;

	private TextView remainingTime = null;

	private short audioState = AUDIO_STOP;

	private boolean running = true;

	private boolean haveMediaFile = false;

	/**
	 * Milliseconds between position updates, and also the remaining time under which a track
	 * counts as finished.
	 */
	private int audioPostDelay = 1000;

	private MediaPlayer mediaPlayer;

	public AudioPlay(LinearLayout audioLayout, MediaPlayer mediaPlayer)
	{
		super();

		this.audioLayout = audioLayout;
		this.mediaPlayer = mediaPlayer;

		currentTime = (TextView) this.audioLayout.findViewById(R.id.pdfviewer_audio_current_time);
		remainingTime = (TextView) this.audioLayout.findViewById(R.id.pdfviewer_audio_remaining_time);
		seekBar = (SeekBar) this.audioLayout.findViewById(R.id.pdfviewer_audio_seekbar);

		// Seeks the player to the bar's progress on every touch event; returning false lets the
		// SeekBar still handle the touch and move its thumb.
		seekBar.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				seekChange(v);
				return false;
			}
		});

	}

	private void updatePosition()
	{
		// The bar moves only while playing, but the loop keeps re-posting as long as running
		// holds.
		if ((mediaPlayer != null) && mediaPlayer.isPlaying())
		{
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			updateTimeSeek();
		}
		if (running)
		{
			audioLayout.postDelayed(updatePositionRunnable, audioPostDelay);
		}
	}

	private final Runnable updatePositionRunnable = new Runnable()
	{
		public void run()
		{
			updatePosition();
		}
	};

	// / Metodo para actualizar los tiempos
	private void updateTimeSeek()
	{
		// Tiempo total mas tiempo transcurrido
		String format = "mm:ss";
		// Positions are milliseconds shown as minutes and seconds, so 75000 ms gives 01:15; an
		// hour or more keeps only the minutes within the hour.
		SimpleDateFormat simpleDate = new SimpleDateFormat(format);
		// Positions are durations, so format them without the local zone offset
		simpleDate.setTimeZone(TimeZone.getTimeZone("UTC"));

		java.util.Date cTime = mediaPlayer != null ? new java.util.Date(mediaPlayer.getCurrentPosition()) : new java.util.Date(0);
		java.util.Date fTime = mediaPlayer != null ? new java.util.Date(mediaPlayer.getDuration()) : new java.util.Date(0);

		// The second label gets the total duration, not the time left. Example: duration 180000
		// and position 179400 leave 600 ms, which is under 1000, so the labels show 00:00 and
		// 03:00, the bar goes back to 0 and the icon turns to play. With no player the sum is 0 -
		// 0, which also lands here.
		if ((fTime.getTime() - cTime.getTime()) < audioPostDelay)
		{
			setTime(TIME_ZERO, simpleDate.format(fTime));
			seekBar.setProgress(0);

			ImageButton icon = (ImageButton) audioLayout.findViewById(R.id.pdfviewer_audio_play_pause);
			if (icon != null)
			{
				icon.setImageResource(R.drawable.pdfviewer_audio_play);
			}

			audioState = AUDIO_STOP;
		}
		else
		{
			setTime(simpleDate.format(cTime), simpleDate.format(fTime));
		}

	}

	private void setTime(String currentTimeStr, String remainingTimeStr)
	{
		if ((currentTime != null) && (remainingTime != null))
		{
			currentTime.setText(currentTimeStr);
			remainingTime.setText(remainingTimeStr);
		}
	}

	private void updateSeekBarDuration()
	{
		SeekBar seekBar = (SeekBar) audioLayout.findViewById(R.id.pdfviewer_audio_seekbar);
		if (mediaPlayer != null)
		{
			seekBar.setMax(mediaPlayer.getDuration());
		}
		else
		{
			seekBar.setMax(1);
		}

	}

	private void seekChange(View v)
	{
		if (mediaPlayer != null)
		{
			SeekBar sb = (SeekBar) v;
			mediaPlayer.seekTo(sb.getProgress());
			updateTimeSeek();
		}

	}

	/**
	 * Set the audio source.
	 */
	public boolean setAudioSource(Context context, String audioSource)
	{
		if (mediaPlayer != null)
		{
			mediaPlayer.pause();
		}

		File f = new File(audioSource);
		if (f.exists() && f.isFile())
		{
			haveMediaFile = true;
			Uri uri = Uri.fromFile(f);

			if (mediaPlayer != null)
			{
				mediaPlayer.release();
			}
			// Null when the platform cannot prepare the file; the bar then has nothing to play.
			mediaPlayer = MediaPlayer.create(context, uri);
			if (mediaPlayer != null)
			{
				mediaPlayer.seekTo(0);
			}

			// Playback starts right away; if create returned null, the bar max becomes 1 and
			// onAudioPlayClick does nothing.
			updateSeekBarDuration();

			onAudioPlayClick();

			seekBar.setEnabled(true);
		}
		else
		{
			// A path that is missing or not a regular file drops the player and resets the bar,
			// icon and both labels to a disabled, empty state.
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
				mediaPlayer = null;
			}
			haveMediaFile = false;
			seekBar.setProgress(0);
			ImageButton icon = (ImageButton) audioLayout.findViewById(R.id.pdfviewer_audio_play_pause);
			if (icon != null)
			{
				icon.setImageResource(R.drawable.pdfviewer_audio_play);
			}

			setTime(TIME_ZERO, TIME_ZERO);
			seekBar.setEnabled(false);
		}

		return false;
	}

	public void onAudioPlayPauseClick()
	{
		if (isPlay())
		{
			onAudioPauseClick();
		}
		else
		{
			onAudioPlayClick();
		}
	}

	/**
	 * Called when a user presses on the play button.
	 */
	public void onAudioPlayClick()
	{
		if (haveMediaFile && (mediaPlayer != null))
		{
			// Less than one tick left counts as finished, so play restarts from the beginning
			// instead of ending at once.
			if ((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) < audioPostDelay)
			{
				mediaPlayer.seekTo(0);
			}
			mediaPlayer.start();

			ImageButton icon = (ImageButton) audioLayout.findViewById(R.id.pdfviewer_audio_play_pause);
			if (icon != null)
			{
				icon.setImageResource(R.drawable.pdfviewer_audio_pause);
			}
			audioState = AUDIO_PLAY;

		}
	}

	/**
	 * Called when a user presses on the pause button.
	 */
	public void onAudioPauseClick()
	{
		if (haveMediaFile && (mediaPlayer != null))
		{
			mediaPlayer.pause();
			ImageButton icon = (ImageButton) audioLayout.findViewById(R.id.pdfviewer_audio_play_pause);
			icon.setImageResource(R.drawable.pdfviewer_audio_play);
			audioState = AUDIO_PAUSE;
		}
	}

	/**
	 * Called when a user presses on the stop button.
	 */
	public void onAudioStopClick()
	{
		if (haveMediaFile && (mediaPlayer != null))
		{
			// Pausing first also switches the icon to play; only the current-time label is reset,
			// and the duration label keeps its text.
			onAudioPauseClick();
			mediaPlayer.seekTo(0);
			seekBar.setProgress(0);
			currentTime.setText(TIME_ZERO);

			audioState = AUDIO_STOP;
		}
	}

	/**
	 * Hides the audio bar at once and stops position updates.
	 */
	public void hideNoAnimation()
	{
		audioLayout.setVisibility(View.INVISIBLE);
		// A position update already posted still runs once more but does not post again.
		running = false;
	}

	public void show(boolean show)
	{
		if (show)
		{
			audioLayout.setVisibility(View.VISIBLE);
			TranslateAnimation ta = new TranslateAnimation(0, 0, -audioLayout.getHeight(), 0);
			ta.setDuration(300);
			audioLayout.startAnimation(ta);
			audioLayout.post(updatePositionRunnable);
			running = true;
		}
		else
		{
			// Slides up by its own height over 200 ms and becomes invisible only when the
			// animation ends; running drops at once, so updates stop before the bar disappears.
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -audioLayout.getHeight());
			ta.setDuration(200);
			ta.setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationEnd(Animation a)
				{
					audioLayout.setVisibility(View.INVISIBLE);
				}

				public void onAnimationRepeat(Animation a)
				{
				}

				public void onAnimationStart(Animation a)
				{
				}
			});
			audioLayout.startAnimation(ta);
			running = false;
		}

	}

	public boolean isShow()
	{
		// Still true while the hide animation plays, since visibility changes only at its end.
		return audioLayout.getVisibility() == View.VISIBLE;
	}

	public boolean isPlay()
	{
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

}
