/*
 * Carries no data; receiving one only signals that a deletion finished.
 */
package com.clean.filemanager.event;

/**
 * Posted on RxBus once a DeleteTask has removed its files.
 */
public class DeletedEvent {
    public DeletedEvent() {
    }
}
