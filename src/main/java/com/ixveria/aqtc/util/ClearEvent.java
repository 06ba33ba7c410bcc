/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.ixveria.aqtc.util;

public class ClearEvent {

}
