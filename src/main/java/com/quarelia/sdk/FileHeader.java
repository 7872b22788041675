package com.quarelia.sdk;

import com.quarelia.sdk.geo.StreamReaders;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

final class FileHeader {
    final int version;
    final long timestamp;
    final String venueName;

    FileHeader(c.d_2 dataReader) throws IOException {
        // Files start with the "FP" magic
        byte readByte1 = dataReader.Ws();
        byte readByte2 = dataReader.Ws();
        if (readByte1 != 70 || readByte2 != 80) {
            throw new IOException("Bad prefix");
        }

        // The header block length is one unsigned byte, so it is 0 to 255 bytes. Any bytes left in
        // the block after the name are dropped.
        int sectionSize = StreamReaders.readUnsignedByte(dataReader);
        c.b_2 header = new c.b_2();
        dataReader.a(header, sectionSize);

        version = StreamReaders.readUnsignedByte(header);
        // Only version 1 is accepted. Any other value ends the parse with no results.
        if (version != 1) {
            throw new IOException("Bad version " + version);
        }
        timestamp = header.Wu();

        // The venue name is zero-terminated
        c.b_2 nameBuffer = new c.b_2();

        // The name ends at the first zero byte or at the end of the header block, whichever comes
        // first.
        while (!header.Wq()) {
            byte readByte = header.Ws();
            if (readByte == 0) {
                break;
            }
            nameBuffer.he(readByte);
        }

        long byteCount = nameBuffer.UN;
        Charset charset = b.g.a_2.aMq;
        b.c.b.a_2.g(charset, "charset");
        // byteCount must fit in an int, because the in-place path casts it.
        if (byteCount < 0L || byteCount > 2147483647L) {
            throw new IllegalArgumentException("byteCount: ".concat(String.valueOf(byteCount)));
        }
        if (nameBuffer.UN < byteCount) {
            throw new EOFException();
        }
        String str;
        // An empty name gives "" without touching the head segment.
        if (byteCount == 0L) {
            str = "";
        } else {
            c.l head = nameBuffer.cMm;
            if (head == null) {
                b.c.b.a_2.Wn();
            }
            // A name that runs past aXy in the head segment is read through aj instead.
            if (head.aMn + byteCount > head.aXy) {
                byte[] bytes = nameBuffer.aj(byteCount);
                str = new String(bytes, charset);
            } else {
                // The whole name sits in the head segment: decode it in place
                int count = (int) byteCount;
                str = new String(head.aXz, head.aMn, count, charset);
                // aMn and UN move by the same count. When aMn reaches aXy, the head is replaced by
                // WE() and passed to c.n.cMC.b.
                head.aMn += count;
                nameBuffer.UN -= byteCount;
                if (head.aMn == head.aXy) {
                    nameBuffer.cMm = head.WE();
                    c.n.cMC.b(head);
                }
            }
        }

        venueName = str;
    }
}
