// Stand-in for Facebook Audience Network: an ad error (never reported here).
package com.facebook.ads;

public class AdError {}
