/*
 * Sends messages to Logger under one fixed tag, with levels 1, 2 and 3 going to info, warn and
 * error.
 */
package unnamed;

public class SoundInkLog {

    public static int level;


    public static void log(String msg,int logLevel) {
        // A message is logged only when the static level is at least its own level, and other
        // logLevel values are dropped. With level 2, levels 1 and 2 pass but level 3 does not.
        switch (logLevel) {
            case 1:
                if (level >= logLevel)
                    Logger.info("SoundInkPlayerSDKLog", msg);
                break;
            case 2:
                if (level >= logLevel)
                    Logger.warn("SoundInkPlayerSDKLog", msg);
                break;
            case 3:
                if (level >= logLevel)
                    Logger.error("SoundInkPlayerSDKLog", msg);
                break;
        }

    }

}
