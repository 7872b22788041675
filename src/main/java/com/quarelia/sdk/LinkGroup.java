/*
 * Holds the LinkRecord list that LinkSection fills for one group; the group's key bytes are not
 * kept.
 */
package com.quarelia.sdk;

import java.util.ArrayList;

final class LinkGroup {
    final FingerprintParser file;
    final ArrayList<LinkRecord> links;

    private LinkGroup(FingerprintParser fingerprintParser) {
        this.file = fingerprintParser;
        this.links = new ArrayList<>();
    }

    LinkGroup(FingerprintParser fingerprintParser, byte b) {
        this(fingerprintParser);
    }
}
