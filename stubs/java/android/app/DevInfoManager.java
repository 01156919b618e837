/*
 * Stand-in for the set-top box vendor's system service class android.app.DevInfoManager
 * (getSystemService("devinfo_data")). Only a box's firmware has it; on any other host the service is absent,
 * getSystemService gives null and the app takes its own "no device info" branch. This class exists so the
 * app compiles; it answers no key.
 */
package android.app;

public class DevInfoManager {

    public String getValue(String key) {
        return null;
    }
}
