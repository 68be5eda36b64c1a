package us.tallerio.debug;

import timber.log.Timber;

/**
 * The Timber tree the app plants at start: log calls go to logcat, tagged with the calling class.
 */
public class DebugTracker extends Timber.DebugTree {
}
