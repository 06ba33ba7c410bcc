package com.ixveria.aqtc.events;

/**
 * Event posted by OpenDoorUtil with the outcome of a door opening (0 opened, -1 timed out); the
 * home screens refresh their open-door popup from it.
 */
public class OpenDoorStatus {
    private int status;

    public OpenDoorStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
