package N0;

import android.os.SystemClock;

import J.ResolvedTime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Date;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Network time: asks a time server (SNTP) once, in the background, and carries its answer forward on the
 * elapsed-realtime clock.
 */
public class TimeSource {
    static final String SERVER = "time.android.com";
    static final int PORT = 123;
    static final int TIMEOUT_MS = 3000;
    /** Seconds from 1900 (NTP's epoch) to 1970. */
    static final long EPOCH_OFFSET = 2208988800L;

    /** Holds the resolved time. */
    public final ResolvedTime resolvedTime = new ResolvedTime();

    public TimeSource() {
        ExecutorsKt.asExecutor(Dispatchers.getIO()).execute(this::resolve);
    }

    /** The current network time; IllegalStateException while no time server has answered. */
    public Date timestamp() {
        Long offset = resolvedTime.resolvedNtpTime.get();
        if (offset == null) {
            throw new IllegalStateException("network time not resolved");
        }
        return new Date(SystemClock.elapsedRealtime() + offset);
    }

    /** One SNTP request; with no time server reachable the time stays unresolved. */
    private void resolve() {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1b; // version 3, client mode
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(SERVER), PORT));
            socket.receive(new DatagramPacket(buffer, buffer.length));
            // the server's transmit time: seconds and fraction since 1900
            ByteBuffer reply = ByteBuffer.wrap(buffer);
            long seconds = reply.getInt(40) & 0xffffffffL;
            long fraction = reply.getInt(44) & 0xffffffffL;
            long time = (seconds - EPOCH_OFFSET) * 1000 + (fraction * 1000 >>> 32);
            resolvedTime.resolvedNtpTime.set(time - SystemClock.elapsedRealtime());
        } catch (IOException e) {
            // unresolved: the clock check goes on without network time
        }
    }
}
