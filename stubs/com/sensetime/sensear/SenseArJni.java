/*
 * Stand-in for the SenseTime SenseAR SDK's native bridge (com.sensetime.sensear), which no
 * registry serves. Its native library is not on this device, so no frame carries material info.
 */
package com.sensetime.sensear;

public class SenseArJni {

    /**
     * Null: the material info in a frame's side data cannot be read without the native library.
     */
    public static byte[] parseFrameInfo(byte[] data) {
        return null;
    }
}
