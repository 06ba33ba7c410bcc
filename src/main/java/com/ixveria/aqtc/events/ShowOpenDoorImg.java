/*
 * Field-less event type; an instance carries nothing beyond its class.
 */
package com.ixveria.aqtc.events;

public class ShowOpenDoorImg {
}
