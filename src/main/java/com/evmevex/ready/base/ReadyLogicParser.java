/*
 * Declares an empty abstract base type for subclasses to extend.
 */
package com.evmevex.ready.base;

public abstract class ReadyLogicParser {
}
