/*
 * Implements the stream position contract by forwarding each call to a StreamPositionDelegate
 * created in the constructor; the Context argument is not used. When the delegate reference is
 * null, setters do nothing and getters return fixed fallbacks: -1 for the target index, the
 * visible and last added positions and the maximum, 999 for the minimum, 1 for the ad place, true
 * for isFirstRequest and isOverLastAddPosition, false for isInStreamServingRange, and an empty
 * string for toString. Those fallbacks describe an empty serving window, since a minimum of 999
 * lies above a maximum of -1.
 */
package com.torrobex.sdk;

import android.content.Context;

import com.elderix.sdk.StreamPositionDelegate;

public class StreamPositionManager implements StreamHelper.IStreamPositionManager {

    /**
     * Assigned only in the constructor.
     */
    private StreamPositionDelegate positionDelegate = null;

    public StreamPositionManager(Context ctx) {
        positionDelegate = new StreamPositionDelegate(); 
    }

    @Override
    public int getTargetIndex(RequestInfo requestInfo) {
        int position = -1;
        if (null != positionDelegate) {
            position = positionDelegate.getTargetIndex(requestInfo);
        }
        return position;
    }

    @Override
    public boolean isInStreamServingRange(int position) {
        // Without a delegate no position counts as inside the serving range.
        boolean result = false;
        if (null != positionDelegate) {
            result = positionDelegate.isInStreamServingRange(position);
        }
        return result;
    }

    @Override
    public boolean isOverLastAddPosition(String placement, int position, int offset) {
        // Defaults to true, so without a delegate every position counts as past the last added one
        // for any placement and offset.
        boolean result = true;
        if (null != positionDelegate) {
            result = positionDelegate.isOverLastAddPosition(placement, position, offset);
        }
        return result;
    }

    @Override
    public void increaseAdPlace() {
        if (null != positionDelegate) {
            positionDelegate.increaseAdPlace();
        }
    }

    @Override
    public int getAdPlace() {
        // The fallback place is 1, unlike the -1 fallbacks used for positions.
        int place = 1;
        if (null != positionDelegate) {
            place = positionDelegate.getAdPlace();
        }
        return place;
    }

    @Override
    public void resetPosition() {
        if (null != positionDelegate) {
            positionDelegate.resetPosition();
        }
    }

    @Override
    public void setStreamMinimumServingPosition(int position) {
        if (null != positionDelegate) {
            positionDelegate.setStreamMinimumServingPosition(position);
        }
    }

    @Override
    public void setStreamMaximumServingPosition(int position) {
        if (null != positionDelegate) {
            positionDelegate.setStreamMaximumServingPosition(position);
        }
    }

    @Override
    public void setLastAddedPosition(String placement, int position) {
        if (null != positionDelegate) {
            positionDelegate.setLastAddedPosition(placement, position);
        }
    }

    @Override
    public void setFirstVisiblePosition(int position) {
        if (null != positionDelegate) {
            positionDelegate.setFirstVisiblePosition(position);
        }
    }

    @Override
    public void setLastVisiblePosition(int position) {
        if (null != positionDelegate) {
            positionDelegate.setLastVisiblePosition(position);
        }
    }

    @Override
    public int getLastAddedPosition(String placement) {
        int position = -1;
        if (null != positionDelegate) {
            position = positionDelegate.getLastAddedPosition(placement);
        }
        return position;
    }

    @Override
    public int getFirstVisiblePosition() {
        int position = -1;
        if (null != positionDelegate) {
            position = positionDelegate.getFirstVisiblePosition();
        }
        return position;
    }

    @Override
    public int getLastVisiblePosition() {
        int position = -1;
        if (null != positionDelegate) {
            position = positionDelegate.getLastVisiblePosition();
        }
        return position;
    }

    @Override
    public int getStreamMinimumServingPosition() {
        int position = 999;
        if (null != positionDelegate) {
            position = positionDelegate.getStreamMinimumServingPosition();
        }
        return position;
    }

    @Override
    public int getStreamMaximumServingPosition() {
        int position = -1;
        if (null != positionDelegate) {
            position = positionDelegate.getStreamMaximumServingPosition();
        }
        return position;
    }

    @Override
    public String toString() {
        return null != positionDelegate ? positionDelegate.toString() : "";
    }

    @Override
    public boolean isFirstRequest(String placement) {
        // Defaults to true, so without a delegate every placement is treated as making its first
        // request.
        boolean first = true;
        if (null != positionDelegate) {
            first = positionDelegate.isFirstRequest(placement);
        }
        return first;
    }

    @Override
    public void setFirstRequest(String placement, boolean isFirst) {
        if (null != positionDelegate) {
            positionDelegate.setFirstRequest(placement, isFirst);
        }
    }
}
