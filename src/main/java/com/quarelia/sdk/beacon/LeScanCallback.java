/*
 * Turns each BLE scan result into a RawScan, records it through the data collector when one is
 * active, and forwards it to the result listener. For recording, each device address gets a
 * registry entry with a sequential id. A device info record is queued only for a new address or a
 * changed name. Each scan sample carries the raw advertisement only when the record's hash differs
 * from the previous one for that device. The registry lock covers only the lookup and update of
 * the entry.
 */
package com.quarelia.sdk.beacon;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.quarelia.sdk.collector.DataCollector;
import com.quarelia.sdk.collector.DeviceEntry;
import com.quarelia.sdk.collector.DeviceInfoRecord;
import com.quarelia.sdk.collector.DeviceRegistry;
import com.quarelia.sdk.collector.Recorder;
import com.quarelia.sdk.collector.ScanSample;
import com.quarelia.sdk.contracts.ResultListener;
import okio.ByteString;

final class LeScanCallback extends ScanCallback {
    final ResultListener listener;
    final LeScanner scanner;

    LeScanCallback(LeScanner scanner, ResultListener resultListener) {
        this.scanner = scanner;
        this.listener = resultListener;
    }

    public final void onScanResult(int callbackType, ScanResult scanResult) {
        RawScan result = null;
        BluetoothDevice device = scanResult.getDevice();
        ScanRecord scanRecord = scanResult.getScanRecord();
        // Results lacking a device or a scan record are dropped entirely and never reach the
        // listener.
        if (!(scanRecord == null || device == null)) {
            result = new RawScan(device.getAddress(), device.getName(), scanResult.getRssi(), scanRecord.getBytes(), System.currentTimeMillis());
        }
        if (result == null) {
            return;
        }
        // The collector is set in LeScanner.start before the scan begins; it is null when collection is off.
        DataCollector collector = scanner.collector;
        if (collector != null && !collector.stopped) {
            Recorder recorder = collector.sink;
            if (recorder != null) {
                DeviceRegistry registry = recorder.registry;
                long timestamp = result.timestamp;
                // A zero timestamp falls back to the current time.
                long time = timestamp == 0 ? System.currentTimeMillis() : timestamp;
                String name = result.name;
                if (name == null) {
                    // A missing name becomes an empty string, so it can be compared with equals on
                    // later scans.
                    name = "";
                }
                boolean changed;
                DeviceEntry entry;
                synchronized (registry.lock) {
                    changed = true;
                    if (registry.devicesByAddress.containsKey(result.address)) {
                        entry = registry.devicesByAddress.get(result.address);
                        if (!entry.name.equals(name)) {
                            entry.name = name;
                        } else {
                            changed = false;
                        }
                    } else {
                        entry = new DeviceEntry(registry);
                        // Ids start at 1 and increase by one with each new address.
                        registry.deviceCount++;
                        entry.id = registry.deviceCount;
                        entry.name = name;
                        registry.devicesByAddress.put(result.address, entry);
                    }
                }
                if (changed) {
                    // Queued outside the lock, using the entry's id and name as they stand after
                    // the update.
                    registry.writer.enqueue(new DeviceInfoRecord(registry, entry.id, result.address, entry.name));
                }
                // The raw record is only written again when it differs from the previous one.
                int recordHash = ByteString.of(result.scanRecord).hashCode();
                // For example, when the same bytes arrive twice, the first sample carries them and
                // the second carries null.
                registry.writer.enqueue(new ScanSample(registry, entry.id, result.rssi, recordHash != entry.lastRecordHash ? result.scanRecord : null, time));
                entry.lastRecordHash = recordHash;
            }
        }
        // Listener delivery happens whether or not the scan was recorded.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
