// Stand-in for Facebook login: the activity-result router of a login. The stand-in LoginButton
// delivers its result directly, so no activity result is ever pending here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether the result belonged to a Facebook login; never, with the stand-in. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
