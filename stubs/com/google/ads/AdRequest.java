// Stand-in for the ad service's AdRequest: not the real ad SDK, only what ChinamjActivity calls.
package com.google.ads;

/**
 * Empty in this stub, whereas the SDK's AdRequest carries targeting and test-device settings.
 */
public final class AdRequest {
}
