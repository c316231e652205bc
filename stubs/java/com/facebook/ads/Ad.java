// Stand-in for the Facebook Audience Network SDK (not served here): no ad network, only the
// members that the app calls. See README, "Stand-ins".
package com.facebook.ads;

/** An ad unit, handed to the listener's callbacks. */
public interface Ad {
}
