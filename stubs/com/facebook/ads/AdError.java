// Stand-in for the Facebook Audience Network SDK: not that SDK.
package com.facebook.ads;

/**
 * Empty here, whereas the SDK's AdError carries an error code and message.
 */
public class AdError {
}
