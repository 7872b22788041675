/*
 * Parses a section laid out like the edge section: two header bytes give the group-key and link
 * record lengths, and the body holds groups of key, count byte and link records. Unlike the edge
 * section it decodes nothing from the group key, so each LinkGroup holds only its links.
 */
package com.quarelia.sdk;

import okio.Buffer;
import okio.BufferedSource;
import com.quarelia.sdk.geo.StreamReaders;

import java.io.IOException;
import java.util.ArrayList;

final class LinkSection extends TableSection {
    final FingerprintParser file;
    ArrayList<LinkGroup> groups;
    private int linkOffsetSize;
    private int offsetSize;

    private LinkSection(FingerprintParser fingerprintParser, BufferedSource dataReader) throws IOException {
        super(fingerprintParser, dataReader, (byte) 0);
        this.file = fingerprintParser;
    }

    LinkSection(FingerprintParser fingerprintParser, BufferedSource dataReader, byte b) throws IOException {
        this(fingerprintParser, dataReader);
    }

    @Override
    protected final void readHeader(BufferedSource reader) throws IOException {
        // These fields have no initializers, so the values stored here while the base constructor
        // runs are not reset after super returns.
        this.offsetSize = StreamReaders.readUnsignedByte(reader);
        this.linkOffsetSize = StreamReaders.readUnsignedByte(reader);
    }

    @Override
    protected final void readBody(BufferedSource reader) throws IOException {
        this.groups = new ArrayList<>();
        while (!reader.exhausted()) {
            // The group key is read and skipped.
            reader.readFully(new Buffer(), this.offsetSize);
            // The own field is only set after the base constructor, which already calls this.
            LinkGroup group = new LinkGroup(super.file, (byte) 0);
            // A group holds at most 255 links, and a body that ends before a promised record makes
            // readFully throw EOFException.
            for (int linkCount = StreamReaders.readUnsignedByte(reader); linkCount > 0; linkCount--) {
                Buffer remaining = new Buffer();
                reader.readFully(remaining, this.linkOffsetSize);
                group.links.add(new LinkRecord(super.file, remaining, (byte) 0));
            }
            this.groups.add(group);
        }
    }
}
