package se.c2.util.file.audiovideoinfoextractor;

import java.io.File;
import java.io.IOException;

import javax.media.ConfigureCompleteEvent;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoProcessorException;
import javax.media.NotConfiguredError;
import javax.media.PrefetchCompleteEvent;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.control.TrackControl;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;

/**
 * 
 * This class is for extracting and storing the AudioFormat and VideoFormat of
 * the given multimedia file
 * 
 */

public class AudioVideoInfoExtractor implements ControllerListener {

	/**
	 * Lock used to wait for processor state transitions
	 */
	private final Object waitSync = new Object();

	/**
	 * Cleared when a ControllerClosedEvent (including any controller error) arrives and set again by the next completion event;
	 * waitForState returns it, so a failure ends the wait instead of blocking.
	 */
	private boolean stateTransitionOK = true;

	/**
	 * Created in getTrackControls and listened to by this object; it stays null for the
	 * no-argument constructor or when processor creation fails.
	 */
	private Processor p;

	// Audio format instance
	private AudioFormat af;

	// Video format instance
	private VideoFormat vf;

	/**
	 * Returns the AudioFormat of the multimedia file
	 * 
	 * @return Audio Format of the multimedia file
	 */

	public AudioFormat getAudioFormat() {
		return this.af;
	}

	/**
	 * Returns the VideoFormat of the multimedia file
	 * 
	 * @return Video Format of the multimedia file
	 */

	public VideoFormat getVideoFormat() {
		return this.vf;
	}

	/**
	 * Sets the field audioFormat for future reference
	 * 
	 * @param audioFormat
	 *            - AudioFormat of the multimedia file
	 */

	public void setAudioFormat(AudioFormat audioFormat) {
		this.af = audioFormat;
	}

	/**
	 * Sets the field videoFormat for future reference
	 * 
	 * @param videoFormat
	 *            - VideoFormat of the multimedia file
	 */

	public void setVideoFormat(VideoFormat videoFormat) {
		this.vf = videoFormat;
	}

	/**
	 * 
	 * @param url
	 *            - the media to be opened, usually a filename.
	 */

	public AudioVideoInfoExtractor(String url) {
		// Open the file and get the details
		if (!open(url) || getAudioFormat() == null && getVideoFormat() == null) {
			System.out
					.println("AudioVideoInfoExtracto::AudioVideoInfoExtracto:The file doesn't have a recognizable audio or video track");
		}

	}

	public AudioVideoInfoExtractor() {
	}

	public void close() {
		// Does nothing when no processor was created, for example after the
		// no-argument constructor or a failed open.
		if (p != null) {
			p.close();
		}
	}

	/**
	 * @return true if the transition was successful, false if it failed.
	 */

	// method to wait for various state of processor

	private boolean waitForState(int state) {
		synchronized (waitSync) {
			try {
				// The loop guards against spurious wakeups and against events for states below the
				// target. It stops as soon as the target state is reached or a transition has
				// failed.
				while (p.getState() < state && stateTransitionOK) {
					waitSync.wait();
				}
			} catch (InterruptedException e) {
			}
		}
		// If the thread is interrupted, the wait ends early and the current flag is returned, even
		// though the target state may not have been reached.
		return stateTransitionOK;
	}

	/**
	 * Controller Listener
	 */
	public void controllerUpdate(ControllerEvent evt) {

		// All three completion events wake the waiter. waitForState then compares the actual state
		// again, so one listener can serve every target state.
		if (evt instanceof ConfigureCompleteEvent
				|| evt instanceof RealizeCompleteEvent
				|| evt instanceof PrefetchCompleteEvent) {
			synchronized (waitSync) {
				stateTransitionOK = true;
				waitSync.notifyAll();
			}
		} else if (evt instanceof ControllerClosedEvent) {
			synchronized (waitSync) {
				stateTransitionOK = false;
				waitSync.notifyAll();
			}
		} else if (evt instanceof EndOfMediaEvent) {

			p.close();

		}

	}

	/**
	 * Create a Processor for the file and determine the various track details.
	 */

