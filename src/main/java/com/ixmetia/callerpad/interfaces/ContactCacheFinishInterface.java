/*
 * Single no-argument callback for reporting that contact caching has finished.
 */
package com.ixmetia.callerpad.interfaces;

public interface ContactCacheFinishInterface {
    void onContactCacheFinish();
}
