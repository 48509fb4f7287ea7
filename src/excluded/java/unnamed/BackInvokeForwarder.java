/*
 * Forwards each system back-invoked callback to the static TestSuiteActivity.h() call.
 */
package unnamed;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;

public final class BackInvokeForwarder implements android.window.OnBackInvokedCallback {
    @Override
    public final void onBackInvoked() {
        TestSuiteActivity.h();
    }
}
