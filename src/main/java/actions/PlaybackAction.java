package actions;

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

public enum PlaybackAction {
    STOP, PAUSE, NEXT, PREVIOUS, PLAY_PAUSE, FORWARD, VOLDOWN, REPEAT, CASTING, SEEK,
    SHUFFLE, REWIND, CAST_PLAY, CAST_CONNECT, CAST_PAUSE, SLEEP_TIMER, VOLUP, CAST_DISCONNECT, ADD_TO_PLAY_NEXT
}
