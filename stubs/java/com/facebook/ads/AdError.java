// Stand-in for the Facebook Audience Network SDK (not served here): no ad network, only the
// members that the app calls. See README, "Stand-ins".
package com.facebook.ads;

/** Why an ad failed; with no ad network here no ad fails, so none is ever made. */
public class AdError {
}
