/*
 * Checks serial port settings one at a time. Each method returns quietly for an accepted value and
 * otherwise throws AlarmPointInvalidDataException naming the value. Baud rate and stop bits must
 * appear in a fixed list; data bits, parity and flow control must fall in a range.
 */
package com.mitebex.apex.model.engines;

import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;

/**
 * Checks the settings of a serial port against the values a serial port takes.
 */
public class SerialPortParametersChecker {

    private static final int[] BAUDRATES = {110, 300, 600, 1200, 2400, 4800, 9600, 14400, 19200, 38400, 57600, 115200};
    private static final int MIN_DATABITS = 5;
    private static final int MAX_DATABITS = 8;
    /** 1, 2 and 1.5 stop bits. */
    private static final int[] STOPBITS = {1, 2, 3};
    /** none, odd, even, mark, space. */
    private static final int MAX_PARITY = 4;
    /** none, or any of RTS/CTS in (1), RTS/CTS out (2), XON/XOFF in (4), XON/XOFF out (8). */
    private static final int MAX_FLOWCONTROL = 15;

    public void checkBaudrate(int baudrate) {
        // Only exact list values pass: 9600 is accepted and 9601 is not.
        if (!contains(BAUDRATES, baudrate)) {
            throw new AlarmPointInvalidDataException("Invalid baud rate: " + baudrate);
        }
    }

    public void checkDatabits(int databits) {
        // Both ends of the range are included, so 5 through 8 pass.
        if (databits < MIN_DATABITS || databits > MAX_DATABITS) {
            throw new AlarmPointInvalidDataException("Invalid data bits: " + databits);
        }
    }

    public void checkStopbits(int stopbits) {
        if (!contains(STOPBITS, stopbits)) {
            throw new AlarmPointInvalidDataException("Invalid stop bits: " + stopbits);
        }
    }

    public void checkParity(int parity) {
        if (parity < 0 || parity > MAX_PARITY) {
            throw new AlarmPointInvalidDataException("Invalid parity: " + parity);
        }
    }

    public void checkFlowControl(int flowControl) {
        // The range 0 to 15 admits every combination of the four flags: for example 1 + 8 = 9
        // passes and 16 does not.
        if (flowControl < 0 || flowControl > MAX_FLOWCONTROL) {
            throw new AlarmPointInvalidDataException("Invalid flow control: " + flowControl);
        }
    }

    /**
     * Scans the values one by one, which is enough for these short fixed lists.
     */
    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }
}
