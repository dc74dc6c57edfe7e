// Stand-in for Google Mobile Ads' banner size: only the height that the banner's place takes.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Fixed at 50 dp here; a real smart banner's height depends on the screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
