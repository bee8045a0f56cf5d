// Stand-in for the handheld's serial port and its scan engine, which are absent here; see the class comment.
package scanner;

import com.ixnevik.scanner.scan.ScanEngineTrigger;
import com.ixnevik.scanner.scan.SerialPortManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the handheld's serial port (SerialPortManager's natives) and the scan engine on it;
 * the device itself is absent here. The engine answers only while powered (ScanEngineTrigger open):
 * a revision request with its revision, and a start of a read with the barcode placed in front of
 * it, both through the port's receiveData. It speaks Honeywell's text commands, or SSI
 * packets when ssi is set. With no revision there is no engine on the port.
 */
@Implements(SerialPortManager.class)
public class ShadowSerialPortManager {
    public static String revision;
    public static boolean ssi;
    public static String barcode;
    static boolean powered;

    @RealObject
    private SerialPortManager port;

    @Implementation
    protected int open() {
        return 1;
    }

    @Implementation
    protected int close(int fd) {
        return 0;
    }

    @Implementation
    protected int send(int fd, byte[] command) {
        byte[] reply = powered && revision != null ? answer(command) : null;
        if (reply != null) {
            port.receiveData(reply, reply.length);
        }
        return command.length;
    }

    private static byte[] answer(byte[] command) {
        if (ssi) {
            int opcode = command.length > 1 ? command[1] & 0xFF : -1;
            if (opcode == 0xA3) {
                return ssiPacket(0xA4, revision.getBytes(StandardCharsets.US_ASCII));
            }
            return opcode == 0xE4 ? code() : null;
        }
        String text = new String(command, StandardCharsets.US_ASCII);
        if (text.equals("\u0016M\rREVINF!")) {
            return revision.getBytes(StandardCharsets.US_ASCII);
        }
        return text.equals("\u0016T\r") ? code() : null;
    }

    private static byte[] code() {
        return barcode == null ? null : barcode.getBytes(StandardCharsets.UTF_8);
    }

    /** length, opcode, source (0: the engine), status, data, then the two's complement of the sum. */
    private static byte[] ssiPacket(int opcode, byte[] data) {
        byte[] packet = new byte[data.length + 6];
        packet[0] = (byte) (data.length + 4);
        packet[1] = (byte) opcode;
        System.arraycopy(data, 0, packet, 4, data.length);
        int sum = 0;
        for (int i = 0; i < packet.length - 2; i++) {
            sum += packet[i] & 0xFF;
        }
        packet[packet.length - 2] = (byte) (-sum >> 8);
        packet[packet.length - 1] = (byte) -sum;
        return packet;
    }

    /**
     * A device just switched on: no engine, nothing in front of it. ScannerServiceTest calls it
     * before each case; Robolectric runs @Resetter only on shadows its processor generated.
     */
    public static void reset() {
        revision = null;
        ssi = false;
        barcode = null;
        powered = false;
        ReflectionHelpers.setStaticField(SerialPortManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ScanEngineTrigger.class, "mInstance", null);
    }
}
