/*
 * Abstract base for Date adapters: subclasses implement adapt, and DATE_TYPE_ADAPTER is one shared
 * DateTypeAdapter for Date.
 */
package unnamed;

import java.util.Date;

public abstract class DateConverter {

    public static final DateTypeAdapter DATE_TYPE_ADAPTER = new DateTypeAdapter(
            Date.class);

    public DateConverter(Class<?> clazz) {
    }

    public abstract Date adapt(Date date);
}
