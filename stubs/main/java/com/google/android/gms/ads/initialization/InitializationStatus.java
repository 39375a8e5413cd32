// Stand-in for Google Mobile Ads' initialization status: the stand-in's ad service is always ready.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
