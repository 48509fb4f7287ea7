/*
 * Wraps a WebView provider boundary interface, holding it in one public field set once.
 */
package unnamed;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public final class WebViewProviderAdapter {
    public final WebViewProviderBoundaryInterface mBoundary;

    public WebViewProviderAdapter(WebViewProviderBoundaryInterface mBoundary) {
        this.mBoundary = mBoundary;
    }
}
