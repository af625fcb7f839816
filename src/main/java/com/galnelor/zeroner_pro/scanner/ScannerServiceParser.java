package com.galnelor.zeroner_pro.scanner;

import java.util.UUID;

/**
 * Reads a BLE advertisement (the scan record): a run of structures, each a length byte, a type
 * byte and length - 1 bytes of data, ended by a zero length.
 */
public class ScannerServiceParser {

    private static final int INCOMPLETE_128_BIT_UUIDS = 0x06;
    private static final int COMPLETE_128_BIT_UUIDS = 0x07;

    /**
     * Whether the advertisement lists the 128-bit service UUID (such as the service a band in its
     * update mode offers). A structure that runs past the record's end throws.
     */
    public static boolean decodeDeviceAdvData(byte[] scanRecord, UUID service) {
        if (scanRecord == null) {
            return false;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0) {
                break;
            }
            if (index + length >= scanRecord.length) {
                throw new IllegalArgumentException("advertisement structure runs past the record at " + index);
            }
            int type = scanRecord[index + 1] & 0xFF;
            if (type == INCOMPLETE_128_BIT_UUIDS || type == COMPLETE_128_BIT_UUIDS) {
                for (int i = index + 2; i + 16 <= index + 1 + length; i += 16) {
                    if (service.equals(uuid(scanRecord, i))) {
                        return true;
                    }
                }
            }
            index += length + 1;
        }
        return false;
    }

    /** A UUID written little-endian (least significant byte first), as advertisements carry it. */
    private static UUID uuid(byte[] data, int offset) {
        long lsb = 0;
        long msb = 0;
        for (int i = 7; i >= 0; i--) {
            lsb = (lsb << 8) | (data[offset + i] & 0xFF);
            msb = (msb << 8) | (data[offset + 8 + i] & 0xFF);
        }
        return new UUID(msb, lsb);
    }
}
