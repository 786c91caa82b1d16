/*
 * Callbacks for the start of a travel with a message, its progress as a maximum and a remaining
 * count, and its end with an area and a message.
 */
package jp.talveren.rpgplus.mvc;

public interface TravelListener {
    void onProgress(int max, int left);

    void onTravelStart(String message);

    void onTravelEnd(Enum areaType, String message);
}
