// Stand-in for the WebRTC Android API (org.webrtc, the 2015-era libjingle build the call code is
// written against). No media is captured, encoded or sent: the stand-in keeps the objects, the
// session descriptions and the state changes the app signals over its own server.
package org.webrtc;

import android.hardware.Camera;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A camera of the device, named "Camera N, Facing front|back, Orientation D" as the Android build names them. */
public class VideoCapturer {
    private static final Pattern NAME = Pattern.compile("Camera (\\d+), Facing (front|back), Orientation (\\d+)");
    private final String deviceName;
    private boolean disposed;

    private VideoCapturer(String deviceName) {
        this.deviceName = deviceName;
    }

    /** The capturer for the named camera, or null when the device has no camera of that name. */
    public static VideoCapturer create(String deviceName) {
        Matcher matcher = NAME.matcher(deviceName == null ? "" : deviceName);
        if (!matcher.matches()) {
            return null;
        }
        int id = Integer.parseInt(matcher.group(1));
        if (id >= Camera.getNumberOfCameras()) {
            return null;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int facing = "front".equals(matcher.group(2)) ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (info.facing != facing || info.orientation != Integer.parseInt(matcher.group(3))) {
            return null;
        }
        return new VideoCapturer(deviceName);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void dispose() {
        disposed = true;
    }
}
