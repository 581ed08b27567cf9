package com.bilibili.game.sdk.gscloudstorage.model;

import java.util.List;

/**
 * One entry of the server's "configItems", e.g. {"key": "domain", "values": ["https://..."]}.
 */
public class ArchiveConfig {

    private String key;
    private List<String> values;

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }
}
