// Stand-in for the AppNext ads SDK, which no reachable registry serves.
package com.appnext.core.callbacks;

public interface OnAdClosed {
    void onAdClosed();
}
