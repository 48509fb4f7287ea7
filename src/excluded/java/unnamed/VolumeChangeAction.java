/*
 * Holds a fixed volume and, when invoked with a PlayerListener, passes it to onVolumeChanged.
 */
package unnamed;

public final class VolumeChangeAction implements EventCallback {
   public final float volume;

   public VolumeChangeAction(float volume) {
      this.volume = volume;
   }

    @Override
    public final void invoke(Object o) {
      // The argument must be a PlayerListener; any other type throws ClassCastException.
      PlayerListener listener = (PlayerListener)o;
      int constant = PlayerImpl.STATE;
      listener.onVolumeChanged(this.volume);
   }
}
