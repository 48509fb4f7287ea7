/*
 * Forwards log records at every level to a shared sink, first choosing a name for each record. A
 * name stored on the record is used first, then the inherited field a, then the record's class
 * name. The filter set and sink are taken from zzaas statics and passed on with the record to
 * zzaas.e.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzaag;
import com.google.android.gms.internal.measurement.zzaal;
import com.google.android.gms.internal.measurement.zzaas;
import com.google.android.gms.internal.measurement.zzxz;
import com.google.android.gms.internal.measurement.zzyw;

import java.util.Set;
import java.util.logging.Level;

public final class ClearcutLogHandler extends zzaag {
    public final Set filters = zzaas.f;
    public final LogSink writer = zzaas.g;

    public ClearcutLogHandler(String str) {
        super(str);
        Level level = Level.ALL;
    }

    @Override
    public final boolean b(Level level) {
        // Every level is accepted, whatever is passed in.
        return true;
    }

    @Override
    public final void c(zzxz record) {
        String str = (String) record.j().d(zzyw.b);
        if (str == null) {
            str = a;
        }
        // Fall back to the class name, cut at the first '$' after the last '.'
        if (str == null) {
            str = record.g().a();
            // 46 and 36 are the char codes of '.' and '$', so "p.Outer$Inner" becomes "p.Outer".
            // With no '.', lastIndexOf gives -1 and the '$' search starts at index 0.
            int lastIndexOf = str.lastIndexOf(46);
            int indexOf = str.indexOf(36, lastIndexOf);
            if (indexOf >= 0) {
                str = str.substring(0, indexOf);
            }
        }
        Level level = Level.ALL;
        LogSink writer = this.writer;
        zzaas.e(record, zzaal.a(str), level, filters, writer);
    }
}
