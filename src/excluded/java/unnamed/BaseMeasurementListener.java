/*
 * Abstract base that declares the zzlk interface without implementing any of its methods.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzlk;

public abstract class BaseMeasurementListener implements zzlk {}
