/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.evmevex.ready.localpush;

public class Contants {
}
