/*
 * Steps of a synchronization: permission check, start, stepping, adding results, handling resource
 * downloads, and reporting success, failure or errors.
 */
package com.brimevel.platform;

public interface SynchroInterface {
    void doSynchro();
    boolean authorizeSynchro();
    void onSynchroSuccess(int code);
    void onSynchroFailure();
    void nextStepSynchro();
    void onError(int error);
    void doAddResult();
    String endOfSynchro();
    void manageResultOfResourcesDownload();
}
