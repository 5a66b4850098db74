/*
 * Stand-in for Google Tag Manager's ContainerHolder (play-services-tagmanager, which is not
 * served). Only the members the app calls: it holds the id of the container and the resource of
 * its default, and the status of the load.
 */
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final String containerId;
    private final int defaultContainerResourceId;
    private final Status status;

    ContainerHolder(String containerId, int defaultContainerResourceId, Status status) {
        this.containerId = containerId;
        this.defaultContainerResourceId = defaultContainerResourceId;
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public String getContainerId() {
        return containerId;
    }

    public int getDefaultContainerResourceId() {
        return defaultContainerResourceId;
    }
}
