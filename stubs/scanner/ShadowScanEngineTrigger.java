// Stand-in for the scan engine's power and trigger line, which is absent here; see the class comment.
package scanner;

import com.ixnevik.scanner.scan.ScanEngineTrigger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for ScanEngineTrigger's natives: opening the line powers the engine that
 * ShadowSerialPortManager keeps on the port, closing it cuts the power.
 */
@Implements(ScanEngineTrigger.class)
public class ShadowScanEngineTrigger {
    @Implementation
    protected int open() {
        ShadowSerialPortManager.powered = true;
        return 1;
    }

    @Implementation
    protected int close(int fd) {
        ShadowSerialPortManager.powered = false;
        return 0;
    }
}
