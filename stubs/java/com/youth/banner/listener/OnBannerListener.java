// Stand-in for the banner library's click listener (com.youth.banner.listener.OnBannerListener).
package com.youth.banner.listener;

/**
 * Told which page of a Banner was tapped (0 for the first image).
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
