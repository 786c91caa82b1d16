/*
 * Holds a downloadables listing that Jackson binds from start_time, active, downloadables and
 * using; the list holds PlistSummary entries.
 */
package jp.talveren.rpgplus.data;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public final class Downloadables {

    @JsonProperty("start_time")
    public String mStartTime;

    @JsonProperty("active")
    public String mActive;

    @JsonProperty("downloadables")
    public ArrayList<GameDataDownloadableSummary.PlistSummary> mDownloadables;

    @JsonProperty("using")
    public String mUsing;

    public Downloadables() {

    }
}
