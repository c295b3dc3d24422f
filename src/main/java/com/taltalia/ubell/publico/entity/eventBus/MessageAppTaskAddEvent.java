package com.taltalia.ubell.publico.entity.eventBus;

/**
 * Posted when an app task (a record state waiting for upload) has been queued in the database.
 */
public class MessageAppTaskAddEvent {
}
