package cool.appss.findphone;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Records the microphone and hands the detector its audio frame by frame.
 */
public class RecorderThread extends Thread
{
	public static final int SAMPLE_RATE = 44100;
	// 1024 16-bit mono samples, the frame that WhistleApi takes
	private static final int FRAME_BYTES = 2048;
	private final AudioRecord audioRecord;
	private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

	public RecorderThread()
	{
		// The buffer holds at least one whole frame, or more if the device's minimum is larger.
		int size = Math.max(FRAME_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
	}

	@Override
	public void run()
	{
		audioRecord.startRecording();
		byte[] frame = new byte[FRAME_BYTES];
		// Records until the microphone stops giving whole frames
		while (audioRecord.read(frame, 0, FRAME_BYTES) == FRAME_BYTES)
		{
			// The queue keeps this array itself, so each frame needs a new one; reusing it would
			// overwrite frames still queued.
			frames.add(frame);
			frame = new byte[FRAME_BYTES];
		}
		audioRecord.release();
		// The empty frame goes last and tells the detector that no more frames will come.
		frames.add(new byte[0]);
	}

	// Waits for the next frame; an empty one once the recording has ended
	public byte[] getFrameBytes() throws InterruptedException
	{
		// Blocks until a frame arrives. The queue is unbounded, so the recorder never waits on the
		// detector.
		return frames.take();
	}
}
