/*
 * Callback with a single method for reporting a detected whistle.
 */
package cool.appss.findphone;

public interface OnSignalsDetectedListener
{
	public void onWhistleDetected();
}
