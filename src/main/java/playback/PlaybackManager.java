package playback;

import android.content.*;
import android.content.pm.*;
import android.location.*;
import android.net.wifi.*;
import java.io.*;
import java.nio.*;
import java.nio.charset.*;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.*;
import java.util.*;
import java.util.concurrent.*;
import org.json.*;

public class PlaybackManager {
    public static PlaybackManager instance;
    public static boolean pendingToggle;
    public static List pendingItems;
    public static void dispatch(actions.PlaybackAction action) { }
}
