package com.drarerix.candy.selfie.ads.model;

/** One house ad: the promoted app and the texts and images shown for it. */
public class Ads {
    public String packageName;
    public String link;
    public String iconLink;
    public String coverLink;
    public String appName;
    public String description;
    public String actionText;

    /**
     * Plain getters over the public fields. Nothing here gives a default, so any field may be
     * null.
     */
    public String getPackageName() { return packageName; }
    public String getLink() { return link; }
    public String getIconLink() { return iconLink; }
    public String getCoverLink() { return coverLink; }
    public String getAppName() { return appName; }
    public String getDescription() { return description; }
    public String getActionText() { return actionText; }
}
