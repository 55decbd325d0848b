// Stand-in for the cross-promotion library's Interstitial: one promo ad, its media and the link
// a tap opens.
package com.example.promo.interstitial.data.model;

public class Interstitial {
    private final String mediaLink;
    private final String link;

    public Interstitial(String mediaLink, String link) {
        this.mediaLink = mediaLink;
        this.link = link;
    }

    public String getMediaLink() {
        return mediaLink;
    }

    public String getLink() {
        return link;
    }
}
