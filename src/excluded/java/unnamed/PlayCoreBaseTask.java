/*
 * Abstract base that calls its superclass constructor with null and defines a zero DEFAULT_FLAGS
 * constant.
 */
package unnamed;

import com.google.android.gms.internal.playcore_hsdp.zzb;

public abstract class PlayCoreBaseTask extends zzb implements ServiceCallback {

  public static final int DEFAULT_FLAGS;

  static {
    DEFAULT_FLAGS = 0;
  }

  protected PlayCoreBaseTask() {
    super(null);
  }
}
