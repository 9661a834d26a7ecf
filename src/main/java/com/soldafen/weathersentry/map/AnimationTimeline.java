/*
 * Holds one layer's animation timeline read from a JSON object: the batch timestamp, the frame
 * interval, the layer name and the list of frame times.
 */
package com.soldafen.weathersentry.map;

import com.soldafen.weathersentry.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Layer properties specific to animation.
 */
public class AnimationTimeline {

    private long batchTS;

    private long animInterval;

    private String symbolicName;

    private List<Long> animationFrames = new ArrayList<Long>();

    public AnimationTimeline(JSONObject jsonObject) {
        // Any failure is caught here, so fields read before it keep their values and the rest stay
        // 0, null or an empty frame list.
        try {
            batchTS = CommonUtil.getLong(jsonObject, "batchTS");
            animInterval = CommonUtil.getLong(jsonObject, "animInterval");
            symbolicName = CommonUtil.getString(jsonObject, "symbolicName");

            // A missing key or an empty value leaves the frame list empty.
            if (jsonObject.has("animationFrames")
                    && !CommonUtil.isEmpty(jsonObject.getString("animationFrames"))) {
                JSONArray animationFramesArray = jsonObject.getJSONArray("animationFrames");

                for (int j = 0; j < animationFramesArray.length(); j++) {
                    // Frames are kept in array order; a value that is not a number ends the loop,
                    // keeping the frames read so far.
                    animationFrames.add(animationFramesArray.getLong(j));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @return length of the animation interval
     */
    public long getAnimInterval() {
        return animInterval;
    }

    /**
     * @return list of animation frames
     */
    public List<Long> getAnimationFrames() {
        // Returns the field's own list, so changes made by a caller show in this timeline.
        return animationFrames;
    }

    /**
     * @return time of batch update
     */
    public long getBatchTS() {
        return batchTS;
    }

    /**
     * @return layer name
     */
    public String getSymbolicName() {
        return symbolicName;
    }
}
