/*
 * Describes a POST request to /config/getConfig against one host or a host list, with the probe
 * path taken from CSConfig; it stores no fields of its own.
 */
package com.bilibili.game.sdk.gscloudstorage.model.request;

import com.bilibili.game.sdk.gscloudstorage.CSConfig;
import com.http.lib.request.PostRequest;

import java.util.List;

public class ArchiveConfigRequest extends PostRequest {

    public ArchiveConfigRequest(String host) {
        super(host);
        setRequestPath("/config/getConfig");
        setProbePath(CSConfig.probePath);
    }

    /**
     * List form: the whole host list goes to the parent instead of a single host.
     */
    public ArchiveConfigRequest(List<String> hosts) {
        super(hosts);
        setRequestPath("/config/getConfig");
        setProbePath(CSConfig.probePath);
    }
}
