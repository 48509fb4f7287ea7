/*
 * Appends the given strings to the element list stored in the builder's message, swapping in an
 * enlarged copy of that list first when needed.
 */
package unnamed;

import ads_mobile_sdk.iu0;

import java.util.ArrayList;

public final class ArrayAppender extends iu0 {

    public ArrayAppender(ads_mobile_sdk.ku0 prototype) {
        super(prototype);
    }

    public final void append(ArrayList strings) {
        b$1();
        ads_mobile_sdk.tv0 message = (ads_mobile_sdk.tv0) this.b;
        ElementList list = ads_mobile_sdk.tv0.d(message);
        // Replace an immutable list with a mutable copy of twice the size
        if (!((ads_mobile_sdk.j) list).a) {
            ads_mobile_sdk.wm1 growable = (ads_mobile_sdk.wm1) list;
            ads_mobile_sdk.tv0.u(message, growable.a(growable.c * 2));
        }
        // The list is read from the message again, since the step above may have stored a new one.
        iu0.a(strings, ads_mobile_sdk.tv0.d(message));
    }
}
