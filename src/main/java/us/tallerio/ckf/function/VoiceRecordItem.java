/*
 * Holds one immutable voice record entry, which Jackson writes and reads by the property names on
 * the fields and the constructor. compareTo orders entries by lastModifiedTime with the larger
 * time first, so sorting a list puts the newest recording at the head.
 */
package us.tallerio.ckf.function;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the voice record index. The natural order puts the newest recording first.
 */
public class VoiceRecordItem implements Comparable<VoiceRecordItem> {

    @JsonProperty("absolutePath")
    private final String absolutePath;

    @JsonProperty("displayDataTime")
    private final String displayDataTime;

    @JsonProperty("lastModifiedTime")
    private final long lastModifiedTime;

    /**
     * In milliseconds; 0 when the file's length could not be read.
     */
    @JsonProperty("duration")
    private final long duration;

    /**
     * Jackson builds instances through this constructor, since every field is final and there is
     * no no-argument constructor.
     */
    @JsonCreator
    public VoiceRecordItem(@JsonProperty("absolutePath") String absolutePath,
                           @JsonProperty("displayDataTime") String displayDataTime,
                           @JsonProperty("lastModifiedTime") long lastModifiedTime,
                           @JsonProperty("duration") long duration) {
        this.absolutePath = absolutePath;
        this.displayDataTime = displayDataTime;
        this.lastModifiedTime = lastModifiedTime;
        this.duration = duration;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getDisplayDataTime() {
        return displayDataTime;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int compareTo(VoiceRecordItem another) {
        // Compares instead of subtracting, so times far apart cannot overflow an int result.
        // Example: 2000 against 1000 gives -1, which places the 2000 entry first; equal times give
        // 0.
        return lastModifiedTime == another.lastModifiedTime ? 0
                : (lastModifiedTime > another.lastModifiedTime ? -1 : 1);
    }
}