	private TrackControl[] getTrackControls(MediaLocator ml) {
		TrackControl[] tc;
		try {
			// The listener must be registered before configure() is called, so that the
			// ConfigureCompleteEvent is not missed.
			p = Manager.createProcessor(ml);
			p.addControllerListener(this);
			p.configure();

			// block until the processor is configured.
			if (!waitForState(Processor.Configured)) {
				System.out
						.println("AudioVideoInfoExtracto::getTrackControls():Failed to configure the processor.");
				return null;
			}
			tc = p.getTrackControls();
			if (tc == null) {
				System.err
						.println("AudioVideoInfoExtracto::getTrackControls():Failed to obtain track controls from the processor.");
			}

		} catch (IOException | NoProcessorException | NotConfiguredError e) {
			System.err
					.println("AudioVideoInfoExtracto::getTrackControls():Failed to create a processor from the given url: "
							+ e);
			return null;
		}

		return tc;

	}

	/**
	 * Returns the format of the video track of the multimedia file.
	 */

	private VideoFormat extractVideoFormat(TrackControl[] tc) {
		// Find the video track and store its format

		TrackControl videoTrack = null;
		VideoFormat vformat = null;

		// Only the first track with a VideoFormat is used; any further video tracks are ignored.
		for (TrackControl track : tc) {
			if (track.getFormat() instanceof VideoFormat) {
				videoTrack = track;
				break;
			}
		}

		if (videoTrack == null) {
			System.out
					.println("AudioVideoInfoExtracto::extractVideoFormat():The input media does not contain a video track.");
		} else {
			vformat = (VideoFormat) videoTrack.getFormat();
			System.out
					.println("AudioVideoInfoExtracto::extractVideoFormat(): Video format: "
							+ vformat);

		}

		return vformat;

	}

	/**
	 * Returns the format of the audio track of the multimedia file.
	 */

	private AudioFormat extractAudioFormat(TrackControl[] tc) {
		TrackControl audioTrack = null;
		AudioFormat aformat = null;

		// Only the first track with an AudioFormat is used; any further audio tracks are ignored.
		for (TrackControl track : tc) {
			if (track.getFormat() instanceof AudioFormat) {
				audioTrack = track;
				break;
			}
		}

		if (audioTrack == null) {
			System.out
					.println("AudioVideoInfoExtracto::extractAudioFormat(): The input media does not contain an Audio track.");
		} else {
			aformat = (AudioFormat) audioTrack.getFormat();
			System.out
					.println("AudioVideoInfoExtracto::extractAudioFormat(): Audio format: "
							+ aformat);

		}

		return aformat;

	}

	private static MediaLocator createMediaLocator(String url) {
		MediaLocator ml;

		// A colon after the first character is taken to mean the string already carries a
		// protocol, such as "file:/a.mp4". A colon at index 0 does not count.
		if (url.indexOf(':') > 0) {
			if ((ml = new MediaLocator(url)) != null) {
				return ml;
			}
		}
		if (url.startsWith(File.separator)) {
			if ((ml = new MediaLocator("file:" + url)) != null) {
				return ml;
			}
		} else {
			// A relative name is resolved against user.dir. For example, "clip.avi" with user.dir
			// "/home/x" becomes "file:/home/x/clip.avi".
			String file = "file:" + System.getProperty("user.dir")
					+ File.separator + url;
			if ((ml = new MediaLocator(file)) != null) {
				return ml;
			}
		}
		return null;
	}

	/**
	 * Open and process the media to find the video and audio details.
	 * 
	 * @param url
	 *            - the media to be opened, usually a filename.
	 */
	private boolean open(String url) {
		AudioFormat aformat = null;
		VideoFormat vformat = null;

		MediaLocator ml = null;

		try {
			ml = createMediaLocator(url);
		} catch (RuntimeException e) {
			System.err
					.println("AudioVideoInfoExtracto::open(): MediaLocator Exception:"
							+ e);
			return false;
		}
		// A null locator is passed on to Manager.createProcessor; any resulting failure is
		// reported there.
		TrackControl[] tc = getTrackControls(ml);
		if (tc == null) {
			return false;
		}
		// Audio is extracted before video. An exception in either step returns false, but a format
		// already stored is kept.
		try {
			aformat = extractAudioFormat(tc);
			if (aformat != null) {
				setAudioFormat(aformat);
			}
		} catch (Exception e) {
			System.err
					.println("AudioVideoInfoExtracto::open(): AudioControl Exception:"
							+ e);
			e.printStackTrace();
			return false;
		}

		try {
			vformat = extractVideoFormat(tc);
			if (vformat != null) {
				setVideoFormat(vformat);
			}
		} catch (Exception e) {
			System.err
					.println("AudioVideoInfoExtracto::open(): VideoTrack Exception:"
							+ e);
			e.printStackTrace();
			return false;

		}
		return true;
	}

}
