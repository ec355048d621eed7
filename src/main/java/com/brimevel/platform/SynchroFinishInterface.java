/*
 * Single callback that fires when a synchronization has finished.
 */
package com.brimevel.platform;

public interface SynchroFinishInterface {
    void onSynchroFinish();
}
