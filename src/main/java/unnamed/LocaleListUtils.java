/*
 * Parses a comma-separated BCP 47 language tag string into a LocaleList.
 */
package unnamed;

import android.os.LocaleList;

public abstract class LocaleListUtils {

    public static LocaleList parseLocaleList(String str) {
        return LocaleList.forLanguageTags(str);
    }
}
