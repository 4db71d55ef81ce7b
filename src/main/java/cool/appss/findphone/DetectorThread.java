package cool.appss.findphone;

import com.musicg.api.WhistleApi;
import com.musicg.wave.WaveHeader;

/**
 * Counts the whistles in the recorder's frames.
 */
public class DetectorThread extends Thread
{
	// Whistles counted since the process started; Sbackgrnd polls it
	public static volatile int count = 0;
	private final RecorderThread recorder;
	private final WhistleApi whistleApi;
	private OnSignalsDetectedListener listener;

	public DetectorThread(RecorderThread recorder)
	{
		this.recorder = recorder;
		// The header must describe what RecorderThread records: mono, 16-bit, at the same sample
		// rate.
		WaveHeader header = new WaveHeader();
		header.setChannels(1);
		header.setBitsPerSample(16);
		header.setSampleRate(RecorderThread.SAMPLE_RATE);
		whistleApi = new WhistleApi(header);
	}

	public void setOnSignalsDetectedListener(OnSignalsDetectedListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		boolean inWhistle = false;
		try
		{
			byte[] frame;
			// Ends on the empty frame that RecorderThread queues once recording stops. An
			// interrupt while waiting also ends run, through the catch below.
			while ((frame = recorder.getFrameBytes()).length > 0)
			{
				boolean whistle = whistleApi.isWhistle(frame);
				// A run of whistle frames is one whistle
				if (whistle && !inWhistle)
				{
					count++;
					if (listener != null)
						listener.onWhistleDetected();
				}
				// Set on every frame, so one non-whistle frame ends the run and the next whistle
				// frame counts again.
				inWhistle = whistle;
			}
		}
		catch (InterruptedException e)
		{}
	}
}
