package com.solrodor.services;

/**
 * Receives the outcome of a service's asynchronous work.
 */
public interface ServiceDelegate {
    void serviceFinished(AbstractService service);

    void serviceFailed(AbstractService service, String message);

    void serviceProgress(AbstractService service, int progress);
}
