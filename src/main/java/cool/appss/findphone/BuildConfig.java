package cool.appss.findphone;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
