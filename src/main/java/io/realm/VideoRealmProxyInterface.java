/*
 * Declares paired get and set accessors, marked realmGet$ and realmSet$, for each field of a video
 * record: identifiers, name and locale, availability, episode and series data, duration, playhead,
 * URL and a linked screenshot image. Implementing classes supply the storage behind each pair.
 */
package io.realm;

import com.renriria.freeanime.entity.realm.ScreenshotImage;

@SuppressWarnings({"illegal-fqcn", "unchecked"})
public interface VideoRealmProxyInterface {
    public String realmGet$mediaId();
    public void realmSet$mediaId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$locale();
    public void realmSet$locale(String value);
    public String realmGet$mediaType();
    public void realmSet$mediaType(String value);
    // The episode number is held as a String, so nothing here parses or compares it as a number.
    public String realmGet$episodeNumber();
    public void realmSet$episodeNumber(String value);
    // Boxed Boolean, so the flag may be null as well as true or false.
    public Boolean realmGet$available();
    public void realmSet$available(Boolean value);
    public String realmGet$availableTime();
    public void realmSet$availableTime(String value);
    public String realmGet$availabilityNotes();
    public void realmSet$availabilityNotes(String value);
    public Boolean realmGet$premiumOnly();
    public void realmSet$premiumOnly(Boolean value);
    public String realmGet$seriesName();
    public void realmSet$seriesName(String value);
    public String realmGet$collectionId();
    public void realmSet$collectionId(String value);
    // Boxed Long, so this duration and the playhead below may also be null.
    public Long realmGet$duration();
    public void realmSet$duration(Long value);
    public Long realmGet$playhead();
    public void realmSet$playhead(Long value);
    public String realmGet$url();
    public void realmSet$url(String value);
    // Links to a ScreenshotImage object of another entity type rather than holding a plain value.
    public ScreenshotImage realmGet$screenshotImage();
    public void realmSet$screenshotImage(ScreenshotImage value);
}
