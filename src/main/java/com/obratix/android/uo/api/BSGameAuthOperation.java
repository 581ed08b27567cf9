package com.obratix.android.uo.api;

import com.obratix.android.uo.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * One SDK server request that can be sent to any of several base hosts.
 */
public abstract class BSGameAuthOperation<T> {

    /**
     * Sends the request to one base host and returns its parsed result.
     */
    public abstract T doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException;

    /**
     * Tries the hosts in order, starting at startIndex, and returns the first result. A server
     * error (an ObraTixProxyApiException carrying a code) is thrown at once; any other failure moves
     * on to the next host. When every host has failed, the last failure is thrown as an
     * ObraTixProxyApiException.
     */
    public T Execute(int startIndex, List<String> hosts, String tag) throws ObraTixProxyApiException {
        Exception last = null;
        if (hosts != null) {
            for (int i = Math.max(startIndex, 0); i < hosts.size(); i++) {
                String host = hosts.get(i);
                try {
                    return doRequest(host);
                } catch (ObraTixProxyApiException e) {
                    if (e.mCode != 0) {
                        throw e;
                    }
                    last = e;
                } catch (Exception e) {
                    last = e;
                }
                LogUtils.d(tag + ": " + host + " failed: " + last);
            }
        }
        if (last == null) {
            throw new ObraTixProxyApiException(tag + ": no host to try");
        }
        if (last instanceof ObraTixProxyApiException) {
            throw (ObraTixProxyApiException) last;
        }
        throw new ObraTixProxyApiException(last);
    }
}
