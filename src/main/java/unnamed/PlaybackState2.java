/*
 * Lists the five playback states, from UNINITIALIZED to COMPLETED.
 */
package unnamed;

public enum PlaybackState2
{
  UNINITIALIZED,
  PAUSED,
  PLAYING,
  STOPPED,
  COMPLETED
}
