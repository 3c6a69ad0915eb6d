/*
 * Declares an empty class with no fields or methods.
 */
package com.evmevex.ready.rongcloud;

public class MessageType {
}
