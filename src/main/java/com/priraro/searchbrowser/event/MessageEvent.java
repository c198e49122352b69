/*
 * An event type without fields; only its class can tell a subscriber anything.
 */
package com.priraro.searchbrowser.event;

public class MessageEvent {
}
